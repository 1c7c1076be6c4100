/*
 * Helpers that hand a one-time job for a Worker class to the object returned by s_2.l0.
 * ReqOneTimeWork checks the MCS option values for network type, backoff policy and backoff time,
 * and translates them into numeric codes. It then builds a d_2 constraint object and a p_2
 * builder, sets the backoff and the input data that createInputData makes from an McsProperty set,
 * and passes the built q_2 on. An invalid option throws McsException before anything is built.
 */
package com.zenrivio.mcs.android;

import a2.s_2;

import a5.o_2;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.d_2;
import androidx.work.g;
import androidx.work.p_2;
import androidx.work.q_2;

import com.zenrivio.mcs.McsException;
import com.zenrivio.mcs.McsParameter;
import com.zenrivio.mcs.McsProperty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import m5.i_2;

class WorkManagerUtils
{
  static final int RETRY_BACKOFF_TIME_IN_MILLISECOND_DEFAULT = 10000;

  public WorkManagerUtils() {}

  /**
   * Returns true when s_2.l0 accepts the context without throwing and false on any Throwable, so
   * callers can check this before calling ReqOneTimeWork.
   */
  public static boolean CheckWorkManagerIntegrated(Context context)
  {
    try {
      s_2.l0(context);
      return true;
    } catch (Throwable t) {
    }
    return false;
  }

  public static void ReqOneTimeWork(Context context,
             Class<? extends Worker> cl, int networkTypesOpt,
             boolean requiringNonLowBattery, boolean requiringCharging,
             int retryBackoffPolicyOpt, int retryBackoffTimeInMillisecond,
             McsProperty.Set props
  ) throws McsException
  {
    /**************************************************************/
    /* Network Types Constraint Option                            */
    /**************************************************************/
    int requiredNetworkType = -1;
    // Each supported REQUIRED_NETWORK_TYPE maps to a code from 1 to 5 in the order checked here;
    // any other value throws McsException with error 6.
    if (networkTypesOpt ==
        McsParameter.REQUIRED_NETWORK_TYPE.NOT_REQUIRED.getValue())
    {
      requiredNetworkType = 1;
    }
    else if (networkTypesOpt ==
             McsParameter.REQUIRED_NETWORK_TYPE.CONNECTED.getValue())
    {
      requiredNetworkType = 2;
    }
    else if (networkTypesOpt ==
             McsParameter.REQUIRED_NETWORK_TYPE.UNMETERED.getValue())
    {
      requiredNetworkType = 3;
    }
    else if (networkTypesOpt ==
             McsParameter.REQUIRED_NETWORK_TYPE.NOT_ROAMING.getValue())
    {
      requiredNetworkType = 4;
    }
    else if (networkTypesOpt ==
             McsParameter.REQUIRED_NETWORK_TYPE.METERED.getValue())
    {
      requiredNetworkType = 5;
    }
    else
    {
      throw new McsException(0, 6,
          "Invalid network types");
    }

    /**************************************************************/
    /* Backoff Option                                             */
    /**************************************************************/
    int backoffPolicy = 0;
    // Only EXPONENTIAL, mapped to 1, and LINEAR, mapped to 2, are accepted; anything else throws.
    if (retryBackoffPolicyOpt ==
        McsParameter.RETRY_BACKOFF_POLICY.EXPONENTIAL.getValue())
    {
      backoffPolicy = 1;
    }
    else if (retryBackoffPolicyOpt ==
             McsParameter.RETRY_BACKOFF_POLICY.LINEAR.getValue())
    {
      backoffPolicy = 2;
    }
    else
    {
      throw new McsException(0, 6,
          "Invalid backoff policy");
    }

    /* Backoff delay / Retry interval (min. 10sec, max. 300min) */
    if (retryBackoffTimeInMillisecond <
            RETRY_BACKOFF_TIME_IN_MILLISECOND_DEFAULT ||
        retryBackoffTimeInMillisecond > (5 * 60 * 60 * 1000))
    {
      // Reached for values under 10000 ms or over 18,000,000 ms (5 * 60 * 60 * 1000, that is 300
      // minutes); both bounds are inclusive, so 10000 and 18000000 pass.
      throw new McsException(0, 6,
          "Invalid backoff time");
    }

    /**************************************************************/
    /* etc. */
    /**************************************************************/
    boolean requiresBatteryNotLow = requiringNonLowBattery;
    boolean requiresCharging = requiringCharging;

    // Device idle and storage flags are always false, earliest and latest are -1, and the trigger
    // URI set starts empty, so only network, charging and battery come from the caller.
    boolean requiresDeviceIdle = false;
    boolean requiresStorageNotLow = false;
    long earliest = -1;
    long latest = -1;
    Set triggerContentUris =
        o_2.e1(new LinkedHashSet<>());

    d_2 constraints = new d_2(
        requiredNetworkType,
        requiresCharging,
        requiresDeviceIdle,
        requiresBatteryNotLow,
        requiresStorageNotLow,
        earliest,
        latest,
        triggerContentUris);

    TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    // The builder is created for the given worker class, and its field c is cast to i2.p_2 to
    // store constraints, backoff and input data directly.
    p_2 builder = new p_2(cl);
    ((i2.p_2) builder.c)
        .j = constraints;
    {
      i_2.e("timeUnit", timeUnit);
      builder.a = true;
      i2.p_2 spec = (i2.p_2) builder.c;
      spec.l = backoffPolicy;
      // timeUnit is MILLISECONDS, so toMillis returns the argument unchanged; for example, 60000
      // stays 60000.
      long backoffDelay = timeUnit.toMillis(retryBackoffTimeInMillisecond);
      String logTag = i2.p_2.u;
      if (backoffDelay > 18000000L) {
        androidx.work.o_2.d().g(logTag, "Backoff delay duration exceeds maximum value");
      }
      if (backoffDelay < 10000L) {
        androidx.work.o_2.d().g(logTag, "Backoff delay duration less than minimum value");
      }
      /* Clamps the delay into the allowed range. */
      if (backoffDelay < 10000L) {
        backoffDelay = 10000L;
      } else if (backoffDelay > 18000000L) {
        backoffDelay = 18000000L;
      }
      // spec.m receives the delay in milliseconds, and spec.l receives the policy code chosen
      // above.
      spec.m = backoffDelay;
    }

    g inputData = createInputData(props);
    {
      i_2.e("inputData", inputData);
      ((i2.p_2) builder.c)
          .e = inputData;
    }

    q_2 oneTimeWork =
        builder
            .a();

    // This runs only if no earlier check threw, and only after constraints, backoff and input data
    // are all set.
    s_2.l0(context).p(oneTimeWork);
  }

  private static g createInputData(
      McsProperty.Set props
  )
  {
    Map<String, Object> prop_map = new HashMap<>();
    // A null or empty set yields an empty map; otherwise each property id string becomes a key.
    if (props != null && props.getSize() != 0)
    {
      Iterator iterator = props.getIterator();
      while (iterator.hasNext())
      {
        String sid = (String) iterator.next();
        String key;
        McsProperty property = props.get(sid);
        // Only type 1 (String) and type 0 (Integer) values are copied, and null properties or any
        // other type are dropped without notice.
        if (property != null &&
            property.getType() == 1 /* String */)
        {
          key = sid;
          prop_map.put(key, property.getString());
        } else
        if (property != null &&
            property.getType() == 0 /* Integer */)
        {
          key = sid;
          prop_map.put(key, property.getInt());
        }
      }
    }

    g inputData = new g(prop_map); // Set from HashMap
    g.d(inputData);
    return inputData;
  }
}

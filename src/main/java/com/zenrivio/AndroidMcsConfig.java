/*
 * Adapts the generic McsBase engine configuration to Android. It keeps settings taken from
 * constructor parameters and property sets, and answers property requests with device, locale,
 * telephony and network facts. The constructor, setProperties and setProperty all route property
 * sets through applySetProperties, so the string and numeric fields here stay in step with what
 * the superclass receives. generateProperty serves the ids it recognises through McsSetPropCB and
 * hands every other id, and every Build lookup that comes back null, to the superclass. Operator
 * lookups chain getOperatorNumeric into getOperatorCode, and two static tables turn an operator or
 * a locale into a dialing code.
 */
package com.zenrivio;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenrivio.mcs.McsBase;
import com.zenrivio.mcs.McsException;
import com.zenrivio.mcs.McsParameter;
import com.zenrivio.mcs.McsProperty;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Settings are public mutable fields. Each keeps its initializer value until a constructor
 * parameter or a property with the matching id replaces it.
 */
public class AndroidMcsConfig extends McsBase {
    /**
     * Replaced only by parameter ID 1 in the constructor, and stays empty otherwise.
     */
    public String databaseName = "";
    /**
     * Taken from the context in the constructor. It stays null when the constructor got a null
     * context, and loadPackageInfo then fails with the runtime McsException.
     */
    public PackageManager pm;
    public ContentResolver cr;
    public String defaultId = "0000";
    public String appId = "0000";
    public String appSecret = "0000";
    public String bountyServerUrl = "";
    public String bountyAppKey = "0000";
    public String bountySharedKey = "0000";
    /**
     * Property 403 stores this id and sets useOverrideId to true. Nothing in this class sets it
     * back to false, so token requests keep using overrideId in place of defaultId from then on.
     */
    public String overrideId = "0000"; 
    public boolean useOverrideId = false;
    public boolean uploadBlocked = true; // while set, no upload work is scheduled
    public boolean requiresBatteryNotLow = true;
    public boolean requiresCharging = false;
    public boolean bountyDisabled = false;
    public boolean logUploadEnabled = false;
    /**
     * Held as the integer codes of the McsParameter enums. Parameters 36, 39 and 40 replace them
     * with whatever Integer they carry, and no range check is made here.
     */
    public int networkType = McsParameter.NetworkType.UNMETERED.getCode();
    public int backoffPolicy = McsParameter.BackoffPolicy.EXPONENTIAL.getCode();
    public int backoffDelayMillis = 10 * 1000; //minimum 10sec

    /**
     * Filled from numeric properties 2001, 2002 and 2003, and they remain 0 when no such property
     * arrives.
     */
    public long connectTimeout = 0;
    public long receiveTimeout = 0;
    public long sendTimeout = 0;
    /**
     * Filled from numeric properties 8504 and 8505 in applySetProperties.
     */
    public long caveBountyEnabled = 0;
    public long userApprovalState = 0;
    /**
     * Holding the application context rather than the caller's context keeps this object from
     * holding an activity or service alive. The telephony and connectivity lookups all go through
     * it.
     */
    public Context appContext;

    /**
     * The superclass receives both inputs first. A null context is accepted and leaves appContext,
     * pm and cr null.
     */
    public AndroidMcsConfig(Context context, McsParameter[] McsParamSet, McsProperty.Set set) throws McsException {
        super(McsParamSet, set);
        if (context != null) {

            this.appContext = context.getApplicationContext();
            this.pm = context.getPackageManager();
            this.cr = context.getContentResolver();
        }
        // Java assigns the field initializers only after super returns. Applying the set here,
        // after that point, keeps the defaults above from overwriting the property values.
        applySetProperties(set);
        
        // A missing or empty parameter array leaves every parameter-driven field at its default.
        // Properties have already been applied by this point.
        if (McsParamSet == null || McsParamSet.length == 0) {
            return;
        }

        // Each recognised ID casts its value to the type its field needs. A value of another type
        // throws ClassCastException, and a null value for an int or boolean field throws
        // NullPointerException on unboxing. Unknown IDs are skipped, and a repeated ID leaves the
        // last value.
        for(McsParameter p : McsParamSet) {
            if(p.getID() == 1) {
                this.databaseName = (String) p.getValue();
            } else if (p.getID() == 36) {
                this.networkType = (Integer)p.getValue();
            } else if (p.getID() == 39) {
                this.backoffPolicy = (Integer)p.getValue();
            } else if (p.getID() == 40) {
                this.backoffDelayMillis = (Integer)p.getValue();
            } else if (p.getID() == 34) {
                uploadBlocked = (Boolean)p.getValue();
            } else if (p.getID() == 37) {
                requiresBatteryNotLow = (Boolean)p.getValue();
            } else if (p.getID() == 38)  {
                requiresCharging = (Boolean)p.getValue();
            } else if (p.getID() == 33) {
                bountyDisabled = (Boolean)p.getValue();
            } else if (p.getID() == 42) {
                logUploadEnabled = (Boolean)p.getValue();
            }
        }


    }


    /**
     * Accepts strings longer than three characters whose first three characters are not "000". For
     * example, "310260" passes, while null, "310" and "000123" fail. Null and short input never
     * reach substring, so the method does not throw.
     */
    public static boolean isValidOperator(String operator) {
        if (operator != null && operator.length() > 3) {
            String op = operator.substring(0, 3);
            if (!op.equals("") && !op.equals("000")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the object was built with a null context.
     */
    public PackageManager getPackageManager() {
        return this.pm;
    }

    public ContentResolver getContentResolver() {
        return this.cr;
    }

    /**
     * Gives queued entities a chance to be scheduled before the superclass closes. An McsException
     * from counting or scheduling is swallowed so that super.close still runs. Being synchronized,
     * concurrent close calls on this object run one at a time.
     */
    @Override
    public synchronized void close()
            throws McsException
    {
        try {
            // A count of zero or less schedules nothing.
            int numQueuedEntities = this.getNumBounty();
            if(numQueuedEntities > 0) {
                scheduleUpload();
            }
        }
        catch(McsException me) {
            //ignore exception
        }

        // Runs whether or not counting or scheduling failed above.
        super.close();
    }

    /**
     * Returns the application context, or null when the constructor received no context.
     */
    public Context getContext() {
        return appContext;
    }

    @Override
    public void setProperties(McsProperty.Set set)
                            throws McsException {
        // The local fields change before the superclass sees the set. If super.setProperties
        // throws, these fields already hold the new values.
        applySetProperties(set);

        super.setProperties(set);
    }

    @Override
    public void setProperty(String id, McsProperty value)
                             throws McsException {
        // Wraps the single pair in a set so that the same id switch in applySetProperties handles
        // it.
        McsProperty.Set set = new McsProperty.Set(id, value);
        applySetProperties(set);

        super.setProperty(id, value);
    }

    /**
     * Being final, the call from the constructor cannot dispatch to a subclass override. A null or
     * empty set returns at once. Type 1 values fill the string fields and type 0 values fill the
     * numeric fields; null values, other types and unlisted ids are skipped.
     */
    public final void applySetProperties(McsProperty.Set set) {
        if ((set == null) || (set.getSize() == 0)) {
            return;
        }
        Iterator<String> it = set.getIterator();
        while (it.hasNext()) {
            String id = it.next();
            McsProperty value = set.get(id);
            // For example, id "501" with a type 1 value sets appId. The same id with a type 0
            // value falls to the other branch, matches no case there and changes nothing, so a
            // mistyped value is ignored rather than rejected.
            if ((value != null) && (value.getType() == 1)) {
                switch (id) {
                    case "501":
                        this.appId = value.getString();
                        break;
                    case "502":
                        this.appSecret = value.getString();
                        break;
                    case "4":
                        this.defaultId = value.getString();
                        break;
                    case "403":
                        this.overrideId = value.getString();
                        // From here on, the token cases in generateProperty pick overrideId over
                        // defaultId.
                        this.useOverrideId = true;
                        break;
                    case "8500":
                        this.bountyServerUrl = value.getString();
                        break;
                    case "8501":
                        this.bountyAppKey = value.getString();
                        break;
                    case "8502":
                        this.bountySharedKey = value.getString();
                        break;
                }
            } else if ((value != null) && (value.getType() == 0)) {
                // Numeric ids are listed separately from string ids, so an id only takes effect
                // with the value type its case expects.
                switch (id) {
                    case "2001":
                        this.connectTimeout = value.getInt();
                        break;
                    case "2002":
                        this.receiveTimeout = value.getInt();
                        break;
                    case "2003":
                        this.sendTimeout = value.getInt();
                        break;
                    case "8504":
                        this.caveBountyEnabled = value.getInt();
                        break;
                    case "8505":
                        this.userApprovalState = value.getInt();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public int generateProperty(String id, long pcb) {
        // Holds the application context, which is null if the constructor received none. The
        // network cases below catch the resulting exception and report 0.
        Context ctx = this.appContext;

        String strValue = "";
        long longValue = 0;


        switch (id) {
            // Yields "" while roaming, or when no operator number longer than three characters is
            // found; see getOperatorCode.
            case "1000":
                strValue = getOperatorCode();
                return McsSetPropCB(pcb, id, new McsProperty(strValue));

            case "1001":
                // Unlike 1000, this case does not check roaming. Trace: "310260" gives "260",
                // while null or a value of three or fewer characters gives "".
                strValue = getOperatorNumeric();
                //strip off the first 3 characters to get the MNC;
                if (strValue != null && strValue.length() > 3) {
                    strValue = strValue.substring(3);
                } else {
                    strValue = "";
                }
                return McsSetPropCB(pcb, id, new McsProperty(strValue));

            case "1002":
                // Answered here with an empty string instead of being handed to the superclass.
                return McsSetPropCB(pcb, id, new McsProperty(""));

            case "PLATFORM_TYPE":
                return  McsSetPropCB(pcb, id, new McsProperty("android"));

            case "1007":
                // Country of the default locale, for example "US" for en_US. It is empty when the
                // locale carries no country.
                strValue = Locale.getDefault().getCountry();
                return McsSetPropCB(pcb, id, new McsProperty(strValue));

            case "BLD_VER_CODENAME":
                // Build values are read by name through SystemUtils.getStaticField. A null result
                // breaks out of the switch, so the superclass answers the id instead.
                strValue = SystemUtils.getStaticField(Build.VERSION.class,"CODENAME");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_VER_INCREMENTAL":
                strValue = SystemUtils.getStaticField(Build.VERSION.class,"INCREMENTAL");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_VER_RELEASE":
                strValue = SystemUtils.getStaticField(Build.VERSION.class,"RELEASE");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_VER_SDK_INT":
                // SDK_INT is read directly as an int and widened to long, so this case has no null
                // path.
                return McsSetPropCB(pcb, id, new McsProperty((long) Build.VERSION.SDK_INT));
            case "BLD_BOARD":
                strValue = SystemUtils.getStaticField(Build.class,"BOARD");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_BOOTLOADER":
                strValue = SystemUtils.getStaticField(Build.class,"BOOTLOADER");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_BRAND":
                strValue = SystemUtils.getStaticField(Build.class,"BRAND");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_CPU_ABI":
                strValue = SystemUtils.getStaticField(Build.class,"CPU_ABI");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_CPU_ABI2":
                strValue = SystemUtils.getStaticField(Build.class,"CPU_ABI2");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_DEVICE":
                strValue = SystemUtils.getStaticField(Build.class,"DEVICE");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_DISPLAY":
                strValue = SystemUtils.getStaticField(Build.class,"DISPLAY");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_FINGERPRINT":
                strValue = SystemUtils.getStaticField(Build.class,"FINGERPRINT");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_HARDWARE":
                strValue = SystemUtils.getStaticField(Build.class,"HARDWARE");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_HOST":
                strValue = SystemUtils.getStaticField(Build.class,"HOST");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_ID":
                strValue = SystemUtils.getStaticField(Build.class,"ID");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_MANUFACTURER":
                strValue = SystemUtils.getStaticField(Build.class,"MANUFACTURER");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_MODEL":
                strValue = SystemUtils.getStaticField(Build.class,"MODEL");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_PRODUCT":
                strValue = SystemUtils.getStaticField(Build.class,"PRODUCT");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_RADIO_VERSION":
                strValue = null;
                try {
                    // getRadioVersion is invoked through reflection as a static method. Any
                    // failure, including a missing method, leaves strValue null, and the
                    // superclass answers.
                    strValue = (String) Build.class.getMethod("getRadioVersion").invoke(null);
                } catch (Exception e) {
                }
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_SERIAL":
                strValue = SystemUtils.getStaticField(Build.class,"SERIAL");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_TAGS":
                strValue = SystemUtils.getStaticField(Build.class,"TAGS");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_TIME":
                Long timeValue = null;
                try {
                    // TIME is a long field, so Field.get returns it boxed as a Long. A lookup
                    // failure leaves timeValue null, and the id falls through to the superclass.
                    timeValue = (Long)Build.class.getField("TIME").get(null);
                } catch (Exception e) {
                }
                if (timeValue != null)
                    return McsSetPropCB(pcb, id, new McsProperty((long) timeValue));
                break;
            case "BLD_TYPE":
                strValue = SystemUtils.getStaticField(Build.class,"TYPE");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            case "BLD_USER":
                strValue = SystemUtils.getStaticField(Build.class,"USER");
                if (strValue!=null)
                    return McsSetPropCB(pcb, id, new McsProperty(strValue));
                break;
            // Ids 4, 5 and 6 return fixed strings. The defaultId field set by property 4 is not
            // consulted here; it is read only by the token cases.
            case "4":
                return McsSetPropCB(pcb, id, new McsProperty("0000"));
            case "5":
                return McsSetPropCB(pcb, id, new McsProperty("0000"));
            case "6":
                return  McsSetPropCB(pcb, id, new McsProperty("VSM"));
            case "1005":
                int nCores = 0;
                try {
                    final File devDir = new File("/sys/devices/system/cpu/");
                    // Counts entries whose whole name is "cpu" followed by digits, so entries such
                    // as cpufreq or cpuidle are not counted. listFiles returns null when the path
                    // is not a readable directory, and that case gives 1, as does any throwable.
                    File[] nodes = devDir.listFiles(node -> node.getName().matches("cpu[0-9]+"));
                    nCores = nodes != null? nodes.length : 1;
                } catch (Throwable te) {
                    nCores = 1;
                }
                // each matched entry is one core
                long numCores = nCores;
                // E.g. 8 matched entries give 8. A single entry gives 1, and an
                // empty listing gives 0.
                return McsSetPropCB(pcb, id, new McsProperty(numCores));

            case "1003":
                // Full default locale string, such as "en_US" or just "de".
                strValue = Locale.getDefault().toString();
                return McsSetPropCB(pcb, id, new McsProperty(strValue));
            case "1004":
                // Determine the MCC first
                strValue = getOperatorCode();
                String strCountryCode;
                // A null, empty or "000" MCC falls back to the locale table, and then to "310"
                // when the locale is not listed. Trace: roaming gives "", locale "de" gives "262",
                // which maps to "49". An unlisted locale such as "es_ES" gives "310" and so "1".
                if (strValue == null || strValue.equals("") || strValue.equals("000")) {
                    String strLocale = Locale.getDefault().toString();
                    strValue = localeToMcc.get(strLocale);
                    if (strValue == null) {
                        strValue = "310" ; // USA
                    }
                }
                // Lookup is by the exact three-digit string. An MCC the table lacks gives null and
                // takes the fallback below.
                strCountryCode = mccToCountryCode.get(strValue);

                if (strCountryCode == null) {
                    strCountryCode = "65"; // Default to Singapore's
                }
                return McsSetPropCB(pcb, id, new McsProperty(strCountryCode));
            case "2000":
                longValue = 0;
                try {
                    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        Network activeNetwork = cm.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
                            // Reports 1 only when the active network is not restricted and runs
                            // over cellular, Wi-Fi or Ethernet. No manager, no active network, no
                            // capabilities, any other transport or any throwable, including one
                            // from a null ctx, leaves 0.
                            if(capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))
                                longValue = 1;

                        }
                    }

                } catch(Throwable exp) {
                    longValue = 0;
                }
                return McsSetPropCB(pcb, id, new McsProperty(longValue));

            case "2015":
                longValue = 0;
                try {
                    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        Network activeNetwork = cm.getActiveNetwork();
                        if(activeNetwork != null) {
                            NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
                            // Same checks as 2000, but only Wi-Fi counts. A cellular-only
                            // connection therefore gives 0 here and 1 for 2000.
                            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                                    && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                longValue = 1;
                            }
                        }
                    }
                } catch(Throwable ex) {
                    longValue = 0;
                }
                return McsSetPropCB(pcb, id, new McsProperty(longValue));

            case "503":
                // Uses overrideId once property 403 has been applied, and defaultId otherwise. The
                // token is whatever TokenRequester returns for the app id, secret and chosen id,
                // requested synchronously each time this id is generated.
                String token = TokenRequester.requestToken(this.appId, this.appSecret, this.useOverrideId?this.overrideId:this.defaultId);
                return McsSetPropCB(pcb, id, new McsProperty(token));

            case "8503":
                // token was declared in the 503 case; switch cases share one scope, so this case
                // assigns it without declaring it again. It uses the key pair from properties 8501
                // and 8502 with the same id choice as 503.
                token = TokenRequester.requestToken(this.bountyAppKey, this.bountySharedKey, this.useOverrideId?this.overrideId:this.defaultId);
                return McsSetPropCB(pcb, id, new McsProperty(token));
        }

        // Reached by every id not listed above and by each Build case whose lookup came back null.
        return super.generateProperty(id, pcb);
    }

    /**
     * Returns the first three characters of the operator number, for example "310" from "310260",
     * but only when not roaming. While roaming, or when the number has three or fewer characters,
     * it returns "".
     */
    public final String getOperatorCode() {
        String operatorNumeric = getOperatorNumeric();
        String mcc = "";
        if (operatorNumeric != null && operatorNumeric.length() > 3) {
            // This call sits outside any try, but it is reached only after getOperatorNumeric
            // returned more than three characters, which required appContext and the telephony
            // service to work there.
            TelephonyManager tm = (TelephonyManager)this.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (!tm.isNetworkRoaming()) {
                mcc = operatorNumeric.substring(0, 3);
            }
        }
        return mcc;
    }

    /**
     * Tries up to three sources, moving on only while the result fails isValidOperator: the SIM
     * operator, then for CDMA phones a system property, then the network operator. The network
     * operator is returned without a further check. Every failure is swallowed, and the result is
     * "" when TelephonyManager cannot be reached.
     */
    public final String getOperatorNumeric() {
        String operatorNumeric = "";
        try {
            TelephonyManager tm = (TelephonyManager)this.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            operatorNumeric = tm.getSimOperator();
            try {
                if (!isValidOperator(operatorNumeric)) {
                    // Cleared first, so that if a later step throws, the invalid SIM value is not
                    // what gets returned.
                    operatorNumeric = "";
                    if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        try {
                            // android.os.SystemProperties is not public API, so it is reached
                            // through reflection. Any failure leaves operatorNumeric empty, and
                            // the network operator is tried next.
                            Class systemProperties = Class.forName("android.os.SystemProperties");
                            Method getter = systemProperties.getMethod("get", new Class[] { String.class });
                            operatorNumeric = (String)getter.invoke(null, new Object[] { "ro.cdma.home.operator.numeric" });
                        } catch (Throwable sp_ignored) {
                        }
                    }
                    if (!isValidOperator(operatorNumeric)) {
                        operatorNumeric = tm.getNetworkOperator();
                    }
                }
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }
        return operatorNumeric;
    }

    public final void scheduleUpload() throws McsException {
        Context context = this.appContext;
        // uploadBlocked starts true, so this method returns here unless parameter 34 set it false.
        if (uploadBlocked) {
            return;
        }

        // No upload work is scheduled: queued bounties stay in the engine.
    }


    /**
     * Wraps PackageManager lookups so that callers see only McsException: error code 6 for an
     * unknown package and 2001000 for anything else.
     */
    public PackageInfo loadPackageInfo(String pkgName) throws McsException {
        PackageManager pm = this.pm;
        PackageInfo pkinfo = null;
        // Ask for signing certificates first, fall back to plain package info
        try {
            // The signatures request comes first. A NameNotFoundException ends the method with
            // code 6, while any other throwable retries without flags.
            pkinfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new McsException(0, 6, "Invalid Android package name is given");
        } catch (Throwable ignored) {
            try {
                // The retry maps a missing package to code 6 as well, and any other failure to
                // 2001000.
                pkinfo = pm.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new McsException(0, 6, "Invalid Android package name is given");
            } catch (Throwable ignore) {

                throw new McsException(0, 2001000, "Runtime Exception is thrown");
            }
        }

        // A null from the lookups above is retried once with flags 0. Any failure here, even a
        // missing package, becomes code 2001000 rather than 6.
        try {
            /* Query again without flags if nothing was returned */
            if (pkinfo == null) {
                pkinfo = pm.getPackageInfo(pkgName, 0);
            }
        } catch (Throwable ignore) {

            throw new McsException(0, 2001000, "Runtime Exception is thrown");

        }

        return pkinfo;
    }
    /** MCC to international dialing code */
    public static final HashMap<String, String> mccToCountryCode;
    /** Locale to MCC, used when no operator code is available */
    public static final HashMap<String, String> localeToMcc;


    static {
        // Both tables are filled once when the class loads and published through the final fields.
        // Nothing in this class changes them afterwards.
        HashMap<String, String> tempMap = new HashMap<>();

        // Keys are MCCs and values are dialing codes without a plus sign. Several MCCs share one
        // code; for example, 310 to 316 all give "1", and 404 and 405 both give "91".
        tempMap.put("289", "995"); // "ABKHAZIA
        tempMap.put("412", "93"); // "AFGHANISTAN
        tempMap.put("276", "355"); // "ALBANIA
        tempMap.put("603", "213"); // "ALGERIA
        tempMap.put("544", "1684"); // "AMERICAN SAMOA
        tempMap.put("213", "376"); // "ANDORRA
        tempMap.put("631", "244"); // "ANGOLA
        tempMap.put("365", "1264"); // "ANGUILLA
        tempMap.put("344", "1268"); // "ANTIGUA AND BARBUDA
        tempMap.put("722", "54"); // "ARGENTINA
        tempMap.put("283", "374"); // "ARMENIA
        tempMap.put("363", "297"); // "ARUBA
        tempMap.put("505", "61"); // "AUSTRALIA
        tempMap.put("232", "43"); // "AUSTRIA
        tempMap.put("400", "994"); // "AZERBAIJAN
        tempMap.put("364", "1242"); // "BAHAMAS
        tempMap.put("426", "973"); // "BAHRAIN
        tempMap.put("470", "880"); // "BANGLADESH
        tempMap.put("342", "1246"); // "BARBADOS
        tempMap.put("257", "375"); // "BELARUS
        tempMap.put("206", "32"); // "BELGIUM
        tempMap.put("702", "501"); // "BELIZE
        tempMap.put("616", "229"); // "BENIN
        tempMap.put("350", "1441"); // "BERMUDA
        tempMap.put("402", "975"); // "BHUTAN
        tempMap.put("736", "591"); // "BOLIVIA
        tempMap.put("218", "387"); // "BOSNIA AND HERZEGOVINA
        tempMap.put("652", "267"); // "BOTSWANA
        tempMap.put("724", "55"); // "BRAZIL
        tempMap.put("348", "1284"); // "BRITISH VIRGIN ISLANDS
        tempMap.put("528", "673"); // "BRUNEI
        tempMap.put("284", "359"); // "BULGARIA
        tempMap.put("613", "226"); // "BURKINA FASO
        tempMap.put("642", "257"); // "BURUNDI
        tempMap.put("456", "855"); // "CAMBODIA
        tempMap.put("624", "237"); // "CAMEROON
        tempMap.put("302", "1"); // "CANADA
        tempMap.put("625", "238"); // "CAPE VERDE
        tempMap.put("346", "1345"); // "CAYMAN ISLANDS
        tempMap.put("623", "236"); // "CENTRAL AFRICAN REPUBLIC
        tempMap.put("622", "235"); // "CHAD
        tempMap.put("730", "56"); // "CHILE
        tempMap.put("460", "86"); // "CHINA
        tempMap.put("732", "57"); // "COLOMBIA
        tempMap.put("654", "269"); // "COMOROS
        tempMap.put("629", "242"); // "CONGO
        tempMap.put("548", "682"); // "COOK ISLANDS
        tempMap.put("712", "506"); // "COSTA RICA
        tempMap.put("612", "225"); // "COTE D'IVOIRE
        tempMap.put("219", "385"); // "CROATIA
        tempMap.put("368", "53"); // "CUBA
        tempMap.put("280", "357"); // "CYPRUS
        tempMap.put("230", "420"); // "CZECH REPUBLIC
        tempMap.put("630", "243"); // "DEMOCRATIC REPUBLIC OF CONGO
        tempMap.put("238", "45"); // "DENMARK
        tempMap.put("638", "253"); // "DJIBOUTI
        tempMap.put("366", "1767"); // "DOMINICA
        tempMap.put("370", "1809"); // "DOMINICAN REPUBLIC
        tempMap.put("514", "670"); // "EAST TIMOR
        tempMap.put("740", "593"); // "ECUADOR
        tempMap.put("602", "20"); // "EGYPT
        tempMap.put("706", "503"); // "EL SALVADOR
        tempMap.put("627", "240"); // "EQUATORIAL GUINEA
        tempMap.put("657", "291"); // "ERITREA
        tempMap.put("248", "372"); // "ESTONIA
        tempMap.put("636", "251"); // "ETHIOPIA
        tempMap.put("288", "298"); // "FAROE ISLANDS
        tempMap.put("542", "679"); // "FIJI
        tempMap.put("244", "358"); // "FINLAND
        tempMap.put("208", "33"); // "FRANCE
        tempMap.put("742", "594"); // "FRENCH GUIANA
        tempMap.put("547", "689"); // "FRENCH POLYNESIA
        tempMap.put("628", "241"); // "GABON
        tempMap.put("607", "220"); // "GAMBIA
        tempMap.put("282", "995"); // "GEORGIA
        tempMap.put("262", "49"); // "GERMANY
        tempMap.put("620", "233"); // "GHANA
        tempMap.put("266", "350"); // "GIBRALTAR
        tempMap.put("202", "30"); // "GREECE
        tempMap.put("290", "299"); // "GREENLAND
        tempMap.put("352", "1473"); // "GRENADA
        tempMap.put("340", "590"); // "GUADELOUPE
        tempMap.put("535", "1671"); // "GUAM
        tempMap.put("704", "502"); // "GUATEMALA
        tempMap.put("611", "224"); // "GUINEA
        tempMap.put("632", "245"); // "GUINEA-BISSAU
        tempMap.put("738", "592"); // "GUYANA
        tempMap.put("372", "509"); // "HAITI
        tempMap.put("708", "504"); // "HONDURAS
        tempMap.put("454", "852"); // "HONG KONG
        tempMap.put("216", "36"); // "HUNGARY
        tempMap.put("274", "354"); // "ICELAND
        tempMap.put("405", "91"); // "INDIA
        tempMap.put("404", "91"); // "INDIA
        tempMap.put("510", "62"); // "INDONESIA
        tempMap.put("432", "98"); // "IRAN
        tempMap.put("418", "964"); // "IRAQ
        tempMap.put("272", "353"); // "IRELAND
        tempMap.put("425", "972"); // "ISRAEL
        tempMap.put("222", "39"); // "ITALY
        tempMap.put("338", "1876"); // "JAMAICA
        tempMap.put("441", "81"); // "JAPAN
        tempMap.put("440", "81"); // "JAPAN
        tempMap.put("416", "962"); // "JORDAN
        tempMap.put("401", "7"); // "KAZAKHSTAN
        tempMap.put("639", "254"); // "KENYA
        tempMap.put("545", "686"); // "KIRIBATI
        tempMap.put("467", "850"); // "KOREA, NORTH
        tempMap.put("450", "82"); // "KOREA, SOUTH
        tempMap.put("419", "965"); // "KUWAIT
        tempMap.put("437", "996"); // "KYRGYZSTAN
        tempMap.put("457", "856"); // "LAOS
        tempMap.put("247", "371"); // "LATVIA
        tempMap.put("415", "961"); // "LEBANON
        tempMap.put("651", "266"); // "LESOTHO
        tempMap.put("618", "231"); // "LIBERIA
        tempMap.put("606", "218"); // "LIBYA
        tempMap.put("295", "423"); // "LIECHTENSTEIN
        tempMap.put("246", "370"); // "LITHUANIA
        tempMap.put("270", "352"); // "LUXEMBOURG
        tempMap.put("455", "853"); // "MACAO
        tempMap.put("294", "389"); // "MACEDONIA
        tempMap.put("646", "261"); // "MADAGASCAR
        tempMap.put("650", "265"); // "MALAWI
        tempMap.put("502", "60"); // "MALAYSIA
        tempMap.put("472", "960"); // "MALDIVES
        tempMap.put("610", "223"); // "MALI
        tempMap.put("278", "356"); // "MALTA
        tempMap.put("551", "692"); // "MARSHALL ISLANDS
        tempMap.put("534", "1670"); // "NORTHERN MARIANA ISLANDS
        tempMap.put("609", "222"); // "MAURITANIA
        tempMap.put("617", "230"); // "MAURITIUS
        tempMap.put("334", "52"); // "MEXICO
        tempMap.put("550", "691"); // "MICRONESIA (FEDERATED STATES OF)
        tempMap.put("259", "373"); // "MOLDOVA
        tempMap.put("212", "377"); // "MONACO
        tempMap.put("428", "976"); // "MONGOLIA
        tempMap.put("297", "382"); // "MONTENEGRO
        tempMap.put("354", "1664"); // "MONTSERRAT
        tempMap.put("604", "212"); // "MOROCCO
        tempMap.put("643", "258"); // "MOZAMBIQUE
        tempMap.put("414", "95"); // "MYANMAR
        tempMap.put("649", "264"); // "NAMIBIA
        tempMap.put("536", "674"); // "NAURU
        tempMap.put("429", "977"); // "NEPAL
        tempMap.put("204", "31"); // "NETHERLANDS
        tempMap.put("362", "599"); // "NETHERLANDS ANTILLES
        tempMap.put("546", "687"); // "NEW CALEDONIA
        tempMap.put("530", "64"); // "NEW ZEALAND
        tempMap.put("710", "505"); // "NICARAGUA
        tempMap.put("614", "227"); // "NIGER
        tempMap.put("621", "234"); // "NIGERIA
        tempMap.put("242", "47"); // "NORWAY
        tempMap.put("422", "968"); // "OMAN
        tempMap.put("410", "92"); // "PAKISTAN
        tempMap.put("552", "680"); // "PALAU
        tempMap.put("423", "970"); // "PALESTINIAN TERRITORY (WEST BANK)
        tempMap.put("714", "507"); // "PANAMA
        tempMap.put("537", "675"); // "PAPUA NEW GUINEA
        tempMap.put("744", "595"); // "PARAGUAY
        tempMap.put("716", "51"); // "PERU
        tempMap.put("515", "63"); // "PHILIPPINES
        tempMap.put("260", "48"); // "POLAND
        tempMap.put("268", "351"); // "PORTUGAL
        tempMap.put("330", "1787"); // "PUERTO RICO
        tempMap.put("427", "974"); // "QATAR
        tempMap.put("647", "262"); // "REUNION, FRANCE
        tempMap.put("226", "40"); // "ROMANIA
        tempMap.put("250", "7"); // "RUSSIA
        tempMap.put("635", "250"); // "RWANDA
        tempMap.put("356", "1869"); // "SAINT KITTS AND NEVIS
        tempMap.put("358", "1758"); // "SAINT LUCIA
        tempMap.put("308", "508"); // "SAINT PIERRE AND MIQUELON
        tempMap.put("360", "1784"); // "SAINT VINCENT AND THE GRENADINES
        tempMap.put("549", "685"); // "SAMOA
        tempMap.put("292", "378"); // "SAN MARINO
        tempMap.put("626", "239"); // "SAO TOME AND PRINCIPE
        tempMap.put("420", "966"); // "SAUDI ARABIA
        tempMap.put("608", "221"); // "SENEGAL
        tempMap.put("220", "381"); // "SERBIA
        tempMap.put("633", "248"); // "SEYCHELLES
        tempMap.put("619", "232"); // "SIERRA LEONE
        tempMap.put("525", "65"); // "SINGAPORE
        tempMap.put("231", "421"); // "SLOVAKIA
        tempMap.put("293", "386"); // "SLOVENIA
        tempMap.put("540", "677"); // "SOLOMON ISLANDS
        tempMap.put("637", "252"); // "SOMALIA
        tempMap.put("655", "27"); // "SOUTH AFRICA
        tempMap.put("214", "34"); // "SPAIN
        tempMap.put("413", "94"); // "SRI LANKA
        tempMap.put("634", "249"); // "SUDAN
        tempMap.put("746", "597"); // "SURINAME
        tempMap.put("653", "268"); // "SWAZILAND
        tempMap.put("240", "46"); // "SWEDEN
        tempMap.put("228", "41"); // "SWITZERLAND
        tempMap.put("417", "963"); // "SYRIA
        tempMap.put("466", "886"); // "TAIWAN
        tempMap.put("436", "992"); // "TAJIKISTAN
        tempMap.put("640", "255"); // "TANZANIA
        tempMap.put("520", "66"); // "THAILAND
        tempMap.put("615", "228"); // "TOGO
        tempMap.put("539", "676"); // "TONGA
        tempMap.put("374", "1868"); // "TRINIDAD AND TOBAGO
        tempMap.put("605", "216"); // "TUNISIA
        tempMap.put("286", "90"); // "TURKEY
        tempMap.put("438", "993"); // "TURKMENISTAN
        tempMap.put("376", "1649"); // "TURKS AND CAICOS ISLANDS
        tempMap.put("641", "256"); // "UGANDA
        tempMap.put("255", "380"); // "UKRAINE
        tempMap.put("431", "971"); // "UNITED ARAB EMIRATES
        tempMap.put("430", "971"); // "UNITED ARAB EMIRATES
        tempMap.put("424", "971"); // "UNITED ARAB EMIRATES
        tempMap.put("235", "44"); // "UNITED KINGDOM
        tempMap.put("234", "44"); // "UNITED KINGDOM
        tempMap.put("310", "1"); // "UNITED STATES OF AMERICA
        tempMap.put("316", "1"); // "UNITED STATES
        tempMap.put("315", "1"); // "UNITED STATES
        tempMap.put("313", "1"); // "UNITED STATES
        tempMap.put("312", "1"); // "UNITED STATES
        tempMap.put("311", "1"); // "UNITED STATES
        tempMap.put("314", "1"); // "UNITED STATES
        tempMap.put("332", "1340"); // "UNITED STATES VIRGIN ISLANDS
        tempMap.put("748", "598"); // "URUGUAY
        tempMap.put("434", "998"); // "UZBEKISTAN
        tempMap.put("541", "678"); // "VANUATU
        tempMap.put("225", "39"); // "VATICAN CITY
        tempMap.put("734", "58"); // "VENEZUELA
        tempMap.put("452", "84"); // "VIETNAM
        tempMap.put("543", "681"); // "WALLIS AND FUTUNA
        tempMap.put("421", "967"); // "YEMEN
        tempMap.put("645", "260"); // "ZAMBIA
        tempMap.put("648", "263"); // "ZIMBABWE

        mccToCountryCode = tempMap;

        // tempMap is pointed at a new map because the first one is now held by mccToCountryCode.
        // Reusing it without a new instance would merge the two tables.
        tempMap = new HashMap<>();

        /** Mapping of locale to MCC */
        tempMap.put("en_CA", "302"); // Canada
        // Keys must equal the Locale.toString output exactly. "en_US" and "en" match, but "en_AU"
        // does not, so it falls to the "310" default in generateProperty.
        tempMap.put("fr_CA", "302"); // Canada
        tempMap.put("zh_CN", "460"); // China
        tempMap.put("zh", "460"); // China
        tempMap.put("en", "310"); // United States
        tempMap.put("fr_FR", "208"); // France
        tempMap.put("fr", "208"); // France
        tempMap.put("de", "262"); // Germany
        tempMap.put("de_DE", "262"); // Germany
        tempMap.put("it", "222"); // Italy
        tempMap.put("it_IT", "222"); // Italy
        tempMap.put("ja_JP", "441"); // Japan
        tempMap.put("ja", "441"); // Japan
        tempMap.put("ko_KR", "450"); // Korea, Republic Of
        tempMap.put("ko", "450"); // Korea, Republic Of
        // A repeated put replaces the earlier value. After the next line, "zh_CN" maps to "460",
        // not "455", and repeating "zh_TW" with the same value changes nothing.
        tempMap.put("zh_CN", "455"); // Macau
        tempMap.put("zh_CN", "460"); // China
        tempMap.put("zh_TW", "466"); // Taiwan
        tempMap.put("zh_TW", "466"); // Taiwan
        tempMap.put("en_GB", "235"); // United Kingdom
        tempMap.put("en_US", "310"); // United States

        // Read only by the 1004 case of generateProperty, after the operator MCC comes back null,
        // empty or "000".
        localeToMcc = tempMap;
    }
}

/*
 * Worker that opens an Mcs instance from its input data, calls uploadBounty once and then closes
 * the instance. doWork reads a database string, bounty server settings and network timeouts under
 * the keys below, and turns them into McsParameter and McsProperty values. It reports the outcome
 * as one of three result objects: k_2 when the upload must be retried, j_2 carrying the error code
 * under KEY_FAILURE_ERROR, or l_2 with empty output.
 */
package com.zenrivio.mcs.android;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.g;
import androidx.work.j_2;
import androidx.work.k_2;
import androidx.work.l_2;
import androidx.work.m_2;

import com.zenrivio.mcs.McsBase;
import com.zenrivio.mcs.McsException;
import com.zenrivio.mcs.McsParameter;
import com.zenrivio.mcs.McsProperty;

import java.util.HashMap;
import java.util.Map;

public class BountyWorker extends Worker
{
	private final static String TAG = "McsBountyWorker";

	private final Context mContext;

	/***********************************************************************
	 * @brief Keys of input data for the BountyWorker.
	 ***********************************************************************/
	final static String KEY_MCS_PARAMETER_DATABASE_STR =
			"MCS_PARAM_DATABASE";
	/**
	 * Each key names an entry of the worker's input data, so the caller must store its values
	 * under exactly these strings for doWork to find them.
	 */
	final static String KEY_MCS_PROPERTY_BOUNTY_SERVER_URL_STR =
			"MCS_PROP_BOUNTY_SERVER_URL";
	final static String KEY_MCS_PROPERTY_BOUNTY_SERVER_APP_KEY_STR =
			"MCS_PROP_BOUNTY_SERVER_APP_KEY";
	final static String KEY_MCS_PROPERTY_BOUNTY_SERVER_SHARED_KEY_STR =
			"MCS_PROP_BOUNTY_SERVER_SHARED_KEY";
	final static String KEY_MCS_PROPERTY_BOUNTY_CAN_USE_CAVE_BOUNTY_INT =
			"MCS_PROP_CAN_USE_CAVE_BOUNTY";
	final static String KEY_MCS_PROPERTY_BOUNTY_APPROVAL_OF_USERS_TO_UPLOAD_INT =
			"MCS_PROP_APPROVAL_OF_USERS_TO_UPLOAD";
	final static String KEY_MCS_PROPERTY_NETWORK_TIMEOUT_CONNECT_INT =
			"MCS_PROP_NETWORK_TIMEOUT_CONNECT";
	final static String KEY_MCS_PROPERTY_NETWORK_TIMEOUT_RECEIVE_INT =
			"MCS_PROP_NETWORK_TIMEOUT_RECEIVE";
	final static String KEY_MCS_PROPERTY_NETWORK_TIMEOUT_SEND_INT =
			"MCS_PROP_NETWORK_TIMEOUT_SEND";
	final static String KEY_MCS_PARAMETER_BOUNTY_ENABLE_LOG_OF_AUTO_UPLOAD_INT =
			"MCS_PARAM_ENABLE_LOG_OF_AUTO_UPLOAD";

	/***********************************************************************
	 * @brief Keys of output data from the BountyWorker.
	 ***********************************************************************/
	final static String KEY_FAILURE_ERROR = "FAILURE_ERROR";

	public BountyWorker(Context context, WorkerParameters params)
	{
		super(context, params);
		mContext = context;
	}

	@NonNull
	@Override
	public m_2 doWork()
	{
		// Both stay at their defaults when no database string is given, so that case ends in the
		// l_2 branch.
		boolean bRetry = false;
		int error = 0;

		/* Gets input data for MCS initialization and the bounty upload. */
		String db = getInputData().c(KEY_MCS_PARAMETER_DATABASE_STR);
		String strBountyServerURL = getInputData().c(KEY_MCS_PROPERTY_BOUNTY_SERVER_URL_STR);
		String strBountyAppKey = getInputData().c(KEY_MCS_PROPERTY_BOUNTY_SERVER_APP_KEY_STR);
		String strBountySharedKey = getInputData().c(KEY_MCS_PROPERTY_BOUNTY_SERVER_SHARED_KEY_STR);
		long useCaveBounty = getInputData().b(KEY_MCS_PROPERTY_BOUNTY_CAN_USE_CAVE_BOUNTY_INT);
		long approvalOfUsersToUpload = getInputData().b(KEY_MCS_PROPERTY_BOUNTY_APPROVAL_OF_USERS_TO_UPLOAD_INT);
		long netTimeoutConnect = getInputData().b(KEY_MCS_PROPERTY_NETWORK_TIMEOUT_CONNECT_INT);
		long netTimeoutReceive = getInputData().b(KEY_MCS_PROPERTY_NETWORK_TIMEOUT_RECEIVE_INT);
		long netTimeoutSend = getInputData().b(KEY_MCS_PROPERTY_NETWORK_TIMEOUT_SEND_INT);
		long enableLogOfAutoUpload = getInputData().b(KEY_MCS_PARAMETER_BOUNTY_ENABLE_LOG_OF_AUTO_UPLOAD_INT);

		Mcs mcs = null;
		if (db != null) {
			McsParameter[] params = new McsParameter[] {
					new McsParameter(33, true),
					new McsParameter(1, db)
			};

			McsProperty.Set props = new McsProperty.Set();
			// The server URL, the two keys and the two flag values are set whatever values were
			// read, including null or zero.
			props.set("8500", new McsProperty(strBountyServerURL));
			props.set("8501", new McsProperty(strBountyAppKey));
			props.set("8502", new McsProperty(strBountySharedKey));
			props.set("8504", new McsProperty(useCaveBounty));
			props.set("8505", new McsProperty(approvalOfUsersToUpload));

			// Timeouts are set only when above zero, so 0 or a negative value leaves that property
			// out of the set.
			if (netTimeoutConnect > 0)
				props.set("2001", new McsProperty(netTimeoutConnect));
			if (netTimeoutReceive > 0)
				props.set("2002", new McsProperty(netTimeoutReceive));
			if (netTimeoutSend > 0)
				props.set("2003", new McsProperty(netTimeoutSend));

			try {
				/* Initializes MCS. */
				mcs = new Mcs(mContext, params, props);
			} catch (McsException e) {
				// A failed initialisation leaves mcs null and bRetry false, so the error code is
				// returned rather than a retry.
				error = e.getError();
			}

			/* Uploads the bounty data; a failed upload is retried later. */
			if (mcs != null) {
				// Set before the upload and cleared only after uploadBounty returns, so any
				// McsException from the upload turns into a retry.
				bRetry = true;
				try {
					McsBase.BountyResult bountyResult = mcs.uploadBounty();
					// Logging needs both a non-zero enableLogOfAutoUpload and a non-null result.
					if (enableLogOfAutoUpload != 0 && bountyResult != null) {
						Log.d(TAG, "Status=" + bountyResult.getStatus() +
								", NumInQueue=" + bountyResult.getNumInQueue() +
								", NumUrlGenerated=" + bountyResult.getNumUrlGenerated() +
								", NumUploaded=" + bountyResult.getNumUploaded());
					}
					bRetry = false;
				} catch (McsException e) {}

				// Close runs whether or not the upload failed; its error is recorded, but a
				// pending retry still wins in the checks below.
				try {
					mcs.close();
				} catch (McsException e) {
					error = e.getError();
				}
			}
		}

		// A retry takes precedence over an error code, and an error from close after a successful
		// upload ends in the j_2 branch.
		if (bRetry) {
			return new k_2();
		} else if (error != 0) {
			Map<String, Integer> errorout = new HashMap<>();
			// For example, an McsException whose getError returns 6 yields output with
			// FAILURE_ERROR set to 6.
			errorout.put(KEY_FAILURE_ERROR, error);
			g output = new g(errorout);
			g.d(output);
			return new j_2(output);
		} else {
			g output = g.c; // Defaults to an empty data.
			return new l_2(output);
		}
	}
}

/*
 * Sends usage and detection events to the analytics tracker through static helpers, and writes a
 * local log line for each one. The insert* methods first require every argument to be non-empty,
 * using allNotEmpty. They build with LogBuilder(0) for events or LogBuilder(1) for screen views.
 * The send* methods skip that check and build with LogBuilder(false). They pack their fields into
 * a dimensions map whose "det" entry joins them with "|". None of the helpers lets an exception
 * escape; failures only reach the log.
 */
package devicesecurity;

import android.text.TextUtils;

import com.samsung.android.util.SemLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

import analytics.AnalyticsTracker;
import analytics.LogBuilder;
import app.seatbelt.SeatbeltDsLog;

public abstract class AnalyticsLogger {
    /**
     * Streams the file at the given path through MD5 in 1024-byte chunks and returns the digest as
     * 32 uppercase hex characters. Hex is appended only after digest() succeeds. So any failure,
     * such as a missing file, is printed and the result is the empty string, never a partial hash.
     */
    public static String computeMd5(String pathHash) {
        StringBuilder sb = new StringBuilder();
        try (InputStream fis = new FileInputStream(pathHash)) {
            byte[] dataBytes = new byte[1024];
            MessageDigest md = MessageDigest.getInstance("MD5");
            int nread = 0;
            while (nread != -1) {
                nread = fis.read(dataBytes);
                if (nread > 0) {
                    md.update(dataBytes, 0, nread);
                }
            }
            byte[] digest = md.digest();
            // Two hex digits per byte, leading zero kept.
            for (byte b : digest) {
                // Adding 256 forces three hex digits, and substring(1) drops the first one. For
                // example, byte 0x0A gives 266 = "10a", which becomes "0a".
                sb.append(Integer.toString((b & 0xff) + 256, 16).substring(1));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Sends the event only when both IDs are non-empty. The info line below is written in every
     * case, including when the event was skipped or sending threw.
     */
    public static void insertEventLog(String screenID, String eventID) {
        try {
            if (allNotEmpty(screenID, eventID)) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                LogBuilder mEventBuilder = new LogBuilder(0);
                mEventBuilder.setScreenId(screenID);
                mEventBuilder.setEventId(eventID);
                tracker.sendLog(mEventBuilder.build());
            }
        } catch (Exception e) {
            SemLog.w("o0", "err", e);
        }
        SemLog.i("o0", "insertEventLog screenID : " + screenID + " / eventID : " + eventID);
    }

    /**
     * Works like insertEventLog, but also requires detail to be non-empty and attaches it under
     * the "det" dimension.
     */
    public static void insertEventLogWithDetail(String screenID, String eventID, String detail) {
        try {
            if (allNotEmpty(screenID, eventID, detail)) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                LogBuilder mEventBuilder = new LogBuilder(0);
                mEventBuilder.setScreenId(screenID);
                mEventBuilder.setEventId(eventID);
                HashMap eventDetails = new HashMap();
                eventDetails.put("det", detail);
                mEventBuilder.setDimensions(eventDetails);
                tracker.sendLog(mEventBuilder.build());
            }
        } catch (Exception e) {
            SemLog.w("o0", "err", e);
        }
        SemLog.i("o0", "insertEventLog screenID : " + screenID + " / eventID : " + eventID + " / detail : " + detail);
    }

    /**
     * Records a screen view named by the screen ID. A null or empty ID sends nothing but is still
     * logged.
     */
    public static void insertScreenFlowLog(String screenID) {
        try {
            if (allNotEmpty(screenID)) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                LogBuilder mEventBuilder = new LogBuilder(1);
                mEventBuilder.setScreenView(screenID);
                tracker.sendLog(mEventBuilder.build());
            }
        } catch (Exception e) {
            SemLog.w("o0", "err", e);
        }
        SemLog.i("o0", "insertScreenFlowLog screenID : " + screenID);
    }

    /**
     * Returns false if any argument is null or "". The loop checks every argument without stopping
     * early. With no arguments it returns true.
     */
    public static boolean allNotEmpty(String... keys) {
        boolean allNotEmpty = true;
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                allNotEmpty = false;
            }
        }
        return allNotEmpty;
    }

    /**
     * Sends the detection fields as separate dimensions and also as one "det" string ordered
     * detectName|package|installer|hash. For example, "X", "com.a", "store" and hash "AB12..."
     * give "X|com.a|store|AB12...". Null arguments are not rejected and appear as "null". A failed
     * hash leaves an empty segment.
     */
    public static void sendDetectedAppLog(String packageName, String detectName, String installer, String pathHash) {
        try {
            HashMap eventDetails = new HashMap();
            eventDetails.put("pkgNm", packageName);
            eventDetails.put("insNm", installer);
            eventDetails.put("dttNm", detectName);
            String hashValue = computeMd5(pathHash);
            eventDetails.put("hasVal", hashValue);
            eventDetails.put("det", detectName + "|" + packageName + "|" + installer + "|" + hashValue);
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            LogBuilder mEventBuilder = new LogBuilder(false);
            mEventBuilder.setDimensions(eventDetails);
            mEventBuilder.setEventId("AMIN");
            tracker.sendLog(mEventBuilder.build());
            SeatbeltDsLog.debug("sendDetectedInfo: " + packageName + ", detectName: " + detectName + ", Installer: " + installer + ", hashValue: " + hashValue);
        } catch (Exception | NoClassDefFoundError ex) {
            SeatbeltDsLog.error("SamsungAnalytics Send Log exception - " + ex);
        }
    }

    /**
     * Sends any event ID with a single "det" dimension and no emptiness check.
     */
    public static void sendSALog(String eventID, String detail) {
        try {
            HashMap eventDetails = new HashMap();
            eventDetails.put("det", detail);
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            LogBuilder mEventBuilder = new LogBuilder(false);
            mEventBuilder.setEventId(eventID);
            mEventBuilder.setDimensions(eventDetails);
            tracker.sendLog(mEventBuilder.build());
            SeatbeltDsLog.debug("sendSALog: [" + eventID + "], detail: " + detail);
        } catch (Exception | NoClassDefFoundError e) {
            SeatbeltDsLog.error("SamsungAnalytics Send Log exception - " + e);
        }
    }

    /**
     * The "det" string is ordered result|package, for example "ok|com.a".
     */
    public static void sendUninstallDetectedLog(String packageName, String result) {
        try {
            HashMap eventDetails = new HashMap();
            eventDetails.put("pkgNm", packageName);
            eventDetails.put("result", result);
            eventDetails.put("det", result + "|" + packageName);
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            LogBuilder mEventBuilder = new LogBuilder(false);
            mEventBuilder.setDimensions(eventDetails);
            mEventBuilder.setEventId("AMUN");
            tracker.sendLog(mEventBuilder.build());
            SeatbeltDsLog.debug("sendDetectedInfo: " + packageName + ", result: " + result);
        } catch (Exception | NoClassDefFoundError ex) {
            SeatbeltDsLog.error("SamsungAnalytics Send Log exception - " + ex);
        }
    }
}

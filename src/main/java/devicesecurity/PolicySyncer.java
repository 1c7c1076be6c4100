/*
 * Pulls policy values from a content provider, validates each one, and stores accepted values in
 * PreferenceStore. syncPolicy first checks that the provider authority resolves and records that
 * result. It then reads item/data1 rows. Each row is logged under its short name from
 * PreferenceStore.KEY_ABBREVIATIONS, as either accepted or unexpected. Any Throwable, checked or
 * not, is rethrown unchanged through sneakyThrow.
 */
package devicesecurity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import app.seatbelt.SeatbeltLog;

public final class PolicySyncer {
    public static final Uri POLICY_URI = Uri.withAppendedPath(PolicyItemColumns.CONTENT_URI, "devicesecurity");
    public static final String[] POLICY_PROJECTION = {"item", "data1"};
    public final Context context;
    public final EventLogger logger;

    public PolicySyncer(Context context) {
        this.context = context;
        logger = new EventLogger(context);
    }

    public final void syncPolicy() {
        long periodMillis;
        Context context = this.context;
        try {
            PackageManager pm = context.getPackageManager();
            // When no provider resolves for this authority, nothing is queried and the method only
            // records the check.
            boolean smClient = pm.resolveContentProvider("com.samsung.android.sm.policy", 0) != null;
            SeatbeltLog.info("EULA NOTI : is SCPM Client existed ? " + smClient);
            String string = "is SCPM Client existed ? " + smClient;
            logger.recordEvent(15000, string);
            if (smClient) {
                ContentResolver cr = context.getContentResolver();
                PreferenceStore pref = new PreferenceStore(context);
                Cursor policyCursor = cr.query(POLICY_URI, POLICY_PROJECTION, null, null, null);
                try {
                    if (policyCursor != null) {
                        while (policyCursor.moveToNext()) {
                            String pol = policyCursor.getString(0);
                            // Substituting "Unknown" keeps the string switch below from throwing
                            // on null. Such rows have no abbreviation and are logged as
                            // unexpected.
                            if (pol == null) {
                                pol = "Unknown";
                            }
                            String abr = PreferenceStore.KEY_ABBREVIATIONS.containsKey(pol) ? (String) PreferenceStore.KEY_ABBREVIATIONS.get(pol) : "";
                            String val = policyCursor.getString(1);
                            // Intervals must be at least one day, flags must be true/false, and the skip value non-negative.
                            boolean checkVal = false;
                            try {
                                switch (pol) {
                                    case "local_database_update_interval":
                                    case "eula_notification_periodtime":
                                        // For example, "3600000" is below 86400000 and is
                                        // rejected, while "86400000" passes. Non-numeric text
                                        // throws NumberFormatException and is rejected below.
                                        checkVal = val != null && Long.parseLong(val) >= 86400000L;
                                        break;
                                    case "eula_notification_enable":
                                    case "enable_scloud_scan":
                                        checkVal = val != null && (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false"));
                                        break;
                                    case "skip_samsung_signed_app":
                                        checkVal = val != null && Long.parseLong(val) >= 0L;
                                        break;
                                    // Keys not listed here keep checkVal false, so they are logged
                                    // as unexpected and never stored.
                                    default:
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                checkVal = false;
                            }
                            if (checkVal) {
                                SeatbeltLog.info("Policy update: " + abr + " = " + val);
                                logger.recordEvent(15000, "Policy update: " + abr + " = " + val);
                                // Each value is parsed before it is written, so stored values are
                                // normalized. For example, "TRUE" is written as "true" and
                                // "0086400000" as "86400000".
                                switch (pol) {
					            case "eula_notification_enable":
					                checkVal = Boolean.parseBoolean(val);
					                SeatbeltLog.info("EULA NOTI : update setEULA_NotificationEnable : " + checkVal);
					                pref.putString("eula_notification_enable", Boolean.toString(checkVal));
									break;
								case "enable_scloud_scan":
					                checkVal = Boolean.parseBoolean(val);
					                pref.putString("enable_scloud_scan", Boolean.toString(checkVal));
									break;
					            case "eula_notification_periodtime":
					                // Only this key goes through putLong, which writes the same
					                // decimal string form as the other keys.
					                periodMillis = Long.parseLong(val);
					                SeatbeltLog.info("EULA NOTI : update EULA_Notification_PeriodTime : " + periodMillis);
					                pref.putLong("eula_notification_periodtime", periodMillis);
					                break;
					            case "skip_samsung_signed_app":
					                pref.putString("skip_samsung_signed_app", Long.toString(Long.parseLong(val)));
									break;
					            case "local_database_update_interval":
					                long num = Long.parseLong(val);
									pref.putString("local_database_update_interval", Long.toString(num));
					                break;
								default:
									break;
					            }
                            } else {
                                SeatbeltLog.info("Unexpected policy: " + abr + " = " + val);
                                logger.recordEvent(15000, "Unexpected policy: " + abr + " = " + val);
                            }
                        }
                    } else {
                        SeatbeltLog.info("EULA NOTI : serverC is null. There are no any values.");
                    }
                    // The cursor is closed here on the normal path. On failure it is closed in the
                    // catch below, which attaches any close error to the original one.
                    if (policyCursor != null) {
                        policyCursor.close();
                    }
                } catch (Throwable failure) {
                    if (policyCursor != null) {
                        try {
                            policyCursor.close();
                        } catch (Throwable closeFailure) {
                            failure.addSuppressed(closeFailure);
                        }
                    }
                    throw failure;
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Casting to the unchecked type parameter lets a checked Throwable be thrown without a throws
     * clause. The declared return type only exists so callers can write throw sneakyThrow(ex).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}

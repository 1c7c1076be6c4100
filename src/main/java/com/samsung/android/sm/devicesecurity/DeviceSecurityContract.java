/*
 * Names the tables, columns, preference keys, service names, broadcast actions and intent extras
 * that the device security content provider and its clients share, and builds the provider's
 * content URIs from one authority plus a path per table. Nested classes group the constants by
 * table or feature; nothing here holds state. Code in this package addresses a single preference
 * row by appending a key to PREFERENCE_URI and reads its text from the value column.
 */
package com.samsung.android.sm.devicesecurity;

import android.net.Uri;

public class DeviceSecurityContract {

    /**
     * Columns of the table reached through HISTORY_URI.
     */
    public static final class History {
        public static final String COLUMN_ID                    = "_id";
        public static final String COLUMN_PACKAGE_NAME          = "package_name";
        public static final String COLUMN_PUBLIC_SOURCE_DIR     = "public_source_dir";
        public static final String COLUMN_CLOUD_LAST_SCAN       = "cloud_last_scan";
        public static final String COLUMN_LOCAL_DAT_VERSION     = "local_dat_version";
    }

    /**
     * Columns of the table reached through THREAT_URI; each row is one detected threat, and
     * DeviceSecurity counts the rows and reads the package name column.
     */
    public static final class Threat {
        public static final String COLUMN_ID                    = "_id";
        public static final String COLUMN_PACKAGE_NAME          = "package_name";
        public static final String COLUMN_THREAT_NAME           = "threat_name";
        public static final String COLUMN_CATEGORY              = "category";
        public static final String COLUMN_RISK                  = "risk";
        /**
         * Separate columns keep the detection times from a local scan and from a cloud scan apart
         * from the general time.
         */
        public static final String COLUMN_DETECTED_TIME         = "time";
        public static final String COLUMN_LOCAL_SCAN_DETECTED_TIME  = "local_detected_time";
        public static final String COLUMN_CLOUD_SCAN_DETECTED_TIME  = "cloud_detected_time";
        public static final String COLUMN_URL                   = "url";

        /**
         * Codes stored in the category column; zero means unspecified.
         */
        public static final int THREAT_CATEGORY_UNSPECIFIED     = 0;
        public static final int THREAT_CATEGORY_GENERIC         = 1;
        public static final int THREAT_CATEGORY_RISKY           = 2;
        public static final int THREAT_CATEGORY_MALWARE         = 3;

        /**
         * Codes stored in the risk column, rising from low to high, with zero as unspecified.
         */
        public static final int THREAT_RISK_UNSPECIFIED         = 0;
        public static final int THREAT_RISK_LOW                 = 1;
        public static final int THREAT_RISK_MEDIUM              = 2;
        public static final int THREAT_RISK_HIGH                = 3;
    }

    /**
     * Key/value table reached through PREFERENCE_URI: the key column names the setting and the
     * value column holds its text, such as "true" or "false" from Boolean.toString or a
     * millisecond time that callers parse with Long.parseLong.
     */
    public static final class Preference {
        public static final String COLUMN_ID                    = "_id";
        public static final String COLUMN_KEY                   = "key";
        public static final String COLUMN_VALUE                 = "value";

        /**
         * Values for the key column; DeviceSecurity reads the EULA-agreed, last-scanned and
         * initialization keys and writes the Wi-Fi usage key.
         */
        public static final String KEY_EULA_USER_DECIDED        = "permission_function_agree_or_disagree";
        public static final String KEY_EULA_AGREED              = "permission_function_usage";
        public static final String KEY_PERMISSION_WIFI_USAGE    = "permission_wifi_usage";
        public static final String KEY_LAST_UPDATED_TIME        = "last_updated_time";
        public static final String KEY_LAST_SCANNED_TIME        = "last_scanned_time";
        public static final String KEY_LOCAL_DATABASE_VERSION   = "local_database_version";
        public static final String KEY_INITIALIZATION_COMPLETED_TIME = "initialization_completed_time";
    }

    /**
     * Rows reached through SERVICE_URI pair a service name with a status text.
     */
    public static final class Service {
        public static final String COLUMN_ID        = "_id";
        public static final String COLUMN_NAME      = "name";
        public static final String COLUMN_STATUS    = "status";

        /**
         * Values for the name column and for EXTRA_SERVICE_NAME.
         */
        public static final String PACKAGE_SERVICE          = "package";
        public static final String INITIALIZATION_SERVICE   = "initialization_service";
        public static final String BACKGROUND_SCAN_SERVICE  = "background_scan";
        public static final String FOREGROUND_SCAN_SERVICE  = "foreground_scan";
        public static final String BACKGROUND_UPDATE_SERVICE    = "background_update";
        public static final String BACKGROUND_TASK_SCHEDULER    = "background_task_scheduler";
        public static final String APP_VERIFICATION_SERVICE     = "app_verification";

        public static final String ACTION_PENDING_INSTALL       = "com.samsung.android.sm.security.service.ACTION_PENDING_INSTALL";

        /**
         * Values for the status column and for EXTRA_SERVICE_STATUS.
         */
        public static final String STATUS_STARTED               = "started";
        public static final String STATUS_COMPLETED             = "completed";
        public static final String STATUS_CANCELED              = "canceled";
        public static final String STATUS_TERMINATED            = "terminated";

        /**
         * Broadcast action names; the extras below carry the service name and status with a status
         * change.
         */
        public static final String ACTION_INIT_COMPLETED = "com.samsung.android.sm.security.service.ACTION_INIT_COMPLETED";
        public static final String ACTION_SERVICE_STATUS_CHANGED = "com.samsung.android.sm.security.service.ACTION_SERVICE_STATUS_CHANGED";
        public static final String ACTION_THREAT_PACKAGE_ADDED = "com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_ADDED";
        public static final String ACTION_THREAT_PACKAGE_REMOVED = "com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_REMOVED";

        public static final String EXTRA_SERVICE_NAME = "com.samsung.android.sm.security.service.EXTRA_SERVICE_NAME";
        public static final String EXTRA_SERVICE_STATUS = "com.samsung.android.sm.security.service.EXTRA_SERVICE_STATUS";

        /**
         * Intent action names for starting, canceling and deleting.
         */
        public static final String ACTION_START     = "com.samsung.android.sm.security.service.ACTION_START";
        public static final String ACTION_CANCEL    = "com.samsung.android.sm.security.service.ACTION_CANCEL";
        public static final String ACTION_DELETE    = "com.samsung.android.sm.security.service.ACTION_DELETE";
    }

    /**
     * Intent actions, extras and verdicts used when checking a package before install.
     */
    public static final class AppVerification {
        public static final String ACTION_VERIFICATION_REQUIRED = "com.samsung.android.sm.security.appverification.ACTION_VERIFICATION_REQUIRED";

        /**
         * Same key text as the platform's PackageManager verification id extra, so the id in a
         * platform verification intent can be read with it.
         */
        public static final String EXTRA_VERIFICATION_ID        = "android.content.pm.extra.VERIFICATION_ID";
        public static final String EXTRA_VERIFICATION_PENDING_EXPIRATION_TIME = "com.samsung.android.sm.security.appverification.EXTRA_VERIFICATION_PENDING_EXPIRATION_TIME";
        public static final String EXTRA_THREAT_NAME            = "com.samsung.android.sm.security.appverification.EXTRA_THREAT_NAME";
        public static final String EXTRA_THREAT_CATEGORY        = "com.samsung.android.sm.security.appverification.EXTRA_THREAT_CATEGORY";
        public static final String EXTRA_THREAT_DETECTED_TIME   = "com.samsung.android.sm.security.appverification.EXTRA_THREAT_DETECTED_TIME";
        public static final String EXTRA_LOCAL_SCAN_THREAT_DETECTED_TIME    = "com.samsung.android.sm.security.appverification.EXTRA_LOCAL_SCAN_THREAT_DETECTED_TIME";
        public static final String EXTRA_CLOUD_SCAN_THREAT_DETECTED_TIME    = "com.samsung.android.sm.security.appverification.EXTRA_CLOUD_SCAN_THREAT_DETECTED_TIME";
        public static final String EXTRA_THREAT_RISK            = "com.samsung.android.sm.security.appverification.EXTRA_THREAT_RISK";
        public static final String EXTRA_THREAT_URL             = "com.samsung.android.sm.security.appverification.EXTRA_THREAT_URL";

        /**
         * Standard MIME type of an Android package archive.
         */
        public static final String MIME_TYPE_PACKAGE            = "application/vnd.android.package-archive";

        /**
         * Verdict strings for allowing or rejecting a checked package.
         */
        public static final String VERIFICATION_ALLOW           = "VERIFICATION_ALLOW";
        public static final String VERIFICATION_REJECT          = "VERIFICATION_REJECT";

        /**
         * 60 × 60 × 1000 = 3,600,000 ms, one hour.
         */
        public static final long   VERIFICATION_DEFAULT_TIMEOUT = 60 * 60 * 1000;
    }

    /**
     * Authority shared by every URI below.
     */
    public static final String AUTHORITY = "com.samsung.android.sm.security.devicesecurityprovider";
    public static final String SMART_MANAGER_UI_PACKAGE = "com.samsung.android.sm";

    /**
     * Path segments appended to the authority, one per table.
     */
    public static final String PATH_HISTORY = "history";
    public static final String PATH_THREAT = "threat";
    public static final String PATH_PREFERENCE = "preference";
    public static final String PATH_SERVICE = "service";
    public static final String PATH_APP_VERIFICATION = "app_verification";

    public static final String PATH_SCAN_IN_PROGRESS = "scan_in_progress";

    /**
     * Operation names kept as plain strings.
     */
    public static final String OPERATION_INSERT = "insert";
    public static final String OPERATION_UPDATE = "update";
    public static final String OPERATION_DELETE = "delete";

    /**
     * Each URI is the content scheme, the authority, a slash and one path; THREAT_URI, for
     * example, ends in "/threat".
     */
    public static final Uri HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_HISTORY);
    public static final Uri THREAT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_THREAT);
    public static final Uri PREFERENCE_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_PREFERENCE);
    public static final Uri SERVICE_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_SERVICE);
    public static final Uri APP_VERIFICATION_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_APP_VERIFICATION);

    public static final Uri SCAN_IN_PROGRESS_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_SCAN_IN_PROGRESS);
};

/*
 * Defines the contract for the content provider under authority com.samsung.android.sm. Each
 * nested type covers one table or view and gives its name, its content URI, its MIME types and its
 * column names. Every content URI is AUTHORITY_URI with one path segment appended, and a few types
 * add a second segment for a sub-path. CommonColumns is an interface holding columns and exclusion
 * codes, and ExcludedApps and RogueAppsView inherit them by implementing it. Code that builds
 * queries relies on these exact strings, so renaming a column, table or path changes what every
 * caller reads and writes.
 */
package com.samsung.android.sm.base;

import android.net.Uri;
import android.provider.BaseColumns;

public class SmContract {
    /**
     * Content resolvers route each URI below to the provider registered under this authority
     * string.
     */
    public static final String AUTHORITY = "com.samsung.android.sm";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Setting Provider table
     */
    public static final class Settings implements BaseColumns {
        /**
         * The settings table is a key/value store: each row pairs a SETTING_KEY with its
         * SETTING_VALUE.
         */
        public static final String TABLE_NAME = "settings";
        /**
         * The dir type describes a set of rows and the item type a single row; every table below
         * follows the same pattern.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/Settings";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/Setting";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
        // columns
        public static final String SETTING_KEY = "key";
        public static final String SETTING_VALUE = "value";
        // battery policy
        public static final String SPCM_LOCKING_TIME_VALUE = "spcm_locking_time";
        public static final String SPCM_SWITCH = "spcm_switch";
        public static final String SM_MODE_IN_SETTING = "sm_mode_in_setting";
        public static final String ONE_DAY_BATTERY_THRESHOLD = "one_day_battery_threshold";
        public static final String ONE_HR_BATTERY_THRESHOLD = "one_hr_battery_threshold";
        public static final Uri BATTERY_POLICY_URI = Uri.withAppendedPath(CONTENT_URI, "battery_policy");
    }

    /**
     * App Freezer table
     */
    public static final class AppFreezer implements BaseColumns {
        /**
         * The table name is mixed case, so the URI path segment is exactly "AppFreezer", and URI
         * paths compare case-sensitively.
         */
        public static final String TABLE_NAME = "AppFreezer";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/AppFreezer";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/AppFreezer";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
        /**
         * These path strings omit the authority and equal the path parts of NOTI_COUNT_URI and
         * READ_COUNT_URI, for example "AppFreezer/notifiedCount". Keep each pair in step.
         */
        public static final String PATH_FOR_NOTIFIED_COUNT = TABLE_NAME + "/notifiedCount";
        public static final String PATH_FOR_READ_COUNT = TABLE_NAME + "/readCount";
        public static final Uri NOTI_COUNT_URI = Uri.withAppendedPath(CONTENT_URI, "notifiedCount");
        public static final Uri READ_COUNT_URI = Uri.withAppendedPath(CONTENT_URI, "readCount");

        // DEFAULT SORT ORDER
        public static final String DEFAULT_SORT_ORDER_LASTUSEDTIME_ASC = AppFreezer.LAST_USEDTIME + " ASC";

        // columns
        public static final String PACKAGE_NAME = "package_name";
        public static final String PACKAGE_TYPE = "packageType";
        public static final String LAST_USEDTIME = "lastUsedTime";
        public static final String IS_SMFREEZED = "isSMFreezed";
        public static final String IS_USERFORCE_STOPPED = "isUserForceStopped";
        public static final String NOTIFIED_COUNT = "notifiedCount";
        public static final String READ_COUNT = "readCount";
        public static final String IS_DEFAULTFREEZED = "isDefaultFreezed";
        public static final String IS_APPOPT_TARGET = "isAppOptTarget";
        public static final String AUTO_RUN = "autoRun";
        /**
         * These are the integer values stored in the autoRun column.
         */
        public static final int AUTO_RUN_OFF = 0;
        public static final int AUTO_RUN_ON = 1;
        public static final String RESET_TIME = "resetTime";
        public static final String VERSION_MGMT = "versionMgmt";
        public static final String USER_CHANGED = "userChanged";
        public static final String EXTRAS = "extras";
        /**
         * The value "9" is the same string as SmConstants.APPLOCKING_DB_EXTRA_NEVER_STOP and is
         * held as text, like those extras codes.
         */
        public static final String SPCM_WHITE_LIST_VALUE = "9";

    }

    /**
     * App Freezer white list
     */
    public static final class AppFreezerWhiteList implements BaseColumns {
        /**
         * A white-list row carries a package name plus five generic extras columns numbered 0 to
         * 4.
         */
        public static final String TABLE_NAME = "AppFreezerWhiteList";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/AppFreezerWhiteList";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/AppFreezerWhiteList";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

        /**
         * The package column uses the same name, "package_name", as AppFreezer, so one name can be
         * used in both tables.
         */
        public static final String COLUMN_NAME_PACKAGE_NAME = "package_name";
        public static final String COLUMN_NAME_EXTRAS_0 = "extras_0";
        public static final String COLUMN_NAME_EXTRAS_1 = "extras_1";
        public static final String COLUMN_NAME_EXTRAS_2 = "extras_2";
        public static final String COLUMN_NAME_EXTRAS_3 = "extras_3";
        public static final String COLUMN_NAME_EXTRAS_4 = "extras_4";
    }

    public static final class CrashInfo implements BaseColumns {
        /**
         * Here the name constant is TABLE_CRASH_INFO rather than TABLE_NAME, so code that expects
         * a TABLE_NAME field does not find it in this class.
         */
        public static final String TABLE_CRASH_INFO = "crash_info";

        //url
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_CRASH_INFO);

        /**
         * Crash information table columns.
         */
        public static final String COLUMN_PACKAGE = "package_name";
        public static final String COLUMN_CRASH_TYPE = "crash_type";
        public static final String COLUMN_CRASH_TIME = "crash_time";
        public static final String COLUMN_CRASH_COUNT = "crash_count";
        public static final String COLUMN_CRASH_STOPPED = "crash_stopped";

        /**
         * This evaluates to "crash_time ASC", oldest crash first.
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_CRASH_TIME + " ASC";

        /**
         * This evaluates to "crash_count DESC", so the rows with the most crashes come first.
         */
        public static final String DEFAULT_SORT_ORDER_CRASHCOUNT_DESC =
                COLUMN_CRASH_COUNT + " DESC";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/crash_info";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/crash_info";
    }

    /**
     * Crash information summary table
     */
    public static final class CrashInfoSummary implements BaseColumns {
        public static final String TABLE_CRASH_INFO_SUMMARY = "crash_info_summary";

        //url
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_CRASH_INFO_SUMMARY);

        /**
         * Crash information summary table columns.
         */
        public static final String COLUMN_PACKAGE = "package_name_touched";
        /**
         * The package column here is "package_name_touched", not the "package_name" used in
         * CrashInfo, so a query touching both tables must name each column explicitly.
         */
        public static final String COLUMN_USER_TOUCHED = "user_touched_cnt";

        /**
         * Both limits are strings, so numeric comparisons need parsing first.
         */
        public static final String ERROR_COUNT_THRESHOLD = "10";
        public static final String ERROR_DURATION_DAYS = "7";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/crash_info_summary";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/crash_info_summary";
    }

    /**
     * App Freezer Notification summary
     */
    public static final class NotificationSummary implements BaseColumns {
        /**
         * Each row combines a package, a notification type code, the last notified time, a dismiss
         * count and a threshold count.
         */
        public static final String TABLE_NAME = "notification_summary";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/notification_summary";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/notification_summary";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

        public static final String PACKAGE_NAME = "package_name";
        public static final String NOTIFICATION_TYPE = "notification_type";
        public static final String LAST_TIME_NOTIFIED = "last_time_notified";
        public static final String DISMISS_CNT = "dismiss_cnt";
        public static final String THRESHOLD_CNT = "threshold_cnt";

        /**
         * These are the codes stored in the notification_type column.
         */
        public static final int TYPE_BATTERY = 0;
        public static final int TYPE_CRASH = 1;
    }

    /**
     * Power-consuming package table
     */
    public static final class PowerConsumingPackages implements BaseColumns {
        public static final String TABLE_NAME = "power_consuming_package";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/power_consuming_package";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/power_consuming_package";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

        // default sort order
        public static final String DEFAULT_SORT_ORDER_NOTI_TIME_DESC = PowerConsumingPackages.COLUMN_NAME_NOTI_TIME + " DESC";
        /**
         * Both sort orders name the column through the class, as forward references to fields
         * declared below. They evaluate to "noti_time DESC" and "battery DESC".
         */
        public static final String DEFAULT_SORT_ORDER_BATTERY_DESC = PowerConsumingPackages.COLUMN_NAME_BATTERY + " DESC";
        // columns
        public static final String COLUMN_NAME_PACKAGENAME = "package_name";
        public static final String COLUMN_NAME_BATTERY = "battery";
        public static final String COLUMN_NAME_TIME = "time";
        public static final String COLUMN_NAME_NOTI_TIME = "noti_time";
        public static final String COLUMN_NAME_READ = "read";
        public static final String COLUMN_NAME_STOPPED = "stopped";
    }

    /**
     * Implementing CommonColumns gives this view _ID, COLUMN_PKG_NAME and the exclusion codes
     * alongside its own paths.
     */
    public static final class RogueAppsView implements CommonColumns {
        public static final String PATH_ROGUE_APPS = "path_rogue_apps";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH_ROGUE_APPS);

        /**
         * The view names differ from the URI path segments, so a query's path does not spell out
         * the name of the view behind it.
         */
        public static final String BATTERY_VIEW_NAME = "battery_view_for_rogue";
        public static final String CRASH_VIEW_NAME = "crash_view_for_rogue";

        /**
         * These relative paths, "path_rogue_apps/battery" and "path_rogue_apps/crash", equal the
         * path parts of BATTERY_URI and CRASH_URI.
         */
        public static final String PATH_FOR_BATTERY = PATH_ROGUE_APPS + "/battery";
        public static final String PATH_FOR_CRASH = PATH_ROGUE_APPS + "/crash";

        public static final Uri BATTERY_URI = Uri.withAppendedPath(CONTENT_URI, "battery");
        public static final Uri CRASH_URI = Uri.withAppendedPath(CONTENT_URI, "crash");

        /**
         * The type strings equal the final URI segments, so Uri.withAppendedPath(CONTENT_URI,
         * ROGUE_TYPE_CRASH) yields the same URI as CRASH_URI.
         */
        public static final String ROGUE_TYPE_BATTERY = "battery";
        public static final String ROGUE_TYPE_CRASH = "crash";

        public static final String COLUMN_BATTERY = "battery";
        /**
         * This is the same column name as CrashInfo.COLUMN_CRASH_COUNT, "crash_count".
         */
        public static final String COLUMN_CRASH_COUNT = "crash_count";
    }

    /**
     * Column declaration for common columns.
     */
    public static interface CommonColumns extends BaseColumns {
        /**
         * Database table column name for excluded package category.
         */
        public static final String COLUMN_EXCLUDE_CATEGORY = "exclude_category";

        /**
         * Database table column name for excluded package name
         */
        public static final String COLUMN_PKG_NAME = "package_name";

        /**
         * Database table column name for exclude type.
         */
        public static final String COLUMN_EXCLUDE_TYPE = "exclude_type";

        /**
         * Database table column name for base id.
         */
        public static final String COLUMN_ID = _ID;

        /**
         * Category for user installed apps.
         */
        public static final int EXCLUDE_CATEGORY_USER = 1;

        /**
         * Category for system apps.
         */
        public static final int EXCLUDE_CATEGORY_SYSTEM = 2;
        /**
         * Default sort order.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
        /**
         * Type for drain apps.
         */
        public static final int EXCLUDE_TYPE_DRAIN = 1;
        /**
         * Type for downloaded apps.
         */
        public static final int EXCLUDE_TYPE_DOWNLOAD_APPS = 2;
        /**
         * Type for ram cleanup.
         */
        public static final int EXCLUDE_TYPE_RAM = 3;
        /**
         * Type for SPCM.
         */
        public static final int EXCLUDE_TYPE_SPCM = 4;
        /**
         * Type for ultra data savings.
         */
        public static final int EXCLUDE_TYPE_UDS = 5;

        /**
         * Type for app locking apps list
         */
        public static final int EXCLUDE_TYPE_APPLOCKING_ALLOW_AUTO_APP = 6; // allow - autorun app
        public static final int EXCLUDE_TYPE_APPLOCKING_ALLOW_AUTO_INTENT = 7; // allow - autorun intent
        public static final int EXCLUDE_TYPE_APPLOCKING_ONLY_DISABLE_APP = 8; // only disable mode, not kill

        /**
         * The crash and malware types start at 20, apart from the range 1 to 8, so a new type must
         * take a value that no other entry in this list uses.
         */
        public static final int EXCLUDE_TYPE_CRASH = 20;
        public static final int EXCLUDE_TYPE_MALWARE = 21;
    }

    public static final class ExcludedApps implements CommonColumns {
        public static final String TABLE_EXCLUDE_APP = "excluded_app";

        /**
         * Content type for table. For directory
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/excluded_apps";
        /**
         * Content type for item.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/excluded_app";

        /**
         * The base URI for exclude app.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_EXCLUDE_APP);

    }

    /**
     * UDS/Ultra Data Savings background package name table
     */
    public static final class UltraDataSavingsPackage implements BaseColumns {
        public static final String TABLE_NAME = "ultra_data_savings_package";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ultra_data_savings_package";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/ultra_data_savings_package";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

        // columns
        public static final String COLUMN_NAME_START_TIME = "start_time";
        public static final String COLUMN_NAME_END_TIME = "end_time";
        public static final String COLUMN_NAME_BG_DATA_CONSUMED = "bg_data_consumed";
    }

    /**
     * This constant sits outside every table class, so callers refer to it as
     * SmContract.IGNORE_NOTITY.
     */
    public static final String IGNORE_NOTITY = "ignore_notify";
}

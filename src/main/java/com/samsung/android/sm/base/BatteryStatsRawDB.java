/*
 * Holds constants for reading battery statistics from the content provider at authority
 * com.sec.smartmanager.provider. It defines a few shared values and bit flags, then one nested
 * holder per table with that table's content URI and column names. Each URI is built once, when
 * its holder class loads, as SCHEME + AUTHORITY + path. Nothing here runs a query; callers pass
 * these URIs and keys to a ContentResolver.
 */
package com.samsung.android.sm.base;

import android.net.Uri;

public final class BatteryStatsRawDB {

    public static final String SCHEME = "content://";
    public static final String AUTHORITY = "com.sec.smartmanager.provider";

    public static final double ONE_HOUR_THRESHOLD =  -1.0;
    /**
     * 3,600,000 is 60 × 60 × 1000 milliseconds.
     */
    public static final long MILLIS_IN_HOUR = 3600000;

    /**
     * SCREEN_ON, SCREEN_OFF, SYSTEM_APP and NETWORK_USAGE are each a single distinct bit, so they
     * can be OR-ed into one int and tested separately.
     */
    public static final int SCREEN_ON = 0x04;
    public static final int SCREEN_OFF = 0x08;

    public static final int SYSTEM_APP = 0x10;

    public static final int NETWORK_USAGE = 0x20;

    private BatteryStatsRawDB() {}

    public static final class Packages {

        private Packages() {}

        public static final String PATH_PACKAGES = "/";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_PACKAGES);

        public static final String KEY_TIME = "time";
        public static final String KEY_LCD = "lcd_condition";
        public static final String KEY_USAGE_TIME = "usage_time";
        public static final String KEY_NETWORK_USAGE = "network_usage";
        public static final String KEY_POWER = "power";
        public static final String KEY_SCREEN_USAGE = "screen_usage";
        public static final String KEY_TOTALPOWER = "totalpower";
    }

    public static final class AllPowerTables {

        private AllPowerTables() {}

        public static final String PATH_TOTAL_POWER_TABLES = "/all";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_TOTAL_POWER_TABLES);

        public static final String KEY_TIME = "time";
        public static final String KEY_BATTERY_PERC = "batterypercent";
        public static final String KEY_POWER = "power";
        public static final String KEY_TOTALPOWER = "totalpower";
        public static final String KEY_BATTERY_DELTA = "batterydelta";
    }

    public static final class PowerConsumingPackagesInFramework {

        private PowerConsumingPackagesInFramework() {}

        /**
         * Unlike the two holders above, this path string and the ones below are private, so
         * callers reach these tables only through CONTENT_URI.
         */
        private static final String PATH_POWER_CONSUMMING_PACKAGES = "/power_consuming_packages";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_POWER_CONSUMMING_PACKAGES);

        public static final String KEY_TIME = "time";
        public static final String KEY_PERCENTAGE = "percentage";
        public static final String KEY_PACKAGE_NAME = "packageName";
        public static final String KEY_NOTIFIED_TIME = "notified_time";
    }

    public static final class BatteryDelta {

        private BatteryDelta() {}

        private static final String PATH_BATTERYDELTAS = "/Battery_Delta";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_BATTERYDELTAS);

        public static final String KEY_TIME = "time";
        public static final String KEY_LCD = "lcd_condition";
        public static final String KEY_BATTERY_PERC = "batterypercent";
        public static final String KEY_BATTERY_DELTA = "batterydelta";
    }

    public static final class PackageTables {

        private PackageTables() {}

        private static final String PATH_PACKAGETABLES = "/*";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_PACKAGETABLES);
    }
}

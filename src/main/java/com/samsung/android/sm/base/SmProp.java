/*
 * Collects the string keys for feature and setting properties as public constants, grouped by area
 * such as developer, screen, storage, battery and security. The class holds no state and no logic,
 * so each key is read straight from its field.
 */
package com.samsung.android.sm.base;

public class SmProp {

    // Dev only
    public static final String IS_DEVELOPER = "user.developer";
    public static final String IS_OWNER = "user.owner";

    // Smart manager common prop.
    public static final String TABLET = "screen.res.tablet";
    public static final String DUAL_SCREEN = "screen.hw.dual";

    public static final String ROGUE_ALERT = "dashboard.rogue.alert";
    public static final String TRAFFIC_MNGR = "chn.data.traffic_mngr";
    public static final String BIG_FONT_SCALE = "chn.donut.bigfont_scale";

    // Storage
    public static final String AUTO_CLEAN = "storage.junk.autoclean";
    /**
     * Each value is itself the lookup key, so editing a string, not the constant's name, changes
     * which stored property every user of that constant reads.
     */
    public static final String STORAGE_JUNK_LIST = "chn.storage.junkfile_list";
    public static final String STORAGE_DEEP_CLEAN = "chn.storage.deap_clean";
    public static final String DATA_USE_WARN_DLG = "chn.data_use_dlg";

    // Battery
    public static final String APP_PSV_GLOBAL = "battery.app.powersaving";

    public static final String RAM_SYSTEMAPP = "chn.ram.normal_system";

    public static final String DUAL_DASHBOARD = "chn.dualdashboard";

    public static final String ROOTING_ALERT = "chn.security.root_alert";

    public static final String REMOVE_SECURITY = "security.remove";
    public static final String SECURITY_LOCAL_CLOUD = "chn.security.local_clound_scan";
    public static final String PRIVATE_APPLOCK = "chn.private.applock";

    public static final String UDS = "ind.uds";
    public static final String TEST_FROM_SETUPWIZARD = "test.from.setupwizard";

    public static final String HIDE_SM_FROMSETTING = "chn.launchstyle.nosettingmenu";

    public static final String AUTORUN = "chn.autorun";
}

/*
 * Holds constant keys and codes shared across the package: preference and setting names, intent
 * extra keys, file-type codes, app-locking state codes and autorun policy keys, with no behaviour
 * of their own.
 */
package com.samsung.android.sm.base;

public class SmConstants {
    /* SILENT RESET CONSTANT */
    public static final String SETTING_AUTO_SILENT_RESET = "sec_silent_auto_reset";
    public static final String SILENT_RESET_PARAM = "silent.sec";
    public static final int START_AUTO_RESET_MESSAGE = 1;

    public static final String PREF_UT_LOG_ENABLED = "sm_ut_log_enabled";
    public static final String PREF_FORCE_10_MINS = "sm_applocking_force_10mins";
    public static final String PREF_IS_TESTER_MODE = "sm_is_tester_mode";

    /**
     * Both locking times are kept as decimal strings, not ints, so any arithmetic needs parsing
     * first. The autorun value is the larger one, 168 against 72.
     */
    public static final String SPCM_AUTO_RUN_LOCKING_TIME = "168";
    public static final String SPCM_LOCKING_TIME = "72";

    // Intent keys telling where the screen was entered from
    public static final String KEY_FROM_NOTI = "fromNoti";
    public static final String KEY_FROM_WIDGET = "fromWidget";

    // enter type that from notification
    public static final int ENTER_TYPE_NOTIFICATION = 1;
    public static final String USER_ENTER_TYPE = "user_enter_type";

	/**
	 * The FILE_TYPE_* codes reuse small integers. FILE_TYPE_LARGE_FILE and FILE_TYPE_IMAGE are
	 * both 0, VIDEO and APK are both 1, MUSIC and INFREQUENTLY are both 2. A code therefore only
	 * has meaning together with the category it was stored under.
	 */
	public static final int FILE_TYPE_LARGE_FILE = 0;
	public final static int FILE_TYPE_VIDEO = 1;
	public final static int FILE_TYPE_IMAGE = 0;
	public final static int FILE_TYPE_MUSIC = 2;
	public final static int FILE_TYPE_DOCUMENT = 4;
	public final static int FILE_TYPE_APP = 3;
	public final static int FILE_TYPE_APK = 1;
	public final static int FILE_TYPE_INFREQUENTLY = 2;

	/**
	 * These large-file codes agree with FILE_TYPE_* for image (0), video (1) and music (2), but
	 * document is 3 here and 4 there, so the two sets must not be swapped.
	 */
	public final static int LARGE_FILE_TYPE_VIDEO = 1;
	public final static int LARGE_FILE_TYPE_IMAGE = 0;
	public final static int LARGE_FILE_TYPE_MUSIC = 2;
	public final static int LARGE_FILE_TYPE_DOCUMENT = 3;
	public final static int LARGE_FILE_TYPE_INFREQUENTLY = 4;
	
	/**
	 * The product is evaluated in long arithmetic: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
	 */
	public final static long RECENTLY_USED_THRESHOLD = 7L * 24L * 60L * 60L * 1000L; // 7 day
    public static final String USER_FILE_TYPE = "user_file_type";

	public static final String PREF_APPLOCKING_NOTIFY_ALWAYS= "sm_applocking_notify_always";

    public static final String SETTING_CONNECTIVITY_DISABLE = "sm_connectivity_disable";
    public static final String SETTING_CONNECTIVITY_TIME_ID = "sm_connectivity_time_id";

    public static final String PREF_TESTER_MODE = "testermode";
    /**
     * This is a regular expression. With String.matches it accepts any text containing the middle
     * part anywhere, because the leading and trailing .* absorb everything around it.
     */
    public static final String OPEN_TESTER_MODE_KEYWORD = ".*Please_Think_User.*";

    public static final String PREF_APPLOCKING = "applocking";
    public static final String PREF_APPLOCKING_DONOTSHOWAGAIN_NOTI = "doNotShowAgainApplock_noti";
    public static final String PREF_SETTING = "sm_setting";
    public static final String LOW_SPACE_THRESHOLD = "low_space_threshold";

    public static final String PREF_APPLOCKING_KEY_LAST_NOTIFIED_TIME = "last_notified_time";
    public static final String PREF_APPLOCKING_KEY_SHOULD_NOTIFY = "should_notify";
    public static final String PREF_APPLOCKING_SHOW_COUNT = "show_dialog_count";
    public static final String APPLOCKING_INTENT_EXTRA_STOP_PKG = "stop_packages";
    public static final String APPLOCKING_INTENT_EXTRA_TARGET_PKG = "target_package";
    /**
     * These text codes belong to the app-locking extras. The value "9" is the same string as
     * SmContract.AppFreezer.SPCM_WHITE_LIST_VALUE.
     */
    public static final String APPLOCKING_DB_EXTRA_NO_STOP = "0";
    public static final String APPLOCKING_DB_EXTRA_STOPING = "1";
    public static final String APPLOCKING_DB_EXTRA_PRE_NO_STOP = "2";
    public static final String APPLOCKING_DB_EXTRA_NEVER_STOP = "9";
    /**
     * These int codes 0 and 1 parallel the text codes "0" and "1" above but have a different type,
     * so a comparison must use the form matching the stored value.
     */
    public static final int APPLOCKING_DB_ISSMFREEZED_NO_STOP = 0;
    public static final int APPLOCKING_DB_ISSMFREEZED_STOPING = 1;
    public static int REQUEST_CM_SDK_STORAGE_PERMISSION_CODE = 1;

    public static String GRANT_CM_SDK_PERMISION_RESULT = "grantResults";
    /**
     * The two key names and the autorun policy value are used together: VALUE_AUTORUN_POLICY_NAME
     * is the value that goes with KEY_AUTORUN_POLICY_NAME.
     */
    public static final String KEY_AUTORUN_POLICY_NAME = "POLICY_NAME";
    public static final String KEY_AUTORUN_SYSTEM_PKG = "PACKAGE_NAME";
    public static final String VALUE_AUTORUN_POLICY_NAME = "autorun";
}

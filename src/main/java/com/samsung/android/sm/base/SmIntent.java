/*
 * Holds string constants for intent actions, component class names, extra keys and request codes.
 * Some of these are grouped into nested classes for the settings app, the force-stop and uninstall
 * dialogs, and head-up notifications. The instance methods build Intents ready to send: some open
 * settings screens, adding the no-headers extra for tablet layouts, and one opens an activity in
 * this class's own package. Two more are broadcasts that apply the autorun policy to a package
 * list or lift it. The methods keep no state, and each call returns a new Intent.
 */
package com.samsung.android.sm.base;

import android.content.Intent;

import java.util.ArrayList;

public class SmIntent {	
	/**
	 * Holds the same string as Settings.PACKAGE_NAME_SETTINGS. getPsmIntent, getUpsmIntent and
	 * getStorageUsageIntent use this top-level copy.
	 */
	public static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
	public static final String PACKAGE_NAME_CLEANMASTER = "com.cleanmaster.sdk";

	/**
	 * The nested activity class is written with $ because setClassName takes the binary class
	 * name.
	 */
	public static final String SETTING_STORAGE_ACTIVITY = "com.android.settings.Settings$StorageSettingsActivity";

	public static final String CLASS_BATTERY_HEADUP_NOTI = "com.samsung.android.sm.ui.notification.BatteryHeadUpNotificationService";	

	public static final String PARAM_CLEAN_RESIDUAL_PKG = "packagename";
	public static final String POWER_SAVING_MENU_ACTION = "com.samsung.settings.POWER_SAVING_SETTINGS";

	public static final String ACTION_CM_SDK_PERMISION = "com.cleanmaster.requestStoragePermission";

	/**
	 * Actions in the app's own namespace. Intent filters and receivers compare action strings
	 * literally, so both sides must use these exact values.
	 */
	public static final String ACTION_PERIODIC_CLEAN_JUNK = "com.samsung.android.sm.ACTION_PERIODIC_CLEAN_JUNK";
	public static final String ACTION_REPORT_AUTORESET = "com.samsung.android.sm.ACTION_REPORT_AUTORESET";
	public static final String ACTION_REPORT_AUTORUNLIST = "com.samsung.android.sm.ACTION_REPORT_AUTORUNLIST";
	public static final String ACTION_REPORT_SPCMLIST = "com.samsung.android.sm.ACTION_REPORT_SPCMLIST";
	public static final String ACTION_AUTOCLEAN_TESTERMODE = "com.samsung.android.sm.ACTION_TESTER_MODE_AUTO_CLEAN";
	
	public static final String ACTION_CLEAN_RESIDUAL = "com.samsung.android.sm.ACTION_CLEAN_RESIDUAL";
	
	public static final String ACTION_BLOCK_AUTORUN = "com.samsung.android.sm.ACTION_BLOCK_AUTORUN";
	public static final String ACTION_DISABLE_AUTORUN = "com.samsung.android.sm.ACTION_DISABLE_AUTORUN";

	public static final String ACTION_ROGUE_DIALOG = "com.samsung.android.sm.ACTION_ROGUE_DLG";
	public static final String ACTION_RESOLVE_RUGUE_DIALOG_ACTIVITY = "com.samsung.android.sm.ACTION_RESOLVE_RUGUE_DIALOG";
	public static final String ACTION_STORAGE_DIALOG = "com.samsung.android.sm.ACTION_STORAGE_DIALOG";
	public static final String ACTION_ROGUE_RESOLVE_BUTTON = "com.samsung.android.sm.ACTION_ROGUE_RESOLVE_BUTTON";
	public static final String ACTION_CRASH_DISMISS_BUTTON = "com.samsung.android.sm.ACTION_CRASH_DISMISS_BUTTON";
	public static final String ACTION_FORCE_STOP_BUTTON = "com.samsung.android.sm.ACTION_FORCE_STOP_BUTTON";
	public static final String ACTION_UNINSTALL_BUTTON = "com.samsung.android.sm.ACTION_UNINSTALL_BUTTON";
	/**
	 * These two reproduce platform action strings. ACTION_POWER_USAGE_SUMMARY has the same value
	 * as Intent.ACTION_POWER_USAGE_SUMMARY, which getBatteryUsageIntent uses instead.
	 */
	public static final String ACTION_MANAGE_PERMISSIONS = "android.intent.action.MANAGE_PERMISSIONS";
	public static final String ACTION_POWER_USAGE_SUMMARY = "android.intent.action.POWER_USAGE_SUMMARY";
	public static final String ACTION_LOGGING_ABNORMAL_APP_LIST = "com.samsung.android.sm.ACTION_LOGGING_ABNORMAL_APP_LIST";
	public static final String ACTION_LOCATION_POWER_CONSUMING_NOTI_DETECT = "com.samsung.android.sm.ACTION_LOCATION_POWER_CONSUMING_NOTI_DETECT";
	public static final String ACTION_LOCATION_POWER_CONSUMING_NOTI_RESULT = "com.samsung.android.sm.ACTION_LOCATION_POWER_CONSUMING_NOTI_RESULT";
	
	public static final String ACTION_AUTO_CLEAN = "com.samsung.android.sm.ACTION_AUTO_CLEAN";
	public static final String ACTION_AUTO_RESET = "com.samsung.android.sm.ACTION_AUTO_RESET";

    public static final String ACTION_APPLOCKING_VIEW = "com.samsung.android.sm.ACTION_APPLOCKING_VIEW";
	public static final String ACTION_SILENT_NOTI_CONFIG = "com.samsung.android.sm.ACTION_SILENT_NOTI_CONFIG";

    /**
     * These two actions sit under the system server's namespace rather than the app's.
     * getBlockAutoRunSystemBrIntent and getAllowAutoRunSystemBrIntent set them on their
     * broadcasts.
     */
    public static final String ACTION_AUTORUN_POLICY_UI_TRIGGER = "com.samsung.android.server.am.ACTION_UI_TRIGGER_POLICY";
    public static final String ACTION_AUTORUN_POLICY_UI_CANCEL = "com.samsung.android.server.am.ACTION_UI_CANCEL_POLICY";
	public static final String ACTION_APPLOCKING_NOTI_CHECK_BR = "com.samsung.android.sm.ACTION_APPLOCKING_NOTI_BROADCAST";
	
	public static final String ACTION_VOC_RESULT = "com.samsung.android.sm.ACTION_RESULT";
	public static final String ACTION_VOC_SIMPLE_ALL = "com.samsung.android.sm.ACTION_SIMPLE_CLEAN_ALL";
	public static final String ACTION_VOC_BATTERY = "com.samsung.android.sm.ACTION_VOC_BATTERY";
	public static final String ACTION_VOC_RAM = "com.samsung.android.sm.ACTION_VOC_RAM";
	
	public static final String ACTION_VOC_SECURITY = "com.samsung.android.sm.ACTION_VOC_SECURITY";
	public static final String ACTION_VOC_STORAGE = "com.samsung.android.sm.ACTION_VOC_STORAGE";
	public static final String ACTION_VOC_STORAGE_AUTO_CLEAN = "com.samsung.android.sm.ACTION_VOC_STORAGE_AUTO_CLEAN";
	public static final String KEY_NOTIFICATION_ID = "notification_id";
	public static final String KEY_PROBLEMATIC_PACKAGES = "problematic_packages";

	/**
	 * Readers must look the value up under the literal string this constant holds.
	 */
	public static final String KEY_TITLE_ID = "tile_id";
	
	public static final String EXTRA_NOTI_STREAM_VOL = "noti_stream_vol";
	
	/**
	 * Request codes, each a different value. PendingIntents that are otherwise equal are told
	 * apart by request code.
	 */
	public static final int REQUEST_CODE_SILENT_NIGHT = 2343;
	public static final int REQUEST_CODE_UT_LOG = 2344;
	public static final int REQUEST_CODE_AUTO_RESET = 2345;
	public static final int REQUEST_CODE_AUTO_CLEAN = 2352;
	public static final int REQUEST_CODE_SILENT_NOTI_CONFIG = 2353;
	public static final int REQUEST_CODE_APPLOCKING = 2354;

	/**
	 * Component and extra names for the settings app. SETTINGS_EXTRA_NO_HEADERS is the key that
	 * the builders below set to true for tablet layouts.
	 */
	public static class Settings {
		public static final String PACKAGE_NAME_SETTINGS = "com.android.settings";

		public static final String SETTINGS_EXTRA_NO_HEADERS = ":android:no_headers";

		/**
		 * Fully qualified activity class names for use with setClassName. The
		 * PSM_LEGACY_SINCE_M_INTENT and UPSM_LEGACY_INTENT values equal the literals that
		 * getPsmIntent and getUpsmIntent pass.
		 */
		public static final String PSM_LEGACY_INTENT = "com.android.settings.Settings$PowerSavingModeSettings2014Activity";
		public static final String PSM_LEGACY_SINCE_M_INTENT = "com.android.settings.Settings$GenericPowerSavingModeActivity";
		public static final String UPSM_LEGACY_INTENT = "com.android.settings.Settings$UltraPowerSavingModeActivity";
		public static final String FAST_WIRELESS_LEGACY_INTENT = "com.android.settings.Settings$DockSettingsActivity";
		public static final String APP_PERMISSION_ACTIVITY = "com.sec.android.app.cm.ui.CMApplicationListActivity";
		public static final String APP_PERMISSION_CLASS = "com.sec.android.app.capabilitymanager";
		public static final String SETTING_RUNNING_SERVICES_ACTIVITY = "com.android.settings.RunningServices";
		public static final String RUNNING_SVC_ACTION = "com.samsung.settings.action.RUNNING_SERVICES";
		public static final String DATA_USAGE_ACTIVITY = "com.android.settings.Settings$DataUsageSummaryActivity";
	}
	
	public static class ForceStopApp {
		public static final String ACTION_OPEN_END_DIALOG_ACTIVITY = "com.samsung.android.sm.ACTION_END_DIALOG";
	}
	
	public static class UnInstallApp {
		/**
		 * The dialog message travels under this key alongside the uninstall dialog action.
		 */
		public static final String KEY_UNINSTALL_DIALOG_MSG = "uninstall_dialog_msg";
		public static final String ACTION_OPEN_UNINSTALL_DIALOG_ACTIVITY = "com.samsung.android.sm.ACTION_UNINSTALL_DIALOG";
	}
	
	/**
	 * Service class names, plus the actions and extra keys, for head-up notifications about
	 * crashed apps and storage.
	 */
	public static class Notifications {
		public static final String CLASS_CRASH_HEADUP_NOTI = "com.samsung.android.sm.ui.notification.CrashedAppHeadUpNotificationService";
		public static final String CLASS_STORAGE_HEADUP_NOTI = "com.samsung.android.sm.ui.notification.StorageHeadUpNotificationService";
		
		public static final String ACTION_SHOW_HEADUP_CRASHAPP = "com.samsung.android.sm.ACTION_SHOW_HEADUP_CRASHAPP";
		public static final String ACTION_SHOW_HEADUP_STORAGE = "com.samsung.android.sm.ACTION_SHOW_HEADUP_STORAGE";
		
		public static final String HEADUP_REMOVE_CACHE_BTN_ACTION = "com.samsung.android.sm.ACTION_REMOVE_CACHE_DATA";
		public static final String HEADUP_GOTO_APP_CANCEL_BTN_ACTION = "com.samsung.android.sm.ACTION_STORAGE";
		
		public static final String KEY_HEADUP_CRASHAPP_LIST = "crashapp_list";
		public static final String KEY_HEADUP_STORAGE_SIZE = "storage_size";
		public static final String KEY_HEADUP_STORAGE_TYPE = "storage_type";
	}
	
	/**
	 * isTablet comes from the caller here, while getPsmIntent and getUpsmIntent check
	 * SmApplication.is("screen.res.tablet") themselves. Only the action is set, so the system
	 * resolves which activity shows power usage. The "from" extra tells that activity who opened
	 * it.
	 */
	public Intent getBatteryUsageIntent(boolean isTablet) {		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_POWER_USAGE_SUMMARY);
		intent.putExtra("from", "smartmanager");
		if(isTablet) {
			intent.putExtra(Settings.SETTINGS_EXTRA_NO_HEADERS, true); // for tablet
		}
		return intent;
	}
	
	/**
	 * Targets the settings activity by explicit package and class. startActivity therefore throws
	 * ActivityNotFoundException if the class is absent, with no fallback to another handler.
	 */
	public Intent getPsmIntent() {		
		Intent intent = new Intent();
		intent.setClassName(PACKAGE_NAME_SETTINGS, "com.android.settings.Settings$GenericPowerSavingModeActivity");
		if (SmApplication.is("screen.res.tablet"))
			intent.putExtra(Settings.SETTINGS_EXTRA_NO_HEADERS, true);
		return intent;		
	}
	
	public Intent getUpsmIntent() {		
		Intent intent = new Intent();
		intent.setClassName(PACKAGE_NAME_SETTINGS, "com.android.settings.Settings$UltraPowerSavingModeActivity");
		if (SmApplication.is("screen.res.tablet"))
			intent.putExtra(Settings.SETTINGS_EXTRA_NO_HEADERS, true);
		return intent;		
	}	
	
	/**
	 * Uses an explicit component like getPsmIntent, but the tablet flag is passed in by the
	 * caller.
	 */
	public Intent getStorageUsageIntent(boolean isTablet) {		
		Intent intent = new Intent();
		intent.setClassName(PACKAGE_NAME_SETTINGS, SETTING_STORAGE_ACTIVITY);
		if(isTablet) {
			intent.putExtra(Settings.SETTINGS_EXTRA_NO_HEADERS, true); // for tablet
		}
		return intent;
	}

	/**
	 * Explicit component in the app's own package; no extras are added.
	 */
	public Intent getSecurityEulaActivityFromSetupWizard()
	{
		Intent intent = new Intent();
		intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.app.security.SecurityEulaActivity");
		return intent;
	}
	
	/**
	 * Names the policy "autorun" and attaches the package list under PACKAGE_NAME. As an
	 * ArrayList, the list goes in through the Serializable overload of putExtra. The Intent is
	 * only built here and not sent, so the caller must broadcast it.
	 */
	public Intent getBlockAutoRunSystemBrIntent(ArrayList<String> pkgListWillBeBlockedBySystem) {
		Intent systemIntentToForceStopPackage = new Intent(ACTION_AUTORUN_POLICY_UI_TRIGGER);
		systemIntentToForceStopPackage.putExtra("POLICY_NAME", "autorun");
		systemIntentToForceStopPackage.putExtra("PACKAGE_NAME", pkgListWillBeBlockedBySystem);
		
		return systemIntentToForceStopPackage;
	}
	
	/**
	 * Carries the same extras as the block intent, and only the action differs. The receiver
	 * therefore tells block from allow by action alone.
	 */
	public Intent getAllowAutoRunSystemBrIntent(ArrayList<String> pkgListWillBeUnblockedBySystem) {
		Intent systemIntentToForceStopPackage = new Intent(ACTION_AUTORUN_POLICY_UI_CANCEL);
		systemIntentToForceStopPackage.putExtra("POLICY_NAME", "autorun");
		systemIntentToForceStopPackage.putExtra("PACKAGE_NAME", pkgListWillBeUnblockedBySystem);
		
		return systemIntentToForceStopPackage;
	}
}

/*
 * Runnable that performs one of two startup jobs for the provider, chosen by mode. Mode 0 records
 * the power-saving state, trims the event log and starts the initialization service. It then
 * either marks the service states terminated or records the scan and update job states, depending
 * on emergency, power-saving and usage-permission checks. Any other mode sends an analytics event
 * and starts the security engine initialization service.
 */
package devicesecurity;

import android.content.Context;
import android.provider.Settings;

import app.seatbelt.SeatbeltLog;
import com.samsung.android.sm.devicesecurity.DeviceSecurityProvider;
import com.samsung.android.sm.devicesecurity.InitializationService;
import com.samsung.android.sm.devicesecurity.ServiceData;

public final class DeviceSecurityInitTask implements Runnable {
    /**
     * 0 selects the full startup sequence; every other value takes the default branch.
     */
    public final int mode;
    public final DeviceSecurityProvider provider;

    public DeviceSecurityInitTask(DeviceSecurityProvider deviceSecurityProvider, int mode) {
        this.mode = mode;
        provider = deviceSecurityProvider;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                boolean isUpsm;
                boolean isEmergency;

                Context context = provider.getContext();

                PreferenceStore preferenceStore = new PreferenceStore(context);
                JobRegistrar jobRegistrar = new JobRegistrar(context);

                // Each setting counts as on only when it reads exactly 1; a missing setting
                // defaults to 0 and counts as off.
                isUpsm = Settings.System.getInt(context.getContentResolver(), "ultra_powersaving_mode", 0) == 1;
                isEmergency = Settings.System.getInt(context.getContentResolver(), "emergency_mode", 0) == 1;

                //upsm 정보 업데이트
                synchronized (PreferenceStore.LOCK) {
                    preferenceStore.putString("upsm_enabled", Boolean.toString(isUpsm));
                }
                // 로그 삭제
                EventLogger.deleteOldEvents(context, System.currentTimeMillis() - 72*60*60*1000);

                InitializationService.startService(context, "app_protection_init", "com.samsung.android.sm.security.service.ACTION_START");

                // The stored flag read by isUpsmEnabled is checked after the write above,
                // alongside the two live settings; all three must be off.
                if (!isEmergency && !isUpsm && !preferenceStore.isUpsmEnabled()) {
                    // Service states are set to terminated only when usage is allowed and
                    // isSupportedRegion holds. Every other path records the scan and update job
                    // states.
                    if (preferenceStore.isFunctionUsageAllowed() && PreferenceStore.isSupportedRegion()) {
                        // reset every service state to terminated
                        ServiceData store = new ServiceData(context);
                        store.setServiceStatus("package", "terminated");
                        store.setServiceStatus("foreground_scan", "terminated");
                        store.setServiceStatus("background_update", "terminated");
                        store.setServiceStatus("background_scan", "terminated");
                        store.setServiceStatus("app_verification", "terminated");
                        store.setServiceStatus("foreground_update", "terminated");
                        store.setServiceStatus("background_scloud_scan", "terminated");
                    } else {
                        SeatbeltLog.info("feature is disabled or not activated");
                        jobRegistrar.recordScanJobState();
                        jobRegistrar.recordUpdateJobState();
                    }
                } else {
                    // Emergency or power-saving mode skips the terminated reset and only records
                    // the job states.
                    jobRegistrar.recordScanJobState();
                    jobRegistrar.recordUpdateJobState();
                    SeatbeltLog.info("UPSM is enabled or in the Emergency mode. quitting");
                }

                return;
            }
            default: {
                // Sends the AMEN analytics event with a null second argument before starting the
                // engine service under its own tag and action.
                AnalyticsLogger.sendSALog("AMEN", null);

                InitializationService.startService(provider.getContext(), "security_engine_init", "com.samsung.android.sm.security.service.ACTION_SECURITY_ENGINE_INIT");

                return;
            }
        }
    }
}

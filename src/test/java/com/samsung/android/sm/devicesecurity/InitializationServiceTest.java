/*
 * Checks the start-up work that runs when the provider is created, and the engine set-up that
 * follows EULA acceptance. Start-up completes the initialization service row, stores default
 * preferences and enqueues a single scheduler work. Acceptance loads the bundled database, records
 * its version and completion time, and broadcasts an engine update to the security package. A
 * system property turns the engine set-up off; the After method clears it so later tests run with
 * it on.
 */
package com.samsung.android.sm.devicesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import devicesecurity.PreferenceStore;
import devicesecurity.ProviderUris;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitializationServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final PreferenceStore prefs = new PreferenceStore(app);

    @After
    public void enableAntiMalware() {
        System.clearProperty("CscFeature_SmartManager_DisableAntiMalware");
    }

    @Test
    public void startRunsTheInitializationToItsEnd() throws Exception {
        AppStart start = new AppStart();
        // The status is read from the initialization service's row through the provider.
        assertEquals("completed", start.status("initialization_service"));
        assertEquals("true", prefs.getString("eula_notification_enable"));
        // 86400000 ms is 24 hours.
        assertEquals("86400000", prefs.getString("local_database_update_interval"));
        assertTrue(prefs.getString("security_engine_term_and_condition").contains("terms and conditions"));
        assertNotNull(prefs.getString("security_engine_term_and_condition_version"));
        // Usage stays "false" until the EULA is accepted.
        assertEquals("false", prefs.getString("permission_function_usage"));
        List<WorkInfo> scheduler = WorkManager.getInstance(app).getWorkInfosForUniqueWork("backgroundTaskSchedulerWorkName").get();
        // The unique work holds exactly one entry, tagged with the scheduler class and not
        // cancelled.
        assertEquals(1, scheduler.size());
        assertTrue(scheduler.get(0).getTags().contains(BackgroundTaskScheduler.class.getName()));
        assertFalse(scheduler.get(0).getState() == WorkInfo.State.CANCELLED);
    }

    @Test
    public void acceptingTheEulaLoadsTheBundledEngineDatabase() throws Exception {
        new AppStart().acceptEula();
        assertEquals("20240101.20240101", prefs.getString("local_database_version"));
        // The completion time is recorded only after the database has loaded.
        assertTrue(prefs.getLong("initialization_completed_time") > 0);
        assertTrue(engineUpdateBroadcast());
    }

    @Test
    public void noEngineDatabaseWhereAntiMalwareIsDisabled() throws Exception {
        AppStart start = new AppStart();
        // Set after start-up but before acceptance, so only the engine set-up triggered by
        // acceptance sees it.
        System.setProperty("CscFeature_SmartManager_DisableAntiMalware", "true");
        prefs.putString("permission_function_usage", "true");
        // Waits until the engine set-up work has finished so that the checks below see its final
        // state.
        AppStart.await(() -> start.finished("security_engine_init"));
        assertNull(prefs.getString("local_database_version"));
        // 0 is what an unset long reads as, so no completion time was recorded.
        assertEquals(0, prefs.getLong("initialization_completed_time"));
        assertFalse(engineUpdateBroadcast());
    }

    private boolean engineUpdateBroadcast() {
        // Looks through every broadcast sent in this test and matches both the action and the
        // target package.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.android.sm.AmEngine.UPDATE".equals(intent.getAction())
                    && ProviderUris.securityPackageName.equals(intent.getPackage())) {
                return true;
            }
        }
        return false;
    }
}

package com.samsung.android.sm.devicesecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;

import devicesecurity.ProviderUris;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host (README, "Start"); Surefire's default run leaves it
 * out by its name. Robolectric creates the application from the manifest; this does the host's
 * part: it creates the provider (whose onCreate starts the first-run initialization), waits for
 * that work to end, prints what it wrote and enqueued, then opens the first screen and prints what
 * it shows. The tests start the app through the same two helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final String AUTHORITY = "com.samsung.android.sm.security.devicesecurityprovider";

    /**
     * Creates the provider as the system does on the app's start. Under Robolectric an in-process
     * call carries no calling package, so the app's own calls are given the app's package.
     */
    static DeviceSecurityProvider startProvider(Context app) {
        ContentProviderController<DeviceSecurityProvider> controller = Robolectric.buildContentProvider(DeviceSecurityProvider.class);
        shadowOf(controller.get()).setCallingPackage(app.getPackageName());
        return controller.create(AUTHORITY).get();
    }

    /** Starts the provider and waits until its first-run initialization work has ended. */
    static DeviceSecurityProvider start(Context app) throws Exception {
        DeviceSecurityProvider[] provider = new DeviceSecurityProvider[1];
        runWork(app, "app_protection_init", () -> provider[0] = startProvider(app));
        return provider[0];
    }

    /** Runs trigger, then waits until WorkManager has ended a new work under uniqueName. */
    static WorkInfo runWork(Context app, String uniqueName, Runnable trigger) throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        // WorkManager outlives a test: a work that an earlier test left unfinished (its main-looper
        // message dropped at that test's end) would keep the new one out
        workManager.cancelUniqueWork(uniqueName).getResult().get();
        List<UUID> before = new ArrayList<>();
        for (WorkInfo info : workManager.getWorkInfosForUniqueWork(uniqueName).get()) {
            before.add(info.getId());
        }
        trigger.run();
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            for (WorkInfo info : workManager.getWorkInfosForUniqueWork(uniqueName).get()) {
                if (!before.contains(info.getId()) && info.getState().isFinished()) {
                    return info;
                }
            }
        }
        throw new AssertionError(uniqueName + " did not end");
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + " created");
        WorkInfo init = runWork(app, "app_protection_init", () -> startProvider(app));
        System.out.println("provider " + AUTHORITY + " created; its first-run initialization work " + init.getState());
        for (Uri table : new Uri[] {ProviderUris.serviceUri, ProviderUris.preferenceUri}) {
            try (Cursor rows = app.getContentResolver().query(table, null, null, null, null)) {
                System.out.println(table.getLastPathSegment() + " rows: " + rows.getCount());
                while (rows.moveToNext()) {
                    String value = rows.getString(2).replaceAll("\\s+", " ");
                    System.out.println("  " + rows.getString(1) + " = " + (value.length() > 60 ? value.substring(0, 57) + "..." : value));
                }
            }
        }
        for (String name : new String[] {"app_protection_init", "backgroundTaskSchedulerWorkName"}) {
            for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()) {
                System.out.println("work " + name + ": " + info.getState() + " " + info.getTags());
            }
        }
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            System.out.println("broadcast " + intent.getAction() + " " + intent.getExtras());
        }

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton permissionSwitch = (CompoundButton) screen.binding.permissionSwitch.getChildAt(0);
        System.out.println("first screen " + screen.getClass().getSimpleName() + ": title \"" + screen.getTitle()
                + "\", switch " + (permissionSwitch.isChecked() ? "on" : "off")
                + (permissionSwitch.isEnabled() ? "" : " (disabled)")
                + ", summary " + (screen.binding.summaryText.getVisibility() == View.VISIBLE
                        ? "\"" + screen.binding.summaryText.getText() + "\"" : "hidden"));
    }
}

package com.samsung.android.sm.devicesecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.samsung.android.sm.devicesecurity.ui.SettingsActivity;

import devicesecurity.ProviderUris;

import java.util.Collections;
import java.util.List;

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
 * it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final String AUTHORITY = "com.samsung.android.sm.security.devicesecurityprovider";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + " created");
        // Under Robolectric an in-process call carries no calling package: the app's own calls
        // are given the app's package.
        ContentProviderController<DeviceSecurityProvider> provider = Robolectric.buildContentProvider(DeviceSecurityProvider.class);
        shadowOf(provider.get()).setCallingPackage(app.getPackageName());
        provider.create(AUTHORITY);
        List<WorkInfo> init = Collections.emptyList();
        for (long end = System.currentTimeMillis() + 60000; init.isEmpty() || !init.get(0).getState().isFinished(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the first-run initialization did not end");
            }
            ShadowLooper.idleMainLooper();
            init = WorkManager.getInstance(app).getWorkInfosForUniqueWork("app_protection_init").get();
        }
        System.out.println("provider " + AUTHORITY + " created; its first-run initialization work " + init.get(0).getState());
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

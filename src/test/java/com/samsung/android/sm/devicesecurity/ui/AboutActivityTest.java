/*
 * Checks the about screens under Robolectric: the app version, the store's check for a newer
 * version, the security engine update button and the two EULA views. The store check is answered
 * by a local HttpServer whose reply depends on a version held in a one-element array. The engine
 * update reads its sets from a local directory. Both sources are reached through system properties
 * that the tests clear in finally. Asynchronous results are awaited with await, which runs the
 * main looper between polls.
 */
package com.samsung.android.sm.devicesecurity.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import com.samsung.android.sm.devicesecurity.ForegroundUpdateService;
import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.sm.devicesecurity.SecurityEulaViewActivity;

import devicesecurity.util.SecurityDbHelper;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Resets the shared view-model factory and starts the app the same way
        // SettingsActivityTest does.
        SettingsActivityTest.startApp(app);
    }

    /**
     * Polls up to 800 times with a 25 ms sleep, about 20 seconds in all, and idles the main looper
     * each round so posted UI updates run. The final assert fails the test if the condition never
     * held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(AboutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAppVersion() {
        // Changes the version name in the package info the activity reads, so the expected string
        // is formatted from the same value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.1.04";
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.version, "7.1.04"), text(activity, R.id.about_app_version));
    }

    @Test
    public void storeCheckTellsWhetherANewerVersionIsThere() throws Exception {
        // Installs the store package and gives the active network the internet capability, the
        // state in which this test expects the check to run.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.sec.android.app.samsungapps";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        // The store's update server: answers for the version asked against the version it holds.
        long[] storeVersion = {1};
        // Port 0 lets the system pick a free loopback port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Replies with resultCode 2 when the held store version is greater than the
            // versionCode the app sent, and 1 otherwise. For example, storeVersion 2 against an
            // asked 1 replies 2.
            long asked = Long.parseLong(Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("versionCode"));
            byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><resultCode>" + (storeVersion[0] > asked ? "2" : "1")
                    + "</resultCode><versionCode>" + storeVersion[0] + "</versionCode></result>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points the store check at this server.
        System.setProperty("devicesecurity.welmenix.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/stub/welmeNixCheck.as");
        try {
            // Version 1 expects the latest-version text with the update button gone; version 2
            // expects the update-available text with the button shown.
            for (long version : new long[]{1, 2}) {
                storeVersion[0] = version;
                // Clearing the app_update_check preferences keeps one round's stored state from
                // reaching the next activity.
                app.getSharedPreferences("app_update_check", 0).edit().clear().commit();
                AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
                // versionLoading is hidden once the check has ended, whatever its outcome.
                await(() -> activity.versionLoading.getVisibility() == View.GONE);
                assertEquals(app.getString(version == 2 ? R.string.guide_update_available : R.string.guide_latest_version),
                        text(activity, R.id.about_version_status));
                assertEquals(version == 2 ? View.VISIBLE : View.GONE, activity.updateButton.getVisibility());
            }
            // In China the device id service is asked first: one that cannot be bound leaves the
            // Android ID, and the check still ends.
            shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
            PackageInfo idService = new PackageInfo();
            idService.packageName = "com.samsung.android.deviceidservice";
            shadowOf(app.getPackageManager()).installPackage(idService);
            // Makes binding to the device id service fail, so the check has to go on without it.
            shadowOf(app).declareComponentUnbindable(new ComponentName(idService.packageName, "com.samsung.android.deviceidservice.DeviceIdService"));
            app.getSharedPreferences("app_update_check", 0).edit().clear().commit();
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            await(() -> activity.versionLoading.getVisibility() == View.GONE);
            // storeVersion is still 2 from the last loop round, so an update is expected.
            assertEquals(app.getString(R.string.guide_update_available), text(activity, R.id.about_version_status));
        } finally {
            // Runs even when an assertion fails, so the URL and the server do not leak into other
            // tests.
            System.clearProperty("devicesecurity.welmenix.url");
            server.stop(0);
        }
    }

    @Test
    public void engineUpdateButtonRunsTheUpdateAndShowsItsResult() throws Exception {
        // The engine's update server is a directory on this machine holding newer sets.
        File dir = new File(app.getFilesDir(), "server");
        // Same layout as UpdateJobsTest.serve, with version 20990101 for both scanner sets.
        for (String set : new String[]{"uv:2", "ml:3"}) {
            File file = new File(dir, set.substring(0, 2) + "/android");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("#MCSDB scanner=" + set.charAt(3) + " version=20990101\n").getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("com.zenrivio.mcs.update.url", "file:" + dir.getPath());
        try {
            // With usage stored as "true", the security engine section is shown.
            new SecurityDbHelper(app).saveValue("permission_function_usage", "true");
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.securityContainer.getVisibility());
            activity.securityUpdateButton.performClick();
            // The progress indicator appears as soon as the click has started
            // ForegroundUpdateService.
            assertEquals(View.VISIBLE, activity.securityProgress.getVisibility());
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ForegroundUpdateService.class.getName(), started.getComponent().getClassName());
            // The shadow only records the start intent, so the service is built from it and given
            // start id 1 to run the update.
            Robolectric.buildService(ForegroundUpdateService.class, started).create().startCommand(0, 1);
            String done = app.getString(R.string.update_complete, app.getString(R.string.security_engine));
            // The completion toast is formatted with the engine's name; once it appears, the
            // progress indicator must be hidden again.
            await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, activity.securityProgress.getVisibility());
        } finally {
            System.clearProperty("com.zenrivio.mcs.update.url");
        }
    }

    @Test
    public void termsButtonOpensTheEulaWithItsText() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.termsButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), intent.getComponent().getClassName());
        // The terms text is stored in the database under security_engine_term_and_condition, and
        // the EULA screen must show exactly that text.
        String terms = new SecurityDbHelper(app).queryValue("security_engine_term_and_condition");
        assertNotNull(terms);
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.security_eula_title), eula.getTitle().toString());
        // The WebView is loaded with Base64 data; decoding it with flag 0, the default, must give
        // back the stored terms unchanged.
        String data = shadowOf(eula.webView).getLastLoadData().data;
        assertEquals(terms, new String(Base64.decode(data, 0), StandardCharsets.UTF_8));
    }

    @Test
    public void externalEulaLoadsThePageOnlyFromTheSecurityApp() {
        Intent intent = new Intent(app, SecurityEulaViewActivity.class).setData(Uri.parse("https://eula.example/terms"));
        // Without the from_sm extra, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(SecurityEulaViewActivity.class, intent).setup().get().isFinishing());
        SecurityEulaViewActivity activity = Robolectric.buildActivity(SecurityEulaViewActivity.class,
                new Intent(intent).putExtra("from_sm", true)).setup().get();
        assertFalse(activity.isFinishing());
        // With from_sm set to true, the activity's content is a WebView that loads the URI from
        // the intent's data.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://eula.example/terms", shadowOf(webView).getLastLoadedUrl());
    }
}

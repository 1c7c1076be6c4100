/*
 * Exercises the episode provider's backup and restore calls through ContentResolver.call.
 * getValues turns the listed episode keys into scene bundles built from stored preferences.
 * setValues reads scene bundles back and answers each one with a result bundle. Each test seeds
 * values through PreferenceStore over the same application before the call and checks them
 * afterwards.
 */
package com.samsung.android.sm.devicesecurity.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.samsung.android.sm.devicesecurity.AppStart;

import devicesecurity.PreferenceStore;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSecurityEpisodeProviderTest {
    /**
     * Same authority the provider is created with in createProviders, so calls on this URI reach
     * that instance.
     */
    static final Uri EPISODE = Uri.parse("content://com.samsung.android.sm.devicesecurity.episode");

    final Application app = RuntimeEnvironment.getApplication();
    PreferenceStore prefs;

    @Before
    public void createProviders() throws Exception {
        new AppStart();
        Robolectric.buildContentProvider(DeviceSecurityEpisodeProvider.class).create("com.samsung.android.sm.devicesecurity.episode");
        prefs = new PreferenceStore(app);
    }

    @Test
    public void backupReturnsTheCurrentPreferenceValues() {
        prefs.putString("permission_function_usage", "true");
        prefs.putString("permission_function_background_auto_scan_agreed", "false");
        Bundle keys = new Bundle();
        keys.putStringArrayList("keys", new ArrayList<>(java.util.List.of(
                "/AppProtection/EulaAgreed", "/AppProtection/BackgroundAutoScanAgreed", "/AppProtection/Unknown")));
        ArrayList<Parcelable> scenes = app.getContentResolver().call(EPISODE, "getValues", null, keys).getParcelableArrayList("scenes");

        // The unknown key yields no scene, so only two come back, in the order they were asked
        // for.
        assertEquals(2, scenes.size());
        // The stored string "true" of permission_function_usage comes back as the boolean value of
        // EulaAgreed, and neither scene is marked default.
        assertScene((Bundle) scenes.get(0), "/AppProtection/EulaAgreed", true, false);
        assertScene((Bundle) scenes.get(1), "/AppProtection/BackgroundAutoScanAgreed", false, false);
    }

    @Test
    public void restoreWritesNonDefaultValuesBackAndRefusesUnknownKeys() {
        prefs.putString("permission_function_usage", "false");
        ArrayList<Bundle> scenes = new ArrayList<>();
        // The engine scene with int value 1 comes first; its result at index 0 is not checked.
        scenes.add(scene("/AppProtection/SecuriyEngine", 1, true));
        scenes.add(scene("/AppProtection/EulaAgreed", true, false));
        scenes.add(scene("/AppProtection/InstallAutoScanAgreed", true, true));
        scenes.add(scene("/AppProtection/Unknown", true, false));
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("scenes", scenes);
        ArrayList<Parcelable> results = app.getContentResolver().call(EPISODE, "setValues", null, extras).getParcelableArrayList("results");

        // The non-default EulaAgreed value true is written back as the string "true" over the
        // earlier "false".
        assertEquals("true", prefs.getString("permission_function_usage"));
        assertResult((Bundle) results.get(1), "/AppProtection/EulaAgreed", "RESULT_OK", null);
        // A scene marked default is skipped rather than written, and its error field says why.
        assertResult((Bundle) results.get(2), "/AppProtection/InstallAutoScanAgreed", "RESULT_SKIP", "DEFAULT_VALUE");
        // An unknown key fails with NOT_SUPPORTED instead of being ignored.
        assertResult((Bundle) results.get(3), "/AppProtection/Unknown", "RESULT_FAIL", "NOT_SUPPORTED");
    }

    @Test
    public void restoreFromAnotherEngineChangesNothing() {
        prefs.putString("permission_function_usage", "false");
        ArrayList<Bundle> scenes = new ArrayList<>();
        // Engine value 2 instead of 1 makes the provider refuse the other scenes, so EulaAgreed
        // fails and the stored "false" stays.
        scenes.add(scene("/AppProtection/SecuriyEngine", 2, true));
        scenes.add(scene("/AppProtection/EulaAgreed", true, false));
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("scenes", scenes);
        ArrayList<Parcelable> results = app.getContentResolver().call(EPISODE, "setValues", null, extras).getParcelableArrayList("results");

        assertEquals("false", prefs.getString("permission_function_usage"));
        assertResult((Bundle) results.get(1), "/AppProtection/EulaAgreed", "RESULT_FAIL", "NOT_SUPPORTED");
    }

    /**
     * An Integer value is stored with putInt and any other value is cast to Boolean, so a value of
     * another type throws ClassCastException.
     */
    static Bundle scene(String key, Object value, boolean isDefault) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putBoolean("default", isDefault);
        if (value instanceof Integer) {
            bundle.putInt("value", (Integer) value);
        } else {
            bundle.putBoolean("value", (Boolean) value);
        }
        return bundle;
    }

    static void assertScene(Bundle scene, String key, boolean value, boolean isDefault) {
        assertEquals(key, scene.getString("key"));
        assertEquals(value, scene.getBoolean("value"));
        assertEquals(isDefault, scene.getBoolean("default"));
    }

    /**
     * A null error expects the result bundle to carry no error string, as for RESULT_OK.
     */
    static void assertResult(Bundle result, String key, String type, String error) {
        assertEquals(key, result.getString("key"));
        assertEquals(type, result.getString("result"));
        assertEquals(error, result.getString("error"));
    }
}

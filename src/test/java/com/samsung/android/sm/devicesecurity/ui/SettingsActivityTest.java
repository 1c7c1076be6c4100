/*
 * Tests the settings screen under Robolectric: the app bar size, the master usage switch with its
 * EULA dialog, the two auto-scan preferences, the about menu item and the lock applied while a
 * secure setting is on. Stored choices are checked through SecurityDbHelper. AboutActivityTest
 * also uses startApp, and every test here calls it first, so each one begins after the same app
 * start and without the previous test's view-model factory.
 */
package com.samsung.android.sm.devicesecurity.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.samsung.android.sm.devicesecurity.AppStart;
import com.samsung.android.sm.devicesecurity.R;

import security.ui.ProtectionFragment;

import devicesecurity.util.SecurityDbHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** The app started as a device starts it, with a view-model factory of this test's application. */
    static void startApp(Application app) throws Exception {
        // lifecycle's view-model factory keeps the first test's application in a static
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        new AppStart();
    }

    @Before
    public void start() throws Exception {
        startApp(app);
    }

    static SwitchCompat master(SettingsActivity a) {
        // The switch is the first child of the permissionSwitch view, not that view itself.
        return (SwitchCompat) a.binding.permissionSwitch.getChildAt(0);
    }

    @Test
    public void appBarIsTallEnoughToDrawTheTitle() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The app bar is expected at 39% of the screen height, truncated to int; for example, a
        // display 2000 px tall gives 780.
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.39f), activity.appBarLayout.getHeight());
        assertEquals(activity.getTitle(), activity.collapsingToolbarLayout.getTitle());
    }

    @Test
    public void firstSwitchOnAsksThenStoresUsage() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Until the dialog is answered the switch stays off, because usage is stored only after
        // consent.
        assertFalse(master(activity).isChecked());
        master(activity).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(master(activity).isChecked());
        AlertDialog dialog = activity.eulaDialog;
        assertTrue(dialog.isShowing());
        // Accepting stores "true", and only then is the switch turned on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("true", new SecurityDbHelper(app).queryValue("permission_function_usage"));
        assertTrue(master(activity).isChecked());
    }

    @Test
    public void autoScanSwitchesStoreTheirPreferences() {
        SecurityDbHelper db = new SecurityDbHelper(app);
        // With consent and usage already stored, the auto-scan preferences are enabled and switch
        // off without a dialog.
        db.saveValue("permission_function_agree_or_disagree", "true");
        db.saveValue("permission_function_usage", "true");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ProtectionFragment fragment = activity.protectionFragment;
        assertTrue(fragment.backgroundAutoScanPreference.isEnabled());
        // Each click that turns a preference off writes "false" at once.
        fragment.backgroundAutoScanPreference.performClick();
        assertEquals("false", db.queryValue("permission_function_background_auto_scan_agreed"));
        fragment.installAutoScanPreference.performClick();
        assertEquals("false", db.queryValue("permission_function_install_auto_scan_agreed"));
        // turning the install scan on again asks first
        fragment.installAutoScanPreference.performClick();
        ShadowLooper.idleMainLooper();
        // The stored value stays "false" until the dialog is accepted.
        assertEquals("false", db.queryValue("permission_function_install_auto_scan_agreed"));
        activity.eulaDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("true", db.queryValue("permission_function_install_auto_scan_agreed"));
        assertTrue(fragment.installAutoScanPreference.isChecked());
        // Accepting writes "true", checks the preference and dismisses the dialog.
        assertFalse(activity.eulaDialog.isShowing());
    }

    @Test
    public void aboutMenuItemStartsTheAboutScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_about_app_protection);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // resolveActivity is used so the check also holds for an intent without an explicit
        // component.
        assertEquals(AboutActivity.class.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
    }

    @Test
    public void deviceProtectionOnLocksTheSwitchAndToastsItsWarning() {
        // With this secure setting at 1 and usage on, the screen disables the switch and starts
        // ShowCustomToast with its warning.
        Settings.Secure.putInt(app.getContentResolver(), "rampart_enabled_device_protection", 1);
        new SecurityDbHelper(app).saveValue("permission_function_usage", "true");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(activity.binding.permissionSwitch.isEnabled());
        Intent warning = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowCustomToast.class.getName(), warning.getComponent().getClassName());
        // ShowCustomToast shows the warning as a custom-view toast and finishes itself straight
        // away.
        ShowCustomToast toast = Robolectric.buildActivity(ShowCustomToast.class, warning).setup().get();
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(app.getString(R.string.security_show_toast_turn_off_enhanced_security), message.getText().toString());
        assertTrue(toast.isFinishing());
    }
}

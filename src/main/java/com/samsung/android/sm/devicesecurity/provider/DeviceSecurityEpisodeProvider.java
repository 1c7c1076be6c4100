/*
 * Backs up and restores the app-protection settings through the episode library: each scene key
 * maps to a stored preference, and getKeySet advertises eight keys. getValues turns each requested
 * key into a Scene built from preferences, except the engine key, which is computed from the
 * region. setValues first looks for the engine scene and applies values only when it matches this
 * device's engine and device protection is off; it then builds an OK, SKIP or FAIL result for each
 * scene. Both methods use the preference store that onCreate creates, so they depend on onCreate
 * having run.
 */
package com.samsung.android.sm.devicesecurity.provider;

import android.content.Context;

import com.samsung.android.lib.episode.EpisodeProvider;
import com.samsung.android.lib.episode.Scene;
import com.samsung.android.lib.episode.SceneResult;
import com.samsung.android.lib.episode.SceneResult.ErrorType;
import com.samsung.android.lib.episode.SceneResult.ResultType;
import com.samsung.android.lib.episode.SourceInfo;
import com.samsung.android.util.SemLog;

import devicesecurity.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceSecurityEpisodeProvider extends EpisodeProvider {
    /**
     * Seven keys map to preference names; the engine key has no entry because getValues derives
     * its value from the region.
     */
    public static final HashMap<String, String> keyPrefMap;
    public Context context;
    public PreferenceStore prefs;
    private static final String TAG = "DeviceSecurityEpisodeProvider";

    static {
        keyPrefMap = new HashMap<>();
        keyPrefMap.put("/AppProtection/EulaAgreed", "permission_function_usage");
        keyPrefMap.put("/AppProtection/EulaUserDecided", "permission_function_agree_or_disagree");
        keyPrefMap.put("/AppProtection/SCloudEulaAgreed", "permission_scloud_function_usage");
        keyPrefMap.put("/AppProtection/SCloudEulaUserDecided", "permission_scloud_usage_user_decided");
        keyPrefMap.put("/AppProtection/AutoScanUpdated", "auto_scan_updated");
        keyPrefMap.put("/AppProtection/InstallAutoScanAgreed", "permission_function_install_auto_scan_agreed");
        keyPrefMap.put("/AppProtection/BackgroundAutoScanAgreed", "permission_function_background_auto_scan_agreed");
    }

    @Override
    public final boolean onCreate() {
        context = getContext();

        prefs = new PreferenceStore(context);

        return super.onCreate();
    }

    @Override
    public final boolean isValid(Scene scene, Scene scene1) {
        return false;
    }

    @Override
    public final String getVersion() {
        return "2.2.90";
    }

    @Override
    public final List getValues(List keys) {
        SemLog.i(TAG, "Starting backup...");

        // Null or empty input returns null rather than an empty list.
        if (keys == null || keys.isEmpty()) {
            return null;
        }

        List<Scene> backupList = new ArrayList<>();
        boolean val;
        String prefKey;
        String keyValue;
        Scene scene;

        for (Object object : keys) {
            String key = (String) object;
            Scene.Builder sceneBuilder = new Scene.Builder(key);

            switch (key) {
                case "/AppProtection/EulaAgreed":
                case "/AppProtection/EulaUserDecided":
                case "/AppProtection/SCloudEulaAgreed":
                case "/AppProtection/SCloudEulaUserDecided":
                    prefKey = keyPrefMap.get(key);
                    keyValue = prefs.getString(prefKey);
                    // Consent keys default to false, and only "true" or "false" in any case is
                    // parsed. The default flag is the opposite of the value, e.g. "TRUE" gives
                    // value true, not default, while a missing pref gives false, marked default.
                    val = false;
                    if (keyValue != null && (keyValue.equalsIgnoreCase("true") || keyValue.equalsIgnoreCase("false"))) {
                        val = Boolean.parseBoolean(keyValue);
                    }
                    sceneBuilder.setValue(val).setDefault(!val);
                    break;
                case "/AppProtection/SecuriyEngine":
                    // Engine 2 for the China region, 1 otherwise, and always marked default.
                    int engineType = 1;
                    if (PreferenceStore.isChinaRegion()) {
                        engineType = 2;
                    }
                    sceneBuilder.setValue(engineType).setDefault(true);
                    break;
                case "/AppProtection/AutoScanUpdated":
                case "/AppProtection/InstallAutoScanAgreed":
                case "/AppProtection/BackgroundAutoScanAgreed":
                    prefKey = keyPrefMap.get(key);
                    keyValue = prefs.getString(prefKey);
                    // Auto-scan keys default to true and their default flag equals the value, e.g.
                    // "false" gives false, not default, while "maybe" or a missing pref gives
                    // true, marked default.
                    val = true;
                    if (keyValue != null && (keyValue.equalsIgnoreCase("true") || keyValue.equalsIgnoreCase("false"))) {
                        val = Boolean.parseBoolean(keyValue);
                    }
                    sceneBuilder.setValue(val).setDefault(val);
                    break;
                default:
                    // No value is set for an unsupported key, but build() is still called and any
                    // non-null scene is returned.
                    SemLog.e(TAG, "(getValues) This key is not supported: " + key);
                    break;
            }
            scene = sceneBuilder.build();
            if (scene != null) {
                backupList.add(scene);
                SemLog.i(TAG, "getValues key : " + key + ", value : " + scene.getValue() + ", default : " + scene.isDefault());
            }
        }

        return backupList;
    }

    @Override
    public final List setValues(SourceInfo sourceInfo, List sceneList) {
        SemLog.i(TAG, "Starting restore...");

        List<SceneResult> applyList = new ArrayList<>();
        boolean allowApply = false;
        Scene securityEngineScene = null;
        // Only the first engine scene is used.
        Iterator<Scene> iterator = sceneList.iterator();

        while (iterator.hasNext()) {
            Scene scene = iterator.next();
            if (scene.getKey().equals("/AppProtection/SecuriyEngine")) {
                securityEngineScene = scene;
                break;
            }
        }

        if (securityEngineScene != null) {
            int engineType = 1;
            if (PreferenceStore.isChinaRegion()) {
                engineType = 2;
            }
            // The fallback -1 matches neither 1 nor 2, so an engine scene without an integer value
            // blocks the restore.
            if (engineType == securityEngineScene.getValueInt(-1)) {
                if (prefs.isDeviceProtectionEnabled()) {
                    SemLog.w(TAG, "Skip restore. Auto Blocker is enabled with maximum restrictions");
                } else {
                    allowApply = true;
                }
            } else {
                SemLog.w(TAG, "Skip restore. Doesn't same security engine");
            }
        } else {
            SemLog.w(TAG, "Skip restore. Doesn't same security engine");
        }

        for (Object object : sceneList) {
            Scene scene = (Scene) object;
            SceneResult.Builder resultBuilder = new SceneResult.Builder(scene.getKey());
            // When applying is blocked, every scene fails with NOT_SUPPORTED, whatever its key.
            if (allowApply) {
                switch (scene.getKey()) {
                    case "/AppProtection/EulaAgreed":
                    case "/AppProtection/EulaUserDecided":
                    case "/AppProtection/SCloudEulaAgreed":
                    case "/AppProtection/SCloudEulaUserDecided":
                    case "/AppProtection/SecuriyEngine":
                    case "/AppProtection/AutoScanUpdated":
                    case "/AppProtection/InstallAutoScanAgreed":
                    case "/AppProtection/BackgroundAutoScanAgreed":
                        // Scenes flagged default are skipped, so with the flags getValues sets,
                        // only true consent values and false auto-scan values get written back.
                        if (!scene.isDefault()) {
                            String key = scene.getKey();
                            // Values are stored as the strings "true" or "false", the form
                            // getValues parses back; a missing boolean becomes false.
                            boolean val = scene.getValueBoolean(false);
                            SemLog.d(TAG, "applyScene key : " + scene.getKey() + ", value: " + scene.getValue());
                            String prefKey = keyPrefMap.get(key);
                            prefs.putString(prefKey, String.valueOf(val));
                            resultBuilder.setResult(ResultType.RESULT_OK);
                        } else {
                            resultBuilder.setResult(ResultType.RESULT_SKIP).setErrorType(ErrorType.DEFAULT_VALUE);
                        }
                        break;
                    default:
                        SemLog.w(TAG, "(setValues) This key is not supported: " + scene.getKey());
                        resultBuilder.setResult(ResultType.RESULT_FAIL).setErrorType(ErrorType.NOT_SUPPORTED);
                        break;
                }
            } else {
                resultBuilder.setResult(ResultType.RESULT_FAIL).setErrorType(ErrorType.NOT_SUPPORTED);
            }
            SceneResult sceneResult = resultBuilder.build();
            // A null result from build() is left out, so the returned list can be shorter than
            // sceneList.
            if (sceneResult != null) {
                applyList.add(sceneResult);
            }
        }

        return applyList;
    }

    @Override
    public final String getUID() {
        return "AppProtection";
    }

    @Override
    public final List getKeySet() {
        // Eight keys; the engine key comes last, though setValues searches for it by key rather
        // than by position.
        List<String> keys = new ArrayList<>();
        keys.add("/AppProtection/EulaAgreed");
        keys.add("/AppProtection/EulaUserDecided");
        keys.add("/AppProtection/SCloudEulaAgreed");
        keys.add("/AppProtection/SCloudEulaUserDecided");
        keys.add("/AppProtection/AutoScanUpdated");
        keys.add("/AppProtection/InstallAutoScanAgreed");
        keys.add("/AppProtection/BackgroundAutoScanAgreed");
        keys.add("/AppProtection/SecuriyEngine");
        return keys;
    }
}

package settings;

import android.content.Context;

import java.util.HashMap;

/**
 * Second store for the preference keys listed in SUPPORTED_KEYS: the provider updates it after a
 * preference write, and PreferenceStore writes to it when the provider is disabled. It keeps the
 * values in the app's "settings_cache" SharedPreferences. The list is empty.
 */
public final class SettingsCache {
    public static final HashMap<String, String> SUPPORTED_KEYS = new HashMap<>();
    public final Context context;

    public SettingsCache(Context context) {
        this.context = context;
    }

    public final void update(String key, String value) {
        context.getSharedPreferences("settings_cache", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;

import app.scroll.ScrollState;
import app.welmenix.AboutPageViewModel;
import prefs.PrefsHolder;

/**
 * Takes the app store's answer for the about page's update check: result code "0", "1" or "2"
 * sets flag 2, 4 or 8 of the check's results, and the store's version code is kept as the last
 * checked app version.
 */
public final class ResultCallback {
    public final int kind;
    public final AboutPageViewModel viewModel;

    public ResultCallback(int kind, AboutPageViewModel viewModel) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    public final void onResult(ScrollState result) {
        AboutPageViewModel vm = this.viewModel;
        vm.cache.put(result.packageName, result.resultCode);
        int flags = 0;
        for (Object code : vm.cache.values()) {
            flags |= "2".equals(code) ? 8 : "1".equals(code) ? 4 : "0".equals(code) ? 2 : 0;
        }
        vm.resultFlags = flags;
        Context context = vm.contextRef.get();
        if (result.versionCode != null && context != null) {
            ((SharedPreferences) PrefsHolder.getInstance(context).preferences).edit()
                    .putString("lastCheckedAppVersion", result.versionCode).apply();
        }
    }
}

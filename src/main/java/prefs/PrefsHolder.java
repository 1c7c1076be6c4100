package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TreeSet;

import app.seatbelt.SeatbeltDsLog;
import upgrade.AppUpgradeStep;

/**
 * Two roles that R8 merged into one class. getInstance gives the holder of the app-update check's
 * preferences: preferences is the SharedPreferences, editor its Editor. new PrefsHolder(kind, flag)
 * gives the upgrade runner: editor holds the Context and preferences the TreeSet of AppUpgradeStep.
 */
public final class PrefsHolder {
    public Object preferences;
    public Object editor;

    public PrefsHolder(int kind, boolean flag) {
    }

    public static PrefsHolder getInstance(Context context) {
        PrefsHolder holder = new PrefsHolder(0, false);
        SharedPreferences preferences = context.getSharedPreferences("app_update_check", Context.MODE_PRIVATE);
        holder.preferences = preferences;
        holder.editor = preferences.edit();
        return holder;
    }

    public final void setLastCheckTime(long time) {
        ((SharedPreferences.Editor) editor).putLong("lastAppVersionUpdateCheckTime", time).apply();
    }

    public final void setResultCode(String resultCode) {
        ((SharedPreferences.Editor) editor).putString("appUpdateCheckResultCode", resultCode).apply();
    }

    /**
     * Runs the upgrade steps from the stored version code on. A step has no body, so each step
     * is only logged.
     */
    public final void runUpgrades(long fromVersionCode) {
        for (Object step : (TreeSet) preferences) {
            SeatbeltDsLog.info("PrefsHolder.runUpgrades from " + fromVersionCode + ": " + step.getClass().getSimpleName());
        }
    }
}

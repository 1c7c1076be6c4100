package upgrade;

import android.content.Context;

/**
 * One upgrade step that PrefsHolder.runUpgrades runs. Steps sit in a TreeSet, so they compare;
 * there is only one kind of step.
 */
public final class AppUpgradeStep implements Comparable<AppUpgradeStep> {
    public Context context;

    @Override
    public final int compareTo(AppUpgradeStep other) {
        return 0;
    }
}

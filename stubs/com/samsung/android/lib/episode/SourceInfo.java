// Stand-in for the device backup library's com.samsung.android.lib.episode.SourceInfo (not
// available off-device): where a restore comes from (here: the calling package).
package com.samsung.android.lib.episode;

public final class SourceInfo {
    public final String packageName;

    public SourceInfo(String packageName) {
        this.packageName = packageName;
    }
}

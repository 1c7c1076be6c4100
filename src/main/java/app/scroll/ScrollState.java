package app.scroll;

/**
 * What the app store's update check answered for one package.
 */
public final class ScrollState {
    public final String packageName;
    public String resultCode;
    public String versionCode;

    public ScrollState(String packageName) {
        this.packageName = packageName;
    }

    public final void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public final void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}

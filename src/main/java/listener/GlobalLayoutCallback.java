package listener;

import android.view.ViewTreeObserver;

/**
 * The about screen's layout listener. The layout pass needs no adjustment here, so it does
 * nothing.
 */
public final class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object owner;

    public GlobalLayoutCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
    }
}

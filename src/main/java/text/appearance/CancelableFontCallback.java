/*
 * Font callback that passes the retrieved typeface, or fallbackFont on failure, to the held
 * object's a method unless cancelled was set first; cancelled is a public flag set from outside,
 * and once it is true every later result is dropped.
 */
package text.appearance;

import android.graphics.Typeface;

import layout.FontRetrievalCallback;

public final class CancelableFontCallback extends FontRetrievalCallback {
    public boolean cancelled;
    public final Typeface fallbackFont;
    public final com.google.android.material.internal.c textView;

    public CancelableFontCallback(com.google.android.material.internal.c textView, Typeface fallbackFont) {
        this.fallbackFont = fallbackFont;
        this.textView = textView;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        if (!this.cancelled) {
            this.textView.a(typeface);
        }
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
        if (!this.cancelled) {
            this.textView.a(this.fallbackFont);
        }
    }
}

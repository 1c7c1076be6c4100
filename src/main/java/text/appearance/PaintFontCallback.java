/*
 * Font callback used by TextAppearance.applyToPaint to swap the paint from its fallback font to
 * the fetched one. On success it restyles the paint through applyFontToPaint and then forwards the
 * typeface and flag to the wrapped callback. On failure it only forwards the code, leaving on the
 * paint the fallback that applyToPaint already set.
 */
package text.appearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import layout.FontRetrievalCallback;

public final class PaintFontCallback extends FontRetrievalCallback {
    public final FontRetrievalCallback callback;
    public final Context context;
    public final TextPaint paint;
    public final TextAppearance textAppearance;

    public PaintFontCallback(TextAppearance textAppearance, Context context, TextPaint paint, FontRetrievalCallback callback) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        this.textAppearance.applyFontToPaint(this.context, this.paint, typeface);
        this.callback.onFontRetrieved(typeface, z);
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
        this.callback.onFontRetrievalFailed(i);
    }
}

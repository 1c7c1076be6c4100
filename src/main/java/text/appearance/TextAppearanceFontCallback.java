/*
 * Bridge from a font request back into TextAppearance.fetchFont. On success it stores the typeface
 * with the appearance's textStyle applied, marks the font resolved and reports it with false,
 * unlike the true that fetchFont passes for a font resolved at once. On failure it still marks the
 * font resolved, so later fetches report the fallback right away instead of retrying, and it
 * forwards the code.
 */
package text.appearance;

import android.graphics.Typeface;

import app.color.FontRequestCallback;
import layout.FontRetrievalCallback;

public final class TextAppearanceFontCallback extends FontRequestCallback {
    public final FontRetrievalCallback callback;
    public final TextAppearance textAppearance;

    public TextAppearanceFontCallback(TextAppearance textAppearance, FontRetrievalCallback callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        TextAppearance textAppearance = this.textAppearance;
        textAppearance.font = Typeface.create(typeface, textAppearance.textStyle);
        this.textAppearance.fontResolved = true;
        this.callback.onFontRetrieved(this.textAppearance.font, false);
    }

    @Override
    public final void onFontRequestFailed(int i) {
        this.textAppearance.fontResolved = true;
        this.callback.onFontRetrievalFailed(i);
    }
}

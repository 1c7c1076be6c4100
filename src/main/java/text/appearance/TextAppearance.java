/*
 * Reads a text appearance style into size, color, shadow, letter spacing and font settings, and
 * applies them to a TextPaint. The font is resolved in layers: first a cached resource font when
 * one is available, otherwise a fallback built from fontFamily or the typeface enum. An
 * asynchronous fetch then replaces the fallback through TextAppearanceFontCallback and
 * PaintFontCallback. font and fontResolved are mutable state shared by these paths; once
 * fontResolved is true, loadFont and fetchFont stop loading and report the stored font.
 */
package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.color.FontLoader;
import app.color.FontRequestCallback;
import app.resources.StyleableResIds;
import layout.EngineUtils;
import layout.FontRetrievalCallback;
import resources.material.MaterialStyleableResIds;
import scan.callback.MiscHelpers;

public final class TextAppearance {
    public Typeface font;
    /**
     * Becomes true after a synchronous load, after a finished or failed fetch, or when there is no
     * font id; from then on the stored font is reused.
     */
    public boolean fontResolved = false;
    public final String fontFamily;
    public final int fontId;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final ColorStateList textColor;
    /**
     * The only non-final value read from the style; applyFontToPaint copies it to the paint each
     * time.
     */
    public float textSize;
    public final int textStyle;
    public final int typefaceStyle;

    public TextAppearance(Context context, int textAppearance) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(textAppearance, StyleableResIds.TextAppearance);
        this.textSize = obtainStyledAttributes.getDimension(StyleableResIds.TextAppearance_android_textSize, 0.0f);
        this.textColor = MiscHelpers.getColorStateList(context, obtainStyledAttributes, StyleableResIds.TextAppearance_android_textColor);
        MiscHelpers.getColorStateList(context, obtainStyledAttributes, StyleableResIds.TextAppearance_android_textColorHint);
        MiscHelpers.getColorStateList(context, obtainStyledAttributes, StyleableResIds.TextAppearance_android_textColorLink);
        this.textStyle = obtainStyledAttributes.getInt(StyleableResIds.TextAppearance_android_textStyle, 0);
        // Defaults to 1, which updateTypeface maps to SANS_SERIF.
        this.typefaceStyle = obtainStyledAttributes.getInt(StyleableResIds.TextAppearance_android_typeface, 1);
        int i = StyleableResIds.TextAppearance_fontFamily;
        int i2 = StyleableResIds.TextAppearance_android_fontFamily;
        // Prefer the app fontFamily attribute, fall back to the framework one
        i = !obtainStyledAttributes.hasValue(i) ? i2 : i;
        // A fontFamily given as a plain family name rather than a resource yields fontId 0, so
        // only the name path in updateTypeface can use it.
        this.fontId = obtainStyledAttributes.getResourceId(i, 0);
        this.fontFamily = obtainStyledAttributes.getString(i);
        obtainStyledAttributes.getBoolean(StyleableResIds.TextAppearance_textAllCaps, false);
        this.shadowColor = MiscHelpers.getColorStateList(context, obtainStyledAttributes, StyleableResIds.TextAppearance_android_shadowColor);
        this.shadowDx = obtainStyledAttributes.getFloat(StyleableResIds.TextAppearance_android_shadowDx, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(StyleableResIds.TextAppearance_android_shadowDy, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(StyleableResIds.TextAppearance_android_shadowRadius, 0.0f);
        // Each TypedArray is recycled right after reading; letter spacing lives in a second
        // styleable array, so it needs its own obtain and recycle.
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(textAppearance, MaterialStyleableResIds.MaterialTextAppearance);
        int i3 = MaterialStyleableResIds.MaterialTextAppearance_android_letterSpacing;
        // hasLetterSpacing lets applyFontToPaint leave the paint's spacing alone when the style
        // sets none, instead of forcing 0.
        this.hasLetterSpacing = obtainStyledAttributes2.hasValue(i3);
        this.letterSpacing = obtainStyledAttributes2.getFloat(i3, 0.0f);
        obtainStyledAttributes2.recycle();
    }

    /**
     * Fills font with a fallback only while it is still null. It tries Typeface.create from
     * fontFamily first, then the typeface enum: 1 sans serif, 2 serif, 3 monospace, anything else
     * the default. textStyle is applied on both paths.
     */
    public final void updateTypeface() {
        if (this.font == null) {
            String str = this.fontFamily;
            if (str != null) {
                this.font = Typeface.create(str, this.textStyle);
            }
        }
        if (this.font == null) {
            int i = this.typefaceStyle;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        this.font = Typeface.DEFAULT;
                    } else {
                        this.font = Typeface.MONOSPACE;
                    }
                } else {
                    this.font = Typeface.SERIF;
                }
            } else {
                this.font = Typeface.SANS_SERIF;
            }
            this.font = Typeface.create(this.font, this.textStyle);
        }
    }

    /**
     * Synchronous load. It tries the resource font, ignores missing-resource and
     * unsupported-operation errors, and logs any other error. It then falls back through
     * updateTypeface and marks the font resolved in every case; a restricted context skips
     * straight to the fallback.
     */
    public final Typeface loadFont(Context context) {
        if (this.fontResolved) {
            return this.font;
        }
        if (!context.isRestricted()) {
            try {
                this.font = FontLoader.getFont(context, this.fontId);
                Typeface typeface = this.font;
                if (typeface != null) {
                    this.font = Typeface.create(typeface, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException unused) {
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder("Error loading font ");
                sb.append(this.fontFamily);
                Log.d("TextAppearance", sb.toString(), e);
            }
        }
        updateTypeface();
        this.fontResolved = true;
        return this.font;
    }

    /**
     * Delivers a font to fontCallback either at once or later: a cached font or a missing font id
     * resolves now and calls onFontRetrieved with true. Otherwise the fallback is set and an
     * asynchronous request runs through TextAppearanceFontCallback.
     */
    public final void fetchFont(Context context, FontRetrievalCallback fontCallback) {
        if (isFontCached(context)) {
            loadFont(context);
        } else {
            updateTypeface();
        }
        if (this.fontId == 0) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            fontCallback.onFontRetrieved(this.font, true);
            return;
        }
        try {
            FontRequestCallback requestCallback = new TextAppearanceFontCallback(this, fontCallback);
            if (context.isRestricted()) {
                // This failure goes through requestCallback, so the appearance is marked resolved
                // the same way as for any failed request.
                requestCallback.reportFailure(-4);
            } else {
                FontLoader.loadFont(context, this.fontId, new TypedValue(), 0, requestCallback, false, false);
            }
        } catch (Resources.NotFoundException unused) {
            this.fontResolved = true;
            fontCallback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("Error loading font ");
            sb.append(this.fontFamily);
            Log.d("TextAppearance", sb.toString(), e);
            this.fontResolved = true;
            fontCallback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * Asks FontLoader for the font without a callback and returns true only when a typeface comes
     * back straight away; a zero font id or a restricted context answers false without asking.
     */
    public final boolean isFontCached(Context context) {
        Typeface typeface = null;
        if (this.fontId != 0 && !context.isRestricted()) {
            typeface = FontLoader.loadFont(context, this.fontId, new TypedValue(), 0, null, false, true);
        }
        return typeface != null;
    }

    public final void applyDrawState(Context context, TextPaint drawState, FontRetrievalCallback fontCallback) {
        applyToPaint(context, drawState, fontCallback);
        ColorStateList colorStateList = this.textColor;
        // Text color comes from textColor for the paint's drawableState, falling back to the
        // list's default color; with no list a fixed color is used.
        drawState.setColor(colorStateList != null ? colorStateList.getColorForState(drawState.drawableState, colorStateList.getDefaultColor()) : -16777216);
        float f = this.shadowRadius;
        float f2 = this.shadowDx;
        float f3 = this.shadowDy;
        ColorStateList colorStateList2 = this.shadowColor;
        // Shadow values are always set, so when the style has no shadow the radius is 0 and any
        // earlier shadow layer on the paint is removed.
        drawState.setShadowLayer(f, f2, f3, colorStateList2 != null ? colorStateList2.getColorForState(drawState.drawableState, colorStateList2.getDefaultColor()) : 0);
    }

    public final void applyToPaint(Context context, TextPaint textPaint, FontRetrievalCallback callback) {
        // With a cached font the paint is finished here and callback is never called.
        if (isFontCached(context)) {
            applyFontToPaint(context, textPaint, loadFont(context));
            return;
        }
        // Apply the fallback font now and the real one once it has been fetched
        updateTypeface();
        applyFontToPaint(context, textPaint, this.font);
        fetchFont(context, new PaintFontCallback(this, context, textPaint, callback));
    }

    public final void applyFontToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        // adjustTypeface may return null, in which case the given typeface is kept.
        Typeface configuredTypeface = EngineUtils.adjustTypeface(context.getResources().getConfiguration(), typeface);
        if (configuredTypeface != null) {
            typeface = configuredTypeface;
        }
        textPaint.setTypeface(typeface);
        // Emulate the requested style bits the typeface itself lacks
        int i = (~typeface.getStyle()) & this.textStyle;
        // Example: textStyle 3 (bold and italic) on a typeface whose style is 1 gives ~1 & 3 = 2,
        // so there is no fake bold and the skew is -0.25 for italic.
        textPaint.setFakeBoldText((i & 1) != 0);
        textPaint.setTextSkewX((i & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}

/*
 * A button whose text size follows the system font scale, capped at 1.2. onFinishInflate takes the
 * inflated text size once and stores its unscaled base. Later configuration changes rescale from
 * that stored base, so the cap does not build up over repeated changes. Both callbacks share one
 * FontScaleState, which starts at scale 1.0.
 */
package com.samsung.android.sm.devicesecurity.ui.view;

import fontscale.FontScaleState;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

public class UpToLargeButton extends AppCompatButton {
    public final FontScaleState fontScaleState;

    public UpToLargeButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        FontScaleState state = new FontScaleState(0);
        state.fontScale = 1.0f;
        this.fontScaleState = state;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        FontScaleState fontScaleState = this.fontScaleState;
        // A null configuration or an unchanged scale leaves the size alone. The comparison is made
        // against the stored scale, which has already been capped.
        if (configuration != null && configuration.fontScale != fontScaleState.fontScale) {
            fontScaleState.fontScale = configuration.fontScale;
            // Text grows with the system font scale only up to 1.2
            if (fontScaleState.fontScale > 1.2f) {
                fontScaleState.fontScale = 1.2f;
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontScaleState.baseTextSize * fontScaleState.fontScale);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        FontScaleState fontScaleState = this.fontScaleState;
        fontScaleState.fontScale = getResources().getConfiguration().fontScale;
        float textSize = getTextSize();
        float scale = fontScaleState.fontScale;
        // The raw, uncapped scale is divided out to get the base. For example, 26px inflated at
        // scale 1.3 gives a 20px base, and the cap then draws it at 20 × 1.2 = 24px.
        fontScaleState.baseTextSize = textSize / scale;
        if (scale > 1.2f) {
            fontScaleState.fontScale = 1.2f;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontScaleState.baseTextSize * fontScaleState.fontScale);
    }
}

/*
 * A radio button that can tint its button from theme colors. The tint for each state is built with
 * ThemeColors.layer from the surface color, either the activated or the on-surface color, and a
 * fixed factor. The resulting list is built once and cached. Turning the flag on applies that
 * list, and turning it off clears the tint. On attach, the list is applied again when the flag is
 * set and no tint is present.
 */
package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.j0_2;

import colorutil.ThemeColors;

import compat.CompatAttr;

import theme.MaterialAttr;

import theme.MaterialStyle;

public final class MaterialRadioButton extends j0_2 {
    public static final int DEFAULT_STYLE = MaterialStyle.Widget_MaterialComponents_CompoundButton_RadioButton;
    /**
     * Row i pairs with colors[i]: enabled checked, enabled unchecked, disabled checked, then
     * disabled unchecked.
     */
    public static final int[][] COLOR_STATES = {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and reused afterwards, so later theme changes do not alter a cached
        // list.
        if (this.materialTintList == null) {
            int[] colors = new int[4];
            int colorControlActivated = ThemeColors.getColor(this, CompatAttr.colorControlActivated);
            int on = ThemeColors.getColor(this, MaterialAttr.colorOnSurface);
            int surface = ThemeColors.getColor(this, MaterialAttr.colorSurface);
            colors[0] = ThemeColors.layer(surface, 1.0F, colorControlActivated);
            // Example: an enabled unchecked button uses factor 0.54 with the on-surface color.
            // Both disabled states use 0.38, so checked and unchecked look the same when disabled.
            colors[1] = ThemeColors.layer(surface, 0.54F, on);
            colors[2] = ThemeColors.layer(surface, 0.38F, on);
            colors[3] = ThemeColors.layer(surface, 0.38F, on);
            this.materialTintList = new ColorStateList(COLOR_STATES, colors);
        }

        return this.materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applies only when no button tint is set, so an existing tint is kept.
        if (this.useMaterialThemeColors && this.getButtonTintList() == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            this.setButtonTintList(this.getMaterialThemeColorsTintList());
        } else {
            this.setButtonTintList(null);
        }

    }
}

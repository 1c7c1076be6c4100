/*
 * Chooses horizontal proportions for the content frame from the current screen size in pixels,
 * using one of three tiers. A wide screen gets a fixed content width centred by equal side space.
 * A medium screen that also passes a height threshold gets ratios from resources. Anything else
 * gets the default ratios plus a fixed pixel margin. The chosen values are packed into a
 * ContentFrameSpec.
 */
package devicesecurity.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.util.SemLog;

import layout.ContentFrameSpec;

public abstract class DisplayUtils {

    public static ContentFrameSpec measureContentFrame(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        // Dp sizes become pixels before comparing with the pixel-size thresholds.
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidthDp,
                context.getResources().getDisplayMetrics());
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, configuration.screenHeightDp,
                context.getResources().getDisplayMetrics());
        int largeScreenThreshold = context.getResources().getDimensionPixelSize(R.dimen.common_flexible_space_large_screen_threshold_width);
        float spaceRatio = 0.0f;
        Float contentRatio = null;
        int spaceWidthPx = 0;
        // Large tier: the content ratio is content width divided by screen width, and the rest is
        // split evenly. Example: 840 px of content on a 1200 px screen gives 0.7, leaving 0.15 on
        // each side. The resource read here is already in pixels because getDimensionPixelSize
        // converts it.
        if (widthPx >= largeScreenThreshold) {
            contentRatio = Float.valueOf((float) context.getResources().getDimensionPixelSize(R.dimen.common_flexible_space_large_screen_content_width_dp) / widthPx);
            spaceRatio = (1.0f - contentRatio.floatValue()) / 2.0f;
        } else {
            // Both the width and the height thresholds must hold. A wide but short window falls
            // through to the default tier.
            if (widthPx >= context.getResources().getDimensionPixelSize(R.dimen.common_flexible_space_middle_screen_threshold_width) && heightPx >= context.getResources().getDimensionPixelSize(R.dimen.common_flexible_space_middle_screen_threshold_height)) {
                contentRatio = Float.valueOf(context.getResources().getFloat(R.dimen.common_flexible_space_middle_content_width_ratio));
                spaceRatio = context.getResources().getFloat(R.dimen.common_flexible_space_middle_space_width_ratio);
            } else {
                contentRatio = Float.valueOf(context.getResources().getFloat(R.dimen.common_flexible_space_default_content_width_ratio));
                spaceRatio = context.getResources().getFloat(R.dimen.common_flexible_space_default_space_width_ratio);
                // Only the default tier sets a nonzero spaceWidthPx; the other two tiers pass 0.
                spaceWidthPx = context.getResources().getDimensionPixelSize(R.dimen.common_flexible_space_middle_screen_margin_horizontal);
            }
        }
        SemLog.i("DS.DisplayUtils", "measureContentFrame : . w dp: " + screenWidthDp + ", h dp: " + configuration.screenHeightDp + ", w px: " + widthPx + ", contentRatio : " + contentRatio + ", spaceRatio :" + spaceRatio + ", spaceWidthPx : " + spaceWidthPx);
        // Every branch assigns contentRatio, so the spec never receives a null ratio here.
        ContentFrameSpec contentFrameSpec = new ContentFrameSpec(spaceWidthPx, contentRatio, spaceRatio);
        return contentFrameSpec;
    }
}

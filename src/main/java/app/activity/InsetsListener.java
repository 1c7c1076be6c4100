/*
 * Window insets listener that fits a DsAppCompatActivity's frame around the system insets on each
 * insets pass. It reads the activity's app bar, floating toolbar and side strip fields, pads the
 * bars by the top inset, and moves the content and the decor view in by the side insets. It then
 * paints the side strips with the given color. Every path returns the insets unchanged, so
 * children still receive them.
 */
package app.activity;

import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Locale;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final DsAppCompatActivity activity;
    public final int backgroundColor;

    public InsetsListener(DsAppCompatActivity dsAppCompatActivity, int backgroundColor) {
        this.activity = dsAppCompatActivity;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        DsAppCompatActivity dsAppCompatActivity = this.activity;
        dsAppCompatActivity.getClass();
        if (view == null || windowInsets == null) {
            return windowInsets;
        }
        View contentView = view.findViewById(android.R.id.content);
        if (contentView == null) {
            return windowInsets;
        }
        Insets insets = windowInsets.getInsets(647);
        if (insets == null) {
            return windowInsets;
        }
        int topInset = insets.top;
        AppBarLayout appBarLayout = dsAppCompatActivity.appBarLayout;
        // The top inset pads the app bar (the vendor app bar sized itself to it instead).
        if (appBarLayout != null && appBarLayout.getPaddingTop() != topInset) {
            appBarLayout.setPadding(appBarLayout.getPaddingLeft(), topInset, appBarLayout.getPaddingRight(), appBarLayout.getPaddingBottom());
        }
        View floatingToolbar = dsAppCompatActivity.floatingToolbarLayout;
        if (floatingToolbar != null) {
            // The floating toolbar's other padding sides are reset to 0 on each pass.
            floatingToolbar.setPadding(0, topInset, 0, 0);
        }
        // Side insets move the content inward horizontally; its top padding is forced to 0,
        // leaving the top spacing to the padded app bar.
        contentView.setPadding(insets.left, 0, insets.right, 0);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // The decor view's margins are set as well, but only when its layout params support
            // margins.
            marginLayoutParams.leftMargin = insets.left;
            marginLayoutParams.rightMargin = insets.right;
            view.setLayoutParams(marginLayoutParams);
        }
        ViewGroup viewGroup = (ViewGroup) view;
        String displayName = Locale.getDefault().getDisplayName();
        if (!displayName.isEmpty()) {
            // Right-to-left locales swap the side views
            byte directionality = Character.getDirectionality(displayName.charAt(0));
            // Example: with insets left 0 and right 120 px, a left-to-right locale gets a 0 px
            // start strip and a 120 px end strip; a right-to-left locale gets a 120 px start strip
            // and a 0 px end strip.
            if (directionality == 1 || directionality == 2) {
                DsAppCompatActivity.placeView(viewGroup, dsAppCompatActivity.startView, 8388611, insets.right, this.backgroundColor);
                DsAppCompatActivity.placeView(viewGroup, dsAppCompatActivity.endView, 8388613, insets.left, this.backgroundColor);
                return windowInsets;
            }
        }
        DsAppCompatActivity.placeView(viewGroup, dsAppCompatActivity.startView, 8388611, insets.left, this.backgroundColor);
        DsAppCompatActivity.placeView(viewGroup, dsAppCompatActivity.endView, 8388613, insets.right, this.backgroundColor);
        return windowInsets;
    }
}

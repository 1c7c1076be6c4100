/*
 * Wraps an inflated root view and looks up its switch bar, summary text, scroll view and other
 * child views by id once, at bind time, so callers read fields instead of searching the view tree
 * again.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.sm.devicesecurity.R;
import com.samsung.android.sm.devicesecurity.ui.view.RoundedCornerNestedScrollView;

/**
 * The views of the settings_activity layout that the settings screen uses.
 */
public final class SettingsActivityBinding implements ViewBinding {
    public final View root;
    public final SeslSwitchBar permissionSwitch;
    public final TextView summaryText;
    public final View extraView;
    public final RoundedCornerNestedScrollView scrollView;
    public final FrameLayout settingsUseProtection;

    private SettingsActivityBinding(View root) {
        this.root = root;
        // findViewById searches the whole tree under root and returns null for an id it does not
        // find, so a field is null when the inflated layout lacks that view.
        this.permissionSwitch = root.findViewById(R.id.permission_switch);
        this.summaryText = root.findViewById(R.id.summary_text);
        this.extraView = root.findViewById(R.id.extra_view);
        this.scrollView = root.findViewById(R.id.scroll_view);
        this.settingsUseProtection = root.findViewById(R.id.settings_use_protection);
    }

    public static SettingsActivityBinding bind(View root) {
        return new SettingsActivityBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}

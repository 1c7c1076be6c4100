package com.samsung.android.sm.devicesecurity.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.internal.r_2;

/**
 * Switch preference that can run a delayed action on its bound view once, when it was opened
 * through search.
 */
public class DsSwitchPreference extends SwitchPreferenceCompat {

    public DsSwitchPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Bundle bundle = peekExtras();
        final View view = holder.itemView;
        // The action needs a bound view, a Bundle from peekExtras() and the "is_setting_searched_view" flag
        // set in it; otherwise binding is left as is.
        if (view == null || bundle == null || !bundle.getBoolean("is_setting_searched_view")) {
            return;
        }
        // The flag is consumed so the delayed action runs only once.
        bundle.remove("is_setting_searched_view");
        // The action runs 600 ms after binding, on the bound view.
        view.postDelayed(new r_2(view, 1), 600L);
    }
}

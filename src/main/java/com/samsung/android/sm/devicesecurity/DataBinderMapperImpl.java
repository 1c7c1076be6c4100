/*
 * Maps layout resources to their data binding classes. A static table turns the
 * about_main_activity and settings_activity resource ids into the internal ids 1 and 2. b takes an
 * already built root view and a resource id, and uses the root view's tag to choose the binding
 * class; about_main_activity has a portrait and a landscape variant. getLayoutId turns a tag
 * string into a layout id through LayoutMappings, and collectDependencies names the library's base
 * adapters mapper as the single dependency.
 */
package com.samsung.android.sm.devicesecurity;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.sm.devicesecurity.ui.view.RoundedCornerLinearLayout;
import com.samsung.android.sm.devicesecurity.ui.view.RoundedCornerNestedScrollView;

import binding.AboutMainActivityBinding;
import binding.AboutMainActivityLandBinding;
import binding.SettingsActivityBinding;

import devicesecurity.LayoutMappings;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are the internal ids 1 or 2; any other key reads as
     * 0.
     */
    public static final SparseIntArray layoutIds;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray(2);
        layoutIds = sparseIntArray;
        sparseIntArray.put(R.layout.about_main_activity, 1);
        sparseIntArray.put(R.layout.settings_activity, 2);
    }

    @Override // androidx.databinding.DataBinderMapper
    public final List<DataBinderMapper> collectDependencies() {
        // Returns a new one-element list on each call.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override // androidx.databinding.DataBinderMapper
    public final ViewDataBinding b(View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // SparseIntArray.get returns 0 for a missing key, so a layout not in the table yields null
        // instead of a binding.
        if (localizedLayoutId <= 0) {
            return null;
        }
        Object tag = view.getTag();
        // Every supported layout needs a root tag to tell its variants apart, so an untagged view
        // is an error rather than a null result.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Worked path: R.layout.settings_activity maps to 2, so only the tag
        // layout/settings_activity_0 builds a binding and any other tag throws;
        // R.layout.about_main_activity maps to 1 and accepts the layout/ and layout-land/ tags.
        if (localizedLayoutId != 1) {
            if (localizedLayoutId != 2) {
                return null;
            }
            if ("layout/settings_activity_0".equals(tag)) {
                SparseIntArray viewsWithIds = SettingsActivityBinding.sViewsWithIds;
                // Seven slots, matching the indices 0 to 6 read by the casts below; each cast
                // assumes the view type held in that slot.
                Object[] mapBindings = new Object[7];
                ViewDataBinding.s0(view, mapBindings, viewsWithIds, true);
                SeslSwitchBar switchBar = (SeslSwitchBar) mapBindings[2];
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mapBindings[0];
                FrameLayout fragmentContainer = (FrameLayout) mapBindings[4];
                TextView summaryTextView = (TextView) mapBindings[3];
                TextView titleTextView = (TextView) mapBindings[5];
                RoundedCornerNestedScrollView scrollView = (RoundedCornerNestedScrollView) mapBindings[1];
                View tagged = (View) mapBindings[6];
                SettingsActivityBinding settingsActivityBinding = new SettingsActivityBinding(view, tagged, scrollView, titleTextView, coordinatorLayout, fragmentContainer, switchBar);
                // The flags go to all bits set (-1L), then, after the binding is stored on the
                // root view, to 1L under the binding's own lock before t0 runs.
                settingsActivityBinding.dirtyFlags = -1L;
                // The binding takes over the tagged view, whose layout tag is cleared.
                settingsActivityBinding.tagged.setTag(null);
                // Stored under the data binding tag id, so later lookups on the root view find
                // this binding.
                view.setTag(androidx.databinding.library.R.id.dataBinding, settingsActivityBinding);
                synchronized (settingsActivityBinding) {
                    settingsActivityBinding.dirtyFlags = 1L;
                }
                settingsActivityBinding.t0();
                return settingsActivityBinding;
            }
            // A settings_activity id with an unknown tag fails with the tag in the message.
            throw new IllegalArgumentException("The tag for settings_activity is invalid. Received: " + tag);
        } else if ("layout/about_main_activity_0".equals(tag)) {
            SparseIntArray viewsWithIds2 = AboutMainActivityBinding.sViewsWithIds;
            // Portrait variant: eleven slots, read at indices 0 to 10; the constructor gets slots
            // 3, 7, 6, 10, 9, 2, 1 and 0 in that order.
            Object[] mapBindings2 = new Object[11];
            ViewDataBinding.s0(view, mapBindings2, viewsWithIds2, true);
            View termsBarrier = (View) mapBindings2[3];
            View dividerSecond = (View) mapBindings2[7];
            View dividerFirst = (View) mapBindings2[6];
            View view2 = (View) mapBindings2[10];
            View lineSecond = (View) mapBindings2[9];
            RoundedCornerLinearLayout titleLinearLayout = (RoundedCornerLinearLayout) mapBindings2[4];
            Barrier shrinkBarrier = (Barrier) mapBindings2[8];
            RoundedCornerNestedScrollView scrollView = (RoundedCornerNestedScrollView) mapBindings2[5];
            AboutMainActivityBinding aboutMainActivityBinding = new AboutMainActivityBinding(view, termsBarrier, dividerSecond, dividerFirst, view2, lineSecond, (View) mapBindings2[2], (CoordinatorLayout) mapBindings2[1], (RoundedCornerLinearLayout) mapBindings2[0]);
            aboutMainActivityBinding.dirtyFlags = -1L;
            // All three tagged views have their layout tags cleared once the binding holds them.
            aboutMainActivityBinding.tagged1.setTag(null);
            aboutMainActivityBinding.tagged2.setTag(null);
            aboutMainActivityBinding.tagged3.setTag(null);
            view.setTag(androidx.databinding.library.R.id.dataBinding, aboutMainActivityBinding);
            synchronized (aboutMainActivityBinding) {
                aboutMainActivityBinding.dirtyFlags = 1L;
            }
            aboutMainActivityBinding.t0();
            return aboutMainActivityBinding;
        } else if ("layout-land/about_main_activity_0".equals(tag)) {
            SparseIntArray viewsWithIds3 = AboutMainActivityLandBinding.sViewsWithIds;
            // Landscape variant: ten slots and no Barrier slot, so lineSecond moves from slot 9 to
            // 8 and the last view from 10 to 9.
            Object[] mapBindings3 = new Object[10];
            ViewDataBinding.s0(view, mapBindings3, viewsWithIds3, true);
            View termsBarrier2 = (View) mapBindings3[3];
            View dividerSecond2 = (View) mapBindings3[7];
            View dividerFirst2 = (View) mapBindings3[6];
            View view22 = (View) mapBindings3[9];
            View lineSecond2 = (View) mapBindings3[8];
            RoundedCornerLinearLayout titleLinearLayout2 = (RoundedCornerLinearLayout) mapBindings3[4];
            RoundedCornerNestedScrollView scrollView2 = (RoundedCornerNestedScrollView) mapBindings3[5];
            AboutMainActivityLandBinding aboutMainActivityLandBinding = new AboutMainActivityLandBinding(view, termsBarrier2, dividerSecond2, dividerFirst2, view22, lineSecond2, (View) mapBindings3[2], (CoordinatorLayout) mapBindings3[1], (RoundedCornerLinearLayout) mapBindings3[0]);
            aboutMainActivityLandBinding.dirtyFlags = -1L;
            aboutMainActivityLandBinding.tagged1.setTag(null);
            aboutMainActivityLandBinding.tagged2.setTag(null);
            aboutMainActivityLandBinding.tagged3.setTag(null);
            view.setTag(androidx.databinding.library.R.id.dataBinding, aboutMainActivityLandBinding);
            synchronized (aboutMainActivityLandBinding) {
                aboutMainActivityLandBinding.dirtyFlags = 1L;
            }
            aboutMainActivityLandBinding.t0();
            return aboutMainActivityLandBinding;
        } else {
            // An about_main_activity id whose tag matches neither variant fails with the tag in
            // the message.
            throw new IllegalArgumentException("The tag for about_main_activity is invalid. Received: " + tag);
        }
    }

    @Override // androidx.databinding.DataBinderMapper
    public final int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag, or one missing from LayoutMappings.layoutMap, yields 0; otherwise the mapped
        // integer is returned.
        if (tag == null || (tmpVal = (Integer) LayoutMappings.layoutMap.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }
}

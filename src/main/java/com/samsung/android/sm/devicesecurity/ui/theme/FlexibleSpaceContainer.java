/*
 * Provides a LinearLayout that inflates a start pane, a content frame and an end pane into itself,
 * then sends every later child into that frame. The addView overloads all route through
 * canAddChildToFrame, which allows at most one child in the frame. updatePaneLayout applies the
 * widths and weights from DisplayUtils.measureContentFrame at construction and again on each
 * configuration change. setContentView and setDataBindingView clear the frame and place new
 * content in it directly.
 */
package com.samsung.android.sm.devicesecurity.ui.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.sm.devicesecurity.R;

import layout.ContentFrameSpec;

import devicesecurity.util.DisplayUtils;

/**
 * A LinearLayout that hosts a single child in a content frame placed between
 * a start pane and an end pane, whose widths and weights follow the display.
 */
public class FlexibleSpaceContainer extends LinearLayout {
    /**
     * Still null while the constructor inflates the pane layout. The inflater attaches that layout
     * through addView, so those views land on this LinearLayout rather than in a frame that does
     * not yet exist.
     */
    public final ViewGroup mContentFrame;

    @Override
    public final void addView(View view) {
        if (canAddChildToFrame()) {
            mContentFrame.addView(view);
        } else {
            super.addView(view);
        }
    }

    @Override
    public final void addView(View view, int index) {
        if (canAddChildToFrame()) {
            mContentFrame.addView(view, index);
        }  else {
            super.addView(view, index);
        }
    }

    @Override
    public final void addView(View view, int index, ViewGroup.LayoutParams params) {
        if (canAddChildToFrame()) {
            mContentFrame.addView(view, index, params);
        }  else {
            super.addView(view, index, params);
        }
    }

    @Override
    public final void addView(View view, ViewGroup.LayoutParams params) {
        if (canAddChildToFrame()) {
            mContentFrame.addView(view, params);
        } else {
            super.addView(view, params);
        }
    }

    @Override
    public final void addView(View view, int width, int height) {
        if (canAddChildToFrame()) {
            mContentFrame.addView(view, width, height);
        } else {
            super.addView(view, width, height);
        }
    }

    public FlexibleSpaceContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        View.inflate(getContext(), R.layout.ds_app_compat_flexible_space_layout, this);
        mContentFrame = findViewById(R.id.content_frame);
        updatePaneLayout();
    }

    /**
     * Returns false only while the frame is missing, which sends the view to the LinearLayout
     * itself. Example: an XML container declaring two children adds the first to the frame, and
     * the second throws IllegalStateException.
     */
    public final boolean canAddChildToFrame() {
        boolean canAdd = false;

        if (mContentFrame != null) {
            canAdd = true;

            if (mContentFrame.getChildCount() != 0) {
                throw new IllegalStateException(
                        "FlexibleSpaceContainer can host only one direct child");
            }
        }

        return canAdd;
    }

    /**
     * Returns early if either pane or the frame is missing. Both panes always receive the same
     * width and weight, while the frame gets only a weight. The casts require each view's parent
     * to be a LinearLayout.
     */
    public final void updatePaneLayout() {
        final View panePrimary = findViewById(R.id.content_start_pane);
        final View paneSecondary = findViewById(R.id.content_end_pane);
        final View contentFrame = findViewById(R.id.content_frame);
        if (panePrimary == null || paneSecondary == null || mContentFrame == null) {
            return;
        }

        final ContentFrameSpec resolved = DisplayUtils.measureContentFrame(getContext());
        final int width = resolved.contentWidth;
        final float weightContent = resolved.contentWeight;
        final float weightPane = resolved.paneWeight;
        float pane;
        final LayoutParams contentParams = (LayoutParams) contentFrame.getLayoutParams();
        contentParams.weight = weightContent;
        contentFrame.setLayoutParams(contentParams);

        pane = weightPane;
        LayoutParams firstPaneParams = (LayoutParams) panePrimary.getLayoutParams();
        firstPaneParams.weight = pane;
        firstPaneParams.width = width;
        panePrimary.setLayoutParams(firstPaneParams);

        pane = weightPane;
        LayoutParams secondPaneParams = (LayoutParams) paneSecondary.getLayoutParams();
        secondPaneParams.weight = pane;
        secondPaneParams.width = width;
        paneSecondary.setLayoutParams(secondPaneParams);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the pane sizes after a change such as rotation or a window resize, since the
        // spec depends on the current display.
        updatePaneLayout();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Replaces whatever the frame holds with the inflated resource. Because it adds to the frame
     * directly, it does not go through the single-child check, and it does nothing when the frame
     * is missing.
     */
    public void setContentView(int id) {
        if (mContentFrame != null) {
            mContentFrame.removeAllViews();
            LayoutInflater.from(getContext()).inflate(id, mContentFrame);
        }
    }

    /**
     * Swaps the frame content for the binding's root. If no binding is associated with the root,
     * its tag must be a String before DataBindingUtil.bind is attempted.
     */
    public void setDataBindingView(ViewDataBinding viewDataBinding) {
        if (mContentFrame != null) {
            mContentFrame.removeAllViews();
            mContentFrame.addView(viewDataBinding.getRoot());
            View root = viewDataBinding.getRoot();
            // Bind the root view unless a binding is already attached to it
            if ((root != null ? DataBindingUtil.getBinding(root) : null) == null) {
                Object tag = root.getTag();
                if (!(tag instanceof String)) {
                    throw new IllegalArgumentException("View is not a binding layout");
                }
                // Throws when the tag names no binding layout.
                DataBindingUtil.bind(root);
            }
        }
    }
}

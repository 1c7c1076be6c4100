// Stand-in for the vendor's FloatingToolbarLayout (a floating toolbar container of the vendor's
// material fork, not served): a FrameLayout that keeps the scroll view it follows.
package com.google.android.material.oneui.floatingactioncontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

public class FloatingToolbarLayout extends FrameLayout {
    public NestedScrollView nestedScrollView;

    public FloatingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedScrollView(NestedScrollView scrollView) {
        this.nestedScrollView = scrollView;
    }
}

/*
 * Extends LinearLayout and passes corner drawing to a RoundedCornerDelegate built from the same
 * XML attributes in the constructor. Each draw pass draws the children first, then updates the
 * delegate's clip bounds and calls its draw, so the delegate paints over the children.
 * setRoundedCorners sends the radius to that same delegate.
 */
package com.samsung.android.sm.devicesecurity.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import roundedcorner.RoundedCornerDelegate;
import roundedcorner.RoundedCornerView;

public class RoundedCornerLinearLayout extends LinearLayout implements RoundedCornerView {
    public final RoundedCornerDelegate cornerHelper;

    public RoundedCornerLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.cornerHelper = RoundedCornerView.createDelegate(getContext(), attributeSet);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RoundedCornerDelegate roundedCornerDelegate = this.cornerHelper;
        // The clip bounds are copied on every pass, after the children are drawn, so the delegate
        // always works on the canvas's current clip area.
        canvas.getClipBounds(roundedCornerDelegate.clipBounds);
        roundedCornerDelegate.draw(canvas);
    }

    @Override
    public RoundedCornerDelegate getSeslInstance() {
        return this.cornerHelper;
    }

    public void setRoundedCorners(int radius) {
        getSeslInstance().setRadius(radius);
    }
}

/*
 * Base class for behaviors that a CoordinatorLayoutParams inflates from XML and stores for a
 * CoordinatorLayout child. Every hook has a do-nothing default, so a subclass overrides only the
 * ones it needs. The boolean hooks return false, so a plain behavior declines every touch,
 * dependency, fling and nested-scroll event. attachToLayoutParams is called by the params right
 * after they create the behavior. Saved child state defaults to an empty state.
 */
package coordinator;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {
    public boolean acceptsDependentChange(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void attachToLayoutParams(CoordinatorLayoutParams lp) {}

    public boolean computeInsetRect(CoordinatorLayout parent, View child, Rect out, boolean immediate) {
        return false;
    }

    public boolean dependsOnChange(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void resetChildState(CoordinatorLayout parent, View child) {}

    public void resetState() {}

    public boolean touchEventHandled(CoordinatorLayout parent, View child, MotionEvent ev) {
        return false;
    }

    public boolean handlesInterceptEvent(MotionEvent ev) {
        return false;
    }

    public boolean isChildAcceptingInput(View child) {
        return false;
    }

    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed, int type) {}

    /**
     * Unlike the other defaults, this one adds the unconsumed distances into the consumed array.
     * For example, consumed {0, 5} with dxUnconsumed 0 and dyUnconsumed 7 becomes {0, 12}. The
     * array must have at least two entries.
     */
    public void onNestedScroll(CoordinatorLayout parent, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        consumed[0] = consumed[0] + dxUnconsumed;
        consumed[1] = consumed[1] + dyUnconsumed;
    }

    public boolean onNestedScrollStep(CoordinatorLayout parent, View child, int type, int dxUnconsumed, int dyUnconsumed) {
        return false;
    }

    public boolean onNestedFling(View child, View target, float velocityX, float velocityY) {
        return false;
    }

    public void restoreChildState(View child, Parcelable savedState) {}

    public Parcelable saveChildState(View child) {
        // Returns the shared empty state instead of null, so callers always get a non-null
        // Parcelable.
        return View.BaseSavedState.EMPTY_STATE;
    }

    public boolean touchEventFinished(CoordinatorLayout parent, View child, MotionEvent ev) {
        return false;
    }

    public boolean startNestedScroll(CoordinatorLayout parent, View child, int axisFlags) {
        return false;
    }

    public boolean startNestedScrollFromChild(CoordinatorLayout parent, View child, View directTargetChild, View target, int axes, int type) {
        return false;
    }

    public void stopNestedScroll(CoordinatorLayout parent, View child, View target, int type) {}
}

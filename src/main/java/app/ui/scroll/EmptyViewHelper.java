/*
 * Defines a contract for scroll helpers that report layout changes and register ScrollListeners,
 * with default methods that return null or false unless overridden and a static test for whether a
 * view shows any content.
 */
package app.ui.scroll;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.b0_2;

import listener.ScrollListener;

public interface EmptyViewHelper {
    void onLayoutChanged();

    void addListener(ScrollListener scrollListener);

    void removeListener(ScrollListener scrollListener);

    // A view is empty when it has no visible child, no text, or is a plain View.
    public static boolean isViewEmpty(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View childAt = group.getChildAt(i);
                if (childAt == null) {
                    // getChildAt returns null for an index past the end, which inside this loop
                    // happens only if the child count shrinks during iteration.
                    throw new IndexOutOfBoundsException();
                }
                if (childAt.getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
        } else if (!(view instanceof TextView)) {
            // This is an exact class match, so any View subclass that is neither a ViewGroup nor a
            // TextView counts as non-empty.
            if (view.getClass() != View.class) {
                return false;
            }
        } else {
            CharSequence text = ((TextView) view).getText();
            return text == null || text.length() == 0;
        }
        return true;
    }

    default b0_2 getAvailableBounds() {
        return null;
    }

    default boolean onScrollEvent(int i, int i2, int i3) {
        return false;
    }

    default boolean hasVisibleBounds(b0_2 target) {
        Rect rect = target.seslGetAvailableBounds();
        // A null rect, or a bottom edge of 0 or less, counts as not visible.
        return rect != null && rect.bottom > 0;
    }
}

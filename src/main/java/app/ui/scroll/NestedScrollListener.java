/*
 * Forwards scroll changes from a NestedScrollView to each ScrollListener held by the owning
 * ScrollState, handing every listener the same difference of the two integer arguments.
 */
package app.ui.scroll;

import androidx.core.widget.NestedScrollView;
import androidx.core.widget.p_2;

import util.Checks;

import java.util.ArrayList;

import listener.ScrollListener;
import state.ScrollState;

public final class NestedScrollListener implements p_2 {
    public final ScrollState owner;

    public NestedScrollListener(ScrollState scrollState) {
        this.owner = scrollState;
    }

    public final void a(NestedScrollView nestedScrollView, int i, int i2) {
        ScrollState scrollState = this.owner;
        Checks.checkNotNull("this$0", scrollState);
        Checks.checkNotNull("v", nestedScrollView);
        // For example, i = 120 and i2 = 100 give each listener 20; the sign flips when i2 is the
        // larger value.
        int i3 = i - i2;
        for (ScrollListener listener : (ArrayList<ScrollListener>) scrollState.listeners) {
            listener.onScrollChanged(i3);
        }
    }
}

/*
 * Saves state into a `Bundle` in one of two ways chosen by `a`. Mode 0 saves the result registry's
 * request codes, keys, launched keys and pending results. Any other mode repeats `n` on the
 * fragment state until it returns false, dispatches `ON_STOP`, and returns an empty bundle.
 */
package androidx.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import state.StateProvider;

public final class f_2 implements StateProvider {
    public final int a;
    public final androidx.appcompat.app.n_2 b;

    public f_2(androidx.appcompat.app.n_2 activity, int i) {
        this.a = i;
        this.b = activity;
    }

    @Override
    public final Bundle a() {
        if (this.a != 0) {
            androidx.appcompat.app.n_2 activity = this.b;
            // Repeats the call until it reports nothing more to do.
            while (androidx.appcompat.app.n_2.n(((androidx.fragment.app.y_2) activity.w.a).d)) {
            }
            activity.x.d(androidx.lifecycle.m_2.ON_STOP);
            return new Bundle();
        }
        m_2 activity = this.b;
        Bundle bundle = new Bundle();
        h_2 registry = activity.k;
        HashMap hashMap = registry.b;
        // Values and keys come from the same unmodified `HashMap`, so both lists iterate in the
        // same order and index i pairs a code with its key.
        bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(hashMap.values()));
        bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(hashMap.keySet()));
        bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.d));
        // The pending-result bundle is saved as a clone, so later changes to `g` do not alter what
        // was saved.
        bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle) registry.g.clone());
        return bundle;
    }
}

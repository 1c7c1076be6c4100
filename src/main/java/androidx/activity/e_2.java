/*
 * `Producer` whose `d()` reports the activity as fully drawn and returns null.
 */
package androidx.activity;

import functions.Producer;

public final class e_2 implements Producer {
    public final androidx.appcompat.app.n_2 a;

    public e_2(androidx.appcompat.app.n_2 a) {
        this.a = a;
    }

    @Override
    public final Object d() {
        this.a.reportFullyDrawn();
        return null;
    }
}

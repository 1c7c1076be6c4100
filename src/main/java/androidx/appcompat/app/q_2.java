package androidx.appcompat.app;

import app.welmenix.AboutPageViewModel;

/**
 * The app's runnables, merged into one class; kind 6 sends the about page's update request with
 * the country code.
 */
public final class q_2 implements Runnable {
    public final Object a;
    public final int b;
    public final Object c;

    public q_2(Object a, int b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public final void run() {
        AboutPageViewModel.startStubRequest((AboutPageViewModel) this.a, (String) this.c);
    }
}

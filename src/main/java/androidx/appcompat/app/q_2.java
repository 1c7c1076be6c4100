package androidx.appcompat.app;

import app.welmenix.AboutPageViewModel;

/**
 * The app's runnables, merged into one class; kind 6 sends the about page's update request with
 * the country code.
 */
public final class q_2 implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object argument;

    public q_2(Object owner, int kind, Object argument) {
        this.owner = owner;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final void run() {
        AboutPageViewModel.startStubRequest((AboutPageViewModel) this.owner, (String) this.argument);
    }
}

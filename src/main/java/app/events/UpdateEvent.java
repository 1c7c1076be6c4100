package app.events;

/**
 * A state of the app update check ("no_galaxy_apps", "network_disabled", "network_unconnected",
 * "update_check_started", "update_check_completed") and, once completed, its result code.
 */
public final class UpdateEvent {
    public final String state;
    public final String result;

    public UpdateEvent(String state, String result) {
        this.state = state;
        this.result = result;
    }
}

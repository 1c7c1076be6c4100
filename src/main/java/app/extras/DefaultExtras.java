package app.extras;

import runtime.Checks;

/**
 * Extras initialized with a copy of other extras.
 */
public final class DefaultExtras extends Extras {

    /**
     * Constructor with defaults.
     */
    public DefaultExtras() {
        // Starts from the shared empty defaults.
        this(ExtrasDefaults.EMPTY);
    }

    /**
     * Constructor with initial extras.
     *
     * @param initialExtras the extras to copy.
     */
    public DefaultExtras(final Extras initialExtras) {
        super();
        // Checked before dereferencing initialExtras.values below.
        Checks.checkParameter("initialExtras", initialExtras);
        values.putAll(initialExtras.values);
    }

}

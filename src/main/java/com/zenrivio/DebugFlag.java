package com.zenrivio;

public final class DebugFlag
{
    public static boolean enabled = false;

    /**
     * Sets the enabled flag
     */
    public static void setEnabled(boolean enabled) {
        DebugFlag.enabled = enabled;
    }

    /**
     * Gets current status of the enabled flag
     */
    public static boolean isEnabled() {
        return enabled;
    }
}

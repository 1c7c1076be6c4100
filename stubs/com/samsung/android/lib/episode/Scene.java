// Stand-in for the device backup library's com.samsung.android.lib.episode.Scene (not available
// off-device): one backed-up setting, a key with a boolean or int value and a "default" flag.
package com.samsung.android.lib.episode;

import android.os.Bundle;

public final class Scene {
    private final String key;
    private final Object value;
    private final boolean isDefault;

    private Scene(String key, Object value, boolean isDefault) {
        this.key = key;
        this.value = value;
        this.isDefault = isDefault;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return String.valueOf(value);
    }

    public boolean isDefault() {
        return isDefault;
    }

    public int getValueInt(int defaultValue) {
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean getValueBoolean(boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putBoolean("default", isDefault);
        if (value instanceof Integer) {
            bundle.putInt("value", (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean("value", (Boolean) value);
        }
        return bundle;
    }

    static Scene fromBundle(Bundle bundle) {
        return new Scene(bundle.getString("key"), bundle.get("value"), bundle.getBoolean("default"));
    }

    public static final class Builder {
        private final String key;
        private Object value;
        private boolean isDefault;

        public Builder(String key) {
            this.key = key;
        }

        public Builder setValue(boolean value) {
            this.value = value;
            return this;
        }

        public Builder setValue(int value) {
            this.value = value;
            return this;
        }

        public Builder setDefault(boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        /**
         * A scene without a value is not built.
         */
        public Scene build() {
            return value == null ? null : new Scene(key, value, isDefault);
        }
    }
}

// Stand-in for the device backup library's com.samsung.android.lib.episode.SceneResult (not
// available off-device): the outcome of restoring one scene.
package com.samsung.android.lib.episode;

import android.os.Bundle;

public final class SceneResult {
    public enum ResultType { RESULT_OK, RESULT_SKIP, RESULT_FAIL }

    public enum ErrorType { DEFAULT_VALUE, NOT_SUPPORTED }

    private final String key;
    private final ResultType result;
    private final ErrorType errorType;

    private SceneResult(String key, ResultType result, ErrorType errorType) {
        this.key = key;
        this.result = result;
        this.errorType = errorType;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("result", result == null ? null : result.name());
        bundle.putString("error", errorType == null ? null : errorType.name());
        return bundle;
    }

    public static final class Builder {
        private final String key;
        private ResultType result;
        private ErrorType errorType;

        public Builder(String key) {
            this.key = key;
        }

        public Builder setResult(ResultType result) {
            this.result = result;
            return this;
        }

        public Builder setErrorType(ErrorType errorType) {
            this.errorType = errorType;
            return this;
        }

        public SceneResult build() {
            return new SceneResult(key, result, errorType);
        }
    }
}

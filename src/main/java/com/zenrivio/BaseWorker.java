/*
 * Abstract Worker whose constructor passes a null context and null parameters to Worker.
 */
package com.zenrivio;

import androidx.work.Worker;

public abstract class BaseWorker extends Worker {
    protected BaseWorker() {
        super(null, null);
    }
}

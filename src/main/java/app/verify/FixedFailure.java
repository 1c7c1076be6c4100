/*
 * A spec.Failure whose resolve returns the Float given at construction, after verificationMode has
 * passed MessageBuilder.requireMode.
 */
package app.verify;

import messages.MessageBuilder;

public final class FixedFailure extends spec.Failure {

    public final Float value;

    public FixedFailure(final Float value, final int verificationMode, final VerificationLogger logger) {
        super();
        MessageBuilder.requireMode(verificationMode, "verificationMode");
        this.value = value;
    }

    @Override
    public final Object resolve() {
        return this.value;
    }

}

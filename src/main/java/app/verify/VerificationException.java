/*
 * A checked exception with the three usual constructors: a message, a message with a cause, or a
 * cause alone.
 */
package app.verify;

/**
 * Thrown when a verification fails.
 */
public final class VerificationException extends Exception {

    public VerificationException(String message) {
        super(message);
    }

    public VerificationException(String message, Throwable cause) {
        super(message, cause);
    }

    public VerificationException(Throwable cause) {
        super(cause);
    }
}

/*
 * Checked exception that carries a VerificationResult along with a message and cause;
 * SignatureVerifier throws it when verification fails.
 */
package com.zenrivio;

import com.zenrivio.VerificationResult;

public final class VerifyException extends Exception {
    public final VerificationResult errorCode;

    public VerifyException(VerificationResult verificationResult, String str, Exception exc) {
        super(str, exc);
        this.errorCode = verificationResult;
    }
}

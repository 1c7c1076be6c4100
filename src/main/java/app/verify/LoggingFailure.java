/*
 * Builds a failure whose resolve acts on the state from TaskStateUtils.getState(1). The
 * constructor creates a VerificationException from spec.Failure.messageOf(number) and trims its
 * stack trace. resolve throws that stored exception in state 0, and logs the message under tag "p"
 * in state 1. It returns null in states 1 and 2 and throws u_2(0) for any other state.
 */
package app.verify;

import android.util.Log;

import androidx.fragment.app.u_2;

import messages.MessageBuilder;

import runtime.Checks;

import java.util.Collection;

import tasks.TaskStateUtils;

import lists.CollectionUtil;

import collections.ArraysUtil;
import collections.EmptyList;

public final class LoggingFailure extends spec.Failure {

    public final VerificationException error;

    public final Float number;

    public LoggingFailure(final Float number) {
        super();
        MessageBuilder.requireMode(1, "verificationMode");
        this.number = number;
        final var message = spec.Failure.messageOf(number);
        Checks.checkParameter("message", message);
        final var throwable = new VerificationException(message);
        final var stackTrace = throwable.getStackTrace();
        Checks.checkValue("stackTrace", stackTrace);
        Collection stackTraceElements;
        // Two fewer than the captured frames, clamped at 0: 10 frames give 8, and 1 frame gives 0.
        var requestedCount = stackTrace.length - 2;
        if (requestedCount < 0) {
            requestedCount = 0;
        }
        if (requestedCount < 0) {
            final var name = "Requested element count " + requestedCount + " is less than zero.";
            throw new IllegalArgumentException(name.toString());
        }
        // Keep only the last requestedCount stack frames.
        if (requestedCount == 0) {
            stackTraceElements = EmptyList.INSTANCE;
        } else if (requestedCount >= stackTrace.length) {
            stackTraceElements = ArraysUtil.asList(stackTrace);
        } else {
            if (requestedCount == 1) {
                stackTraceElements = CollectionUtil.singletonList(stackTrace[stackTrace.length - 1]);
            } else {
                java.util.ArrayList list = new java.util.ArrayList(requestedCount);
                // offset is the first kept index: with 10 frames and 8 kept, indexes 2 through 9
                // are copied in order.
                final var offset = stackTrace.length - requestedCount;
                var index = offset;
                while (index < stackTrace.length) {
                    list.add(stackTrace[index]);
                    ++index;
                }
                stackTraceElements = list;
            }
        }
        // Index 0 is the innermost frame, so dropping the first two removes the frames nearest the
        // exception's creation.
        throwable.setStackTrace((StackTraceElement[]) stackTraceElements.toArray(new java.lang.StackTraceElement[0]));
        this.error = throwable;
    }

    @Override
    public final Object resolve() {
        switch (TaskStateUtils.getState(1)) {
            case 2: {
                break;
            }
            default: {
                throw new u_2(0);
            }
            case 1: {
                final var message = spec.Failure.messageOf(this.number);
                Checks.checkParameter("message", message);
                Log.d("p", message);
                break;
            }
            case 0: {
                // The exception is built once in the constructor, so each resolve in state 0
                // rethrows that same instance.
                throw sneakyThrow(this.error);
            }
        }
        return null;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast is erased at runtime, so the checked exception propagates as is; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}

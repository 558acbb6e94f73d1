/*
 * Wraps one Callbacks instance so that a result can be handed on as a request code plus a
 * Serializable payload.
 */
package app.result;

import java.io.Serializable;

/**
 * Target of ResultRunnable's dispatch kind: the callbacks a result goes to, by request code.
 */
public final class Dispatcher {

    /** Receives a result payload under its request code. */
    public interface Callbacks {
        void dispatch(int requestCode, Serializable payload);
    }

    /**
     * Fixed at construction; Dispatcher does no routing of its own.
     */
    public final Callbacks callbacks;

    public Dispatcher(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}

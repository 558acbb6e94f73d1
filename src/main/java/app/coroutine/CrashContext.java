/*
 * Pairs a Throwable with a CoroutineContext so that the failure travels alongside the context. In
 * the code here, no context operation reads the cause field.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Carries a failure together with a context; every context operation is delegated to the wrapped context.
 */
public final class CrashContext implements CoroutineContext {
    public final Throwable cause;
    public final CoroutineContext context;

    public CrashContext(Throwable cause, CoroutineContext context) {
        this.cause = cause;
        this.context = context;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return context.fold(initial, operation);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return context.get(key);
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return context.minusKey(key);
    }

    /**
     * The result combines the wrapped context with the argument, so it is a plain context that no
     * longer carries the cause.
     */
    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return this.context.plus(context);
    }
}

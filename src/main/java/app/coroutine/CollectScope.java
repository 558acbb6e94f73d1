/*
 * Wraps the downstream collector of one flow block, with collectContext kept alongside it.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * The collector a flow block emits into: each value goes on to the downstream collector. Once the
 * block has ended, releaseIntercepted drops the downstream, so a later emit fails.
 */
public final class CollectScope implements FlowCollector {
    public FlowCollector collector;
    public final CoroutineContext collectContext;

    public CollectScope(FlowCollector collector, CoroutineContext collectContext) {
        this.collector = collector;
        this.collectContext = collectContext;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // After releaseIntercepted, emit throws IllegalStateException and never reaches the old
        // downstream.
        if (collector == null) {
            throw new IllegalStateException("Flow collection has ended");
        }
        // Returns the downstream's result unchanged, which may be the coroutine suspension marker.
        return collector.emit(value, continuation);
    }

    public void releaseIntercepted() {
        collector = null;
    }
}

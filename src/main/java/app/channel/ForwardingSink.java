/*
 * A ValueSink that passes each value straight to the downstream collector. It returns the
 * downstream's result, so a suspension passes through.
 */
package app.channel;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/** A sink that hands each value on to the downstream collector. */
public class ForwardingSink implements ValueSink {
    public final FlowCollector downstream;

    public ForwardingSink(FlowCollector downstream) {
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return downstream.emit(value, continuation);
    }
}

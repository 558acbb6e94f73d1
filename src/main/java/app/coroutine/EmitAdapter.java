/*
 * Adapts a ValueSink to a FlowCollector by passing each value to the downstream collector of a
 * ForwardingSink.
 */
package app.coroutine;

import app.channel.ForwardingSink;
import app.channel.ValueSink;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmitAdapter implements FlowCollector {
    public final ValueSink collector;

    public EmitAdapter(ValueSink collector) {
        this.collector = collector;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The cast assumes collector is a ForwardingSink; any other ValueSink throws
        // ClassCastException here.
        Object result = ((ForwardingSink) collector).downstream.emit(value, continuation);
        // The suspension marker is passed up unchanged; any other result becomes Unit, so callers
        // only ever see Unit or the marker.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}

package app.channel;

import kotlinx.coroutines.flow.FlowCollector;

/** A collector that takes the values of a flow operator. */
public interface ValueSink extends FlowCollector {
}

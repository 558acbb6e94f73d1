package app.coroutine;

import app.flow.StateCollector;

import kotlin.coroutines.CoroutineContext;

public interface ChildFactory extends StateCollector {

    /**
     * Creates a child collector from the parent's context and a size and offset.
     */
    StateCollector createChild(CoroutineContext parentContext, int size, int offset);
}

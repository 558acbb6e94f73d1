package app.coroutine;

import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;

/**
 * Holds a buffer of shared-flow slots together with a size and an offset into that buffer.
 */
public abstract class ChunkState {

    public AbstractSharedFlowSlot[] buffer;

    public int size;

    public int offset;
}

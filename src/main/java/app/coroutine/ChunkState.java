package app.coroutine;

/**
 * Holds a Chunk buffer together with a size and an offset into that buffer.
 */
public abstract class ChunkState {

    public Chunk[] buffer;

    public int size;

    public int offset;
}

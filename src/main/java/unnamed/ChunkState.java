package unnamed;

/**
 * Mutable holder of three parallel arrays (keys/values/extra) plus a few int fields.
 *
 * copy() returns a shallow copy; no invariants on array sizes are enforced.
 */
public class ChunkState implements Copyable {

    /**
     * All fields start at zero or null because the constructor runs resetAll().
     */
    public int count;

    public int beginIndex;
    public int endIndex;

    public long[] keys;
    public long[] values;
    public long[] extra;

    public ChunkState() {
        resetAll();
    }

    public void resetAll() {
        count = 0;
        beginIndex = 0;
        endIndex = 0;
        keys = null;
        values = null;
        extra = null;
    }

    public void clearArrays() {
        keys = null;
        values = null;
        extra = null;
    }

    /**
     * Shallow copy: keys, values and extra are shared with this instance, not cloned.
     */
    public ChunkState copy() {
        ChunkState out = new ChunkState();
        out.count = this.count;
        out.beginIndex = this.beginIndex;
        out.endIndex = this.endIndex;
        out.keys = this.keys;
        out.values = this.values;
        out.extra = this.extra;
        return out;
    }
}

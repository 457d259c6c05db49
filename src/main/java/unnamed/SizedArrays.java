package unnamed;

/**
 * Allocates a set of parallel arrays of the same size.
 */
public class SizedArrays {

    /** Size used to allocate internal arrays. */
    public int size;

    /** Parallel arrays, all of length {@code size}. */
    public int[] indices;
    public long[] opens;
    public long[] highs;
    public long[] lows;
    public long[] closes;

    /**
     * @param startLen requested length for internal arrays; negative values are treated as 0.
     */
    public SizedArrays(int startLen) {
        // Clamping keeps the array allocations below from throwing NegativeArraySizeException; for
        // example, -3 becomes 0 and yields empty arrays.
        this.size = (startLen < 0) ? 0 : startLen;
        this.indices = new int[size];
        this.opens = new long[size];
        this.highs = new long[size];
        this.lows = new long[size];
        this.closes = new long[size];
    }
}

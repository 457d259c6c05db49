package unnamed;

/**
 * Parallel array container for a time series.
 *
 * Each instance allocates three arrays of identical length: {@code indices}, {@code times},
 * and {@code prices}.
 */
public class TimeSeriesBuffer {

    public int size;

    public int[] indices;
    public long[] times;
    public long[] prices;

    /**
     * Create arrays for the given sample count.
     *
     * @param sampleCount number of samples to allocate
     */
    public TimeSeriesBuffer(int sampleCount) {
        // Unlike SizedArrays there is no clamp, so a negative sampleCount makes the first
        // allocation throw NegativeArraySizeException.
        this.size = sampleCount;
        this.indices = new int[this.size];
        this.times = new long[this.size];
        this.prices = new long[this.size];
    }
}

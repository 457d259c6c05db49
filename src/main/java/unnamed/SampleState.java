/*
 * Holds one snapshot of series state: three counters, a capacity with an eight-slot int array,
 * three long price fields and five long series arrays. reset restores all defaults and also runs
 * from the constructor. clearArrays drops only the series arrays, and copy yields a shallow copy.
 */
package unnamed;

/**
 * Mutable state holder with counters, timestamps and parallel series arrays.
 *
 * copy() returns a shallow copy that shares the arrays with this instance.
 */
public class SampleState implements Copyable {

    public int firstIndex;
    public int valueCount;
    public int pointCount;

    public int capacity;
    public int[] slots;

    public long preClose;
    public long highPrice;
    public long lowPrice;

    public long[] times;
    public long[] prices;
    public long[] volumes;
    public long[] weights;
    public long[] extras;

    public SampleState() {
        reset();
    }

    /**
     * Unlike reset, counters, capacity, slots and the price fields keep their values.
     */
    public void clearArrays() {
        times = null;
        prices = null;
        volumes = null;
        weights = null;
        extras = null;
    }

    public void reset() {
        firstIndex = 0;
        valueCount = 0;
        pointCount = 0;

        capacity = 0;
        // A new eight-element array is allocated on every reset, so a copy made earlier keeps the
        // old slots array and is no longer linked to this one.
        slots = new int[8];

        preClose = 0L;
        highPrice = 0L;
        lowPrice = 0L;

        times = null;
        prices = null;
        volumes = null;
        weights = null;
        extras = null;
    }

    /**
     * Arrays are shared, not duplicated: writing an element through the clone also changes this
     * instance, while reassigning or clearing an array on one side leaves the other untouched.
     */
    public SampleState copy() {
        SampleState clone = new SampleState();

        clone.firstIndex = this.firstIndex;
        clone.valueCount = this.valueCount;
        clone.pointCount = this.pointCount;

        clone.capacity = this.capacity;
        clone.slots = this.slots;

        clone.preClose = this.preClose;
        clone.highPrice = this.highPrice;
        clone.lowPrice = this.lowPrice;

        clone.times = this.times;
        clone.prices = this.prices;
        clone.volumes = this.volumes;
        clone.weights = this.weights;
        clone.extras = this.extras;

        return clone;
    }
}

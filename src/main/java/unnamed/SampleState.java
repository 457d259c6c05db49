package unnamed;

/**
 * Mutable state holder with counters, timestamps and parallel series arrays.
 *
 * copy() returns a shallow copy that shares the arrays with this instance.
 */
public class SampleState implements Copyable {

    /**
     * Counters start at zero on construction because the constructor runs reset().
     */
    public int openTimes;
    public int highTimes;
    public int lowTimes;

    public int capacity;
    public int[] slots;

    public long minTime;
    public long maxTime;
    public long lastTime;

    public long[] volumes;
    public long[] amounts;
    public long[] turnovers;
    public long[] weights;
    public long[] extras;

    public SampleState() {
        reset();
    }

    public void clearArrays() {
        volumes = null;
        amounts = null;
        turnovers = null;
        weights = null;
        extras = null;
    }

    public void reset() {
        openTimes = 0;
        highTimes = 0;
        lowTimes = 0;

        capacity = 0;
        // reset() always allocates a fresh eight-element array, so slots is never null after
        // construction or reset.
        slots = new int[8];

        minTime = 0L;
        maxTime = 0L;
        lastTime = 0L;

        volumes = null;
        amounts = null;
        turnovers = null;
        weights = null;
        extras = null;
    }

    /**
     * Shallow copy: slots and every series array are the same objects as in this instance, so
     * writing an element through either copy is seen by both.
     */
    public SampleState copy() {
        // The constructor's reset() allocation of slots is replaced below by this.slots.
        SampleState clone = new SampleState();

        clone.openTimes = this.openTimes;
        clone.highTimes = this.highTimes;
        clone.lowTimes = this.lowTimes;

        clone.capacity = this.capacity;
        clone.slots = this.slots;

        clone.minTime = this.minTime;
        clone.maxTime = this.maxTime;
        clone.lastTime = this.lastTime;

        clone.volumes = this.volumes;
        clone.amounts = this.amounts;
        clone.turnovers = this.turnovers;
        clone.weights = this.weights;
        clone.extras = this.extras;

        return clone;
    }
}

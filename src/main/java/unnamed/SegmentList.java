package unnamed;

/**
 * count is used as the number of live entries in segments, and segments[i].date as the ordering
 * key when merging and aligning.
 */
public class SegmentList implements Copyable {

    public int count;
    public int beginIndex;
    public int endIndex;

    public int mode;

    public long[] dates;
    public long[] opens;
    public long[] highs;
    public long[] lows;

    public long length;
    public long[] keys;

    /** Collection of segments. */
    public KBarData[] segments = new KBarData[1];

    /**
     * Merge the trailing segments of source into the end of target, growing target when
     * source holds newer segments.
     *
     * Behavioral contract:
     * - returns -1 on invalid/mismatch input;
     * - otherwise returns the number of segments copied.
     */
    public static int mergeSegments(SegmentList target, SegmentList source) {
        if (target == null || source == null) {
            return -1;
        }
        // Both lists need at least one segment, because the checks below read
        // target.segments[target.count - 1].
        if (source.count <= 0
                || source.segments == null
                || target.segments == null
                || target.count <= 0) {
            return -1;
        }

        int additionalCount = 0;
        // With two or more source segments, the source's second-to-last segment must match the
        // target's last segment (one segment is appended) or the target's second-to-last (nothing
        // is appended); otherwise the lists cannot be aligned. A target of one segment has no
        // second-to-last, so it cannot be aligned then.
        if (source.count > 1) {
            int lastTarget = target.segments[target.count - 1].date;
            int lastSource = source.segments[source.count - 2].date;
            if (lastTarget == lastSource) {
                additionalCount = 1;
            } else {
                if (target.count < 2) {
                    return -1;
                }
                lastTarget = target.segments[target.count - 2].date;
                if (lastTarget != lastSource) {
                    return -1;
                }
            }
        } else {
            // With a single source segment, it counts as new when its key is greater than the
            // target's last key.
            for (int i = 0; i < source.count; i++) {
                if (target.segments[target.count - 1].date < source.segments[i].date) {
                    additionalCount++;
                }
            }
        }

        if (additionalCount > 0) {
            // The old entries are copied and the new tail slots are left null until the loop below
            // fills them.
            KBarData[] expanded = new KBarData[target.count + additionalCount];
            for (int i = 0; i < target.count; i++) {
                expanded[i] = target.segments[i];
            }
            target.segments = expanded;
            target.count += additionalCount;
        }

        int dstIdx = target.count - 1;
        int srcIdx = source.count - 1;
        // For example, with source.count = 5 and additionalCount = 1, the loop runs from 3 to 4,
        // so it copies two segments: the new one plus the overlapping last one, which is
        // overwritten.
        int startIdx = Math.max(0, source.count - additionalCount - 1);
        int merged = 0;

        // Copying runs backwards from both tails, so the newest source segment lands in the
        // target's last slot.
        for (int i = startIdx; i < source.count; i++) {
            target.segments[dstIdx] = source.segments[srcIdx];

            dstIdx--;
            srcIdx--;
            merged++;

            if (dstIdx < 0) {
                break;
            }
            if (srcIdx < 0) {
                return merged;
            }
        }

        return merged;
    }

    public void reset() {
        count = 0;
        beginIndex = 0;
        endIndex = 0;
        mode = 0;
        segments = null;
    }

    /**
     * Rebuilds the four series arrays, one entry per segment, from the entries of other whose keys
     * match.
     */
    public void alignTo(SegmentList other) {
        dates = null;
        opens = null;
        highs = null;
        lows = null;

        dates = new long[count];
        opens = new long[count];
        highs = new long[count];
        lows = new long[count];

        int k;
        // -1 marks a segment with no matching entry in other.
        for (k = 0; k < count; k++) {
            dates[k] = -1L;
            opens[k] = -1L;
            highs[k] = -1L;
            lows[k] = -1L;
        }

        int i = 0;
        k = 0;
        // The search position i only moves forward, so a single pass matches keys only when both
        // lists are in the same ascending order. A segment with no match leaves i unchanged.
        while (k < count) {
            int j = i;
            while (j < other.length) {
                if (segments[k].date != other.keys[j]) {
                    j++;
                } else {
                    dates[k] = other.dates[j];
                    opens[k] = other.opens[j];
                    highs[k] = other.highs[j];
                    lows[k] = other.lows[j];
                    i = j + 1;
                    break;
                }
            }
            k++;
        }
    }

    public void clearSegments() {
        segments = null;
    }

    /**
     * Shallow copy: the segments array is shared, and dates, opens, highs, lows, length and keys
     * are not copied.
     */
    public SegmentList copy() {
        SegmentList clone = new SegmentList();
        clone.count = this.count;
        clone.beginIndex = this.beginIndex;
        clone.endIndex = this.endIndex;
        clone.mode = this.mode;
        clone.segments = this.segments;
        return clone;
    }
}

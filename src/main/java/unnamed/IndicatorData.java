/*
 * Turns chart data into indicator series and finds the value range of the part on screen.
 * setIndicatorType picks a type and uses allocate to set the periods, scales, colors and labels of
 * each series. setLength sizes the rowCount by dataLength table of values. calculate fills that
 * table from a SampleState, ChunkState or SegmentList, chosen by type. calculateRange then scans
 * the visible window and sets minValue and maxValue. A slot with no value holds LONG_LIMIT, which
 * updateRange skips, and reset returns the object to an empty state with no series.
 */
package unnamed;

import com.evtanix.qs.app.android.Hexin;

import java.lang.reflect.Array;

/**
 * Holds one indicator's settings and its computed rows in public fields that callers read
 * directly. The usual order is setIndicatorType, then setLength, then calculate and calculateRange
 * for each new data set. allocate sizes its rows from dataLength, so setIndicatorType and
 * setLength work in either order. Calling setIndicatorType after data is loaded replaces the value
 * table with zeros.
 */
public class IndicatorData {
    /**
     * Integer.MAX_VALUE held as a long. It is the marker for "no value" in values, which
     * updateRange skips, and it is also the starting bound for minValue, with its negative as the
     * starting bound for maxValue.
     */
    static final long LONG_LIMIT = 2147483647L;
    /**
     * Number of columns in each row of values. Only setLength changes it after reset. While it is
     * zero, every branch of calculate and calculateRange fails its size check and does nothing.
     */
    public int dataLength;
    public int indicatorType;
    /**
     * reset replaces this with a four-slot array, which is the most labels any type writes (type
     * 34). Slots past seriesCount may keep text from an earlier type, because setIndicatorType
     * never clears them.
     */
    public String[] labels = null;
    /**
     * Indexed as values[row][sample], with rowCount rows of dataLength entries each. It is null
     * after reset or after a non-positive setLength.
     */
    public long[][] values;
    public long maxValue;
    public long minValue;
    /**
     * One entry per row, set by setIndicatorType. This class only writes it; it never reads it.
     */
    public int[] scales;
    /**
     * Number of labelled series. It can be smaller than rowCount: type 15 has two series but three
     * rows. It bounds getLabel and the loop over periods in getRequiredLength.
     */
    public int seriesCount;

    /**
     * calculate clears this each call. Only type 15 pushes into it, one entry per sample read
     * before the first usable weight value.
     */
    public IntList buffer;
    public int[] colors;
    /**
     * One period per series. Indicators read periods[0], periods[1] and periods[2] as window
     * lengths or smoothing factors. Types that pass no periods leave the array at its default of
     * zeros.
     */
    public int[] periods;
    /**
     * Number of rows in values, scales and colors. calculate writes rows by fixed index for each
     * type, so it needs at least as many rows as that type writes.
     */
    public int rowCount;

    /**
     * layoutFirst and layoutSecond are only stored here, through setLayout and reset; this class
     * never reads them. reset sets them to 1 and 2.
     */
    public int layoutFirst;
    public int layoutSecond;

    /**
     * Only replaces the arrays whose count is positive, so allocate(0, n) keeps the old periods.
     * Any rows already in values are replaced by fresh zeroed rows of the current dataLength.
     */
    private void allocate (int seriesCount, int rowCount){
        if (seriesCount > 0) {
            this.seriesCount = seriesCount;
            this.periods = new int[seriesCount];
        }

        if (rowCount > 0) {
            this.rowCount = rowCount;
            // Same as new long[rowCount][dataLength]. Right after reset dataLength is 0, so each
            // row is empty until setLength resizes it.
            this.values = (long[][]) Array.newInstance(long.class, new int[]{this.rowCount, this.dataLength});
            this.scales = new int[this.rowCount];
            this.colors = new int[this.rowCount];
        }
    }

    /**
     * Integer exponential moving average that weights the new value by 2/(period+1). For example,
     * newValue 110, period 12 and value 100 give (220 + 1100) / 13 = 101, with the fraction cut
     * off. With newValue equal to value the result is that same value, which the MACD branch uses
     * to seed its averages.
     */
    private long smooth(long newValue, long period, long value) {
        return ((2 * newValue) + ((period - 1) * value)) / (1 + period);
    }

    /**
     * Blends value with previous, giving value a share of weight/period. For example, value 6000,
     * period 3, weight 1 and previous 3000 give (6000 + 6000) / 3 = 4000. period must not be zero,
     * because long division by zero throws ArithmeticException.
     */
    private long weightedAverage(long value, long period, long weight, long previous) {
        return ((weight * value) + ((period - weight) * previous)) / period;
    }

    /**
     * reset builds the IntList buffer and the four-slot labels array, so both are ready before any
     * other call.
     */
    public IndicatorData() {
        this.reset();
    }

    /**
     * Returns the most samples any series needs before it can give a value: the largest of the
     * first seriesCount periods. MACD (type 2) replaces that with periods[1] + periods[2], which
     * is 26 + 9 = 35 with the defaults. periods must be set whenever seriesCount is positive, and
     * type 2 needs at least three entries.
     */
    public int getRequiredLength() {
        int v = 0;
        int i = 0;
        while (i < this.seriesCount) {
            if (v < this.periods[i]) {
                v = this.periods[i];
            }
            i++;
        }
        switch (this.indicatorType) {
            // With the type 2 defaults the loop first finds 26; this line changes the result to 26
            // + 9 = 35.
            case 2:
                v = this.periods[1] + this.periods[2];
                break;
        }
        return v;
    }

    /**
     * Every type starts with setLayout(pricePage, 2); some cases then replace that layout. A type
     * with no case here sets only that layout and keeps the earlier periods, scales, colors and
     * labels. onPrepare runs after allocate and before the labels are written. It is empty here,
     * but a subclass that overrides it can read the new periods.
     */
    public void setIndicatorType(int type) {
        this.indicatorType = type;
        // pricePage is the int cast of the entry at index 4 of TextUtils.POWERS_OF_TEN. It is used
        // as the first layout value for the volume, MACD, MA and price-line types.
        int pricePage = (int) TextUtils.POWERS_OF_TEN[4];
        setLayout(pricePage, 2);
        switch (this.indicatorType) {
            case 1:
            case 20:
                // Types 1 and 20 share these settings. calculate only computes averages for type
                // 1, and calculateRange has its own open-interest branch for type 20.
                allocate(2,2);
                this.periods[0] = 5;
                this.periods[1] = 10;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.colors[0] = 13158600;
                this.colors[1] = 16776960;
                onPrepare();
                this.labels[0] = "MAVOL" + this.periods[0];
                this.labels[1] = "MAVOL" + this.periods[1];
                setLayout(pricePage, 0);
                break;
            case 2:
                // MACD: row 0 is the difference of the 12 and 26 averages, row 1 is its 9-period
                // average, and row 2 is the histogram. The label text gives the three periods in
                // that order.
                allocate(3,3);
                this.periods[0] = 12;
                this.periods[1] = 26;
                this.periods[2] = 9;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.scales[2] = 1024;
                this.colors[0] = 13158600;
                this.colors[1] = 16776960;
                this.colors[2] = 11665586;
                onPrepare();
                this.labels[0] = "MACD(" + this.periods[0] + "," + this.periods[1] + "," + this.periods[2] + ")D";
                this.labels[1] = "D";
                this.labels[2] = "M";
                break;
            case 3:
                // KDJ: periods[0] is the high/low window, periods[1] smooths K and periods[2]
                // smooths D. The layout uses the entry at index 2 of POWERS_OF_TEN.
                allocate(3,3);
                this.periods[0] = 9;
                this.periods[1] = 3;
                this.periods[2] = 3;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.scales[2] = 512;
                this.colors[0] = 13158600;
                this.colors[1] = 16776960;
                this.colors[2] = 11665586;
                onPrepare();
                this.labels[0] = "KDJ(" + this.periods[0] + "," + this.periods[1] + "," + this.periods[2] + ")K";
                this.labels[1] = "D";
                this.labels[2] = "J";
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 5:
                allocate(2,2);
                this.periods[0] = 6;
                this.periods[1] = 12;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.colors[0] = 13158600;
                this.colors[1] = 16776960;
                onPrepare();
                this.labels[0] = "RSI(" + this.periods[0] + "," + this.periods[1] + ")RSI" + this.periods[0];
                this.labels[1] = "RSI" + this.periods[1];
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 7:
                allocate(1,1);
                this.periods[0] = 10;
                this.scales[0] = 512;
                this.colors[0] = 13158600;
                onPrepare();
                this.labels[0] = "W&R(" + this.periods[0] + ")";
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 10:
                allocate(1,1);
                this.periods[0] = 24;
                this.scales[0] = 512;
                this.colors[0] = 13158600;
                onPrepare();
                this.labels[0] = "VR(" + this.periods[0] + ")";
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 13:
                allocate(3,3);
                this.periods[0] = 5;
                this.periods[1] = 10;
                this.periods[2] = 20;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.scales[2] = 512;
                this.colors[0] = 13158600;
                this.colors[1] = 16776960;
                this.colors[2] = 11665586;
                onPrepare();
                this.labels[0] = "MA" + this.periods[0];
                this.labels[1] = "MA" + this.periods[1];
                this.labels[2] = "MA" + this.periods[2];
                break;
            case 14:
                allocate(2,2);
                // Types 14 to 19 set zero periods because their calculate branches copy or derive
                // samples without a window.
                this.periods[0] = 0;
                this.periods[1] = 0;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.colors[0] = 13158600;
                this.colors[1] = 16776960;
                this.labels[0] = "最新";
                this.labels[1] = "均价";
                break;
            case 15:
                // Three rows but only two series. Row 2 holds the leading values, which calculate
                // fills but calculateRange leaves out, and getLabel gives null for index 2.
                allocate(2,3);
                this.periods[0] = 0;
                this.periods[1] = 0;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.scales[2] = 1024;
                this.colors[0] = 13158600;
                this.colors[1] = 16776960;
                this.colors[2] = 11665586;
                this.labels[0] = "最新";
                this.labels[1] = "领先";
                break;
            case 16:
                allocate(1,1);
                this.periods[0] = 0;
                this.scales[0] = 768;
                this.colors[0] = 13158600;
                this.labels[0] = "V";
                setLayout(pricePage, 0);
                break;
            case 17:
                allocate(1,1);
                this.periods[0] = 0;
                this.scales[0] = 512;
                this.colors[0] = 13158600;
                this.labels[0] = "JingZhi";
                setLayout(pricePage, 3);
                break;
            case 18:
                allocate(1,1);
                this.periods[0] = 0;
                this.scales[0] = 512;
                this.colors[0] = 16776960;
                this.labels[0] = "JingZhi";
                setLayout(pricePage, 3);
                break;
            case 19:
                allocate(2,2);
                this.periods[0] = 0;
                this.periods[1] = 0;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.colors[0] = 16776960;
                this.colors[1] = 11665586;
                this.labels[0] = "LJJZ";
                this.labels[1] = "GZZS";
                setLayout(pricePage, 3);
                break;
            case 21:
                allocate(2,2);
                // Types 21 to 26 and 28 to 30 use a period of 1. Their calculate branches only
                // copy per-bar arrays and never read periods.
                this.periods[0] = 1;
                this.periods[1] = 1;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.colors[0] = 13158600;
                this.colors[1] = 16776960;
                this.labels[0] = "机构";
                this.labels[1] = "散户";
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 22:
                allocate(1,1);
                this.periods[0] = 1;
                this.scales[0] = 512;
                this.colors[0] = 13158600;
                this.labels[0] = "机构持仓";
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 23:
                allocate(1,1);
                this.periods[0] = 1;
                this.scales[0] = 512;
                this.colors[0] = 13158600;
                this.labels[0] = "散户持仓";
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 24:
                allocate(1,1);
                this.periods[0] = 1;
                this.scales[0] = 512;
                this.colors[0] = 13158600;
                this.labels[0] = "帐户数量";
                setLayout(pricePage, 0);
                break;
            case 25:
                allocate(2,2);
                this.periods[0] = 1;
                this.periods[1] = 1;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.colors[0] = 65280;
                this.colors[1] = 16711680;
                this.labels[0] = "内盘";
                this.labels[1] = "外盘";
                setLayout(pricePage, 0);
                break;
            case 26:
                allocate(2,2);
                this.periods[0] = 1;
                this.periods[1] = 1;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.colors[0] = 16711680;
                this.colors[1] = 65280;
                this.labels[0] = "席位金额  买入";
                this.labels[1] = "卖出";
                setLayout(pricePage, 0);
                break;
            case 27:
                allocate(3,3);
                // Type 27 uses the KDJ periods, but its calculate branch copies three raw arrays
                // and reads no period.
                this.periods[0] = 9;
                this.periods[1] = 3;
                this.periods[2] = 3;
                this.scales[0] = 512;
                this.scales[1] = 512;
                this.scales[2] = 512;
                this.colors[0] = 16711680;
                this.colors[1] = 16178555;
                this.colors[2] = 11382271;
                onPrepare();
                this.labels[0] = "券基";
                this.labels[1] = "法人";
                this.labels[2] = "普通";
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 28:
                allocate(1,1);
                this.periods[0] = 1;
                this.scales[0] = 512;
                this.colors[0] = 16711680;
                this.labels[0] = "券基";
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 29:
                allocate(1,1);
                this.periods[0] = 1;
                this.scales[0] = 512;
                this.colors[0] = 8116982;
                this.labels[0] = "A大户";
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 30:
                allocate(1,1);
                this.periods[0] = 1;
                this.scales[0] = 512;
                this.colors[0] = 13158600;
                this.labels[0] = "控盘度";
                setLayout(TextUtils.POWERS_OF_TEN[2], 2);
                break;
            case 34:
                // Four rows with a period only for row 0; periods[1..3] stay 0 from the new array.
                // Row 2 (the net value) is the only row with a non-zero scale.
                allocate(4,4);
                this.periods[0] = 1;
                this.scales[0] = 0;
                this.scales[1] = 0;
                this.scales[2] = 512;
                this.scales[3] = 0;
                this.colors[0] = 65535;
                this.colors[1] = 65535;
                this.colors[2] = 16776960;
                this.colors[3] = 65535;
                this.labels[0] = "买";
                this.labels[1] = "卖";
                this.labels[2] = "净";
                this.labels[3] = "占";
                setLayout(TextUtils.POWERS_OF_TEN[1], 1);
                break;
            default:
                break;
        }
    }

    public void setLayout(int first, int second) {
        this.layoutFirst = first;
        this.layoutSecond = second;
    }

    /**
     * The long is narrowed to int by the cast, which keeps only its low 32 bits, so the values
     * from POWERS_OF_TEN passed here must fit in an int.
     */
    public void setLayout(long first, int second) {
        this.layoutFirst = (int) first;
        this.layoutSecond = second;
    }

    /**
     * Fills values for the current type; null data does nothing. Types 14 to 17 read a
     * SampleState, 18 and 19 a ChunkState, and all other types a SegmentList. The casts throw
     * ClassCastException if the object is of another kind. Slots outside the processed range keep
     * what they held before.
     */
    public void calculate(Copyable data) {
        if (data != null) {
            // Clearing here means only a type 15 pass leaves entries in buffer. minValue and
            // maxValue go back to their starting bounds, and calculateRange later replaces them.
            this.buffer.clear();
            this.minValue = LONG_LIMIT;
            this.maxValue = -LONG_LIMIT;
            if (this.indicatorType == 14 || this.indicatorType == 15 || this.indicatorType == 16 || this.indicatorType == 17) {
                SampleState samplePage = (SampleState) data;
                int beginTime = samplePage.firstIndex;
                int endTime = samplePage.valueCount;
                long[] volumes = samplePage.volumes;
                long[] prices = samplePage.prices;
                long[] leadings = samplePage.extras;
                long[] bi = samplePage.weights;
                // Samples are written at their absolute time index from beginTime up to endTime.
                // Both prices and leadings must be non-null even for types that read neither.
                if (prices != null && leadings != null && beginTime < endTime && beginTime >= 0 && endTime - beginTime <= this.dataLength
                        && this.dataLength != 0) {
                    // time is both the sample index in the source arrays and the column in values,
                    // so sample n always lands in column n.
                    int time = beginTime;
                    switch (this.indicatorType) {
                        case 14: {
                            long sumPrice = 0;
                            long lastVolume = 0;
                            // Row 0 is the last price, with gaps filled from the previous sample.
                            // Row 1 is the running average price, weighted by volume.
                            while (time < endTime) {
                                // A sample with no volume change and no price carries the
                                // previous value forward. At time 0 it falls back to preClose.
                                if ((volumes[time] - lastVolume) != 0 || prices[time] != 0) {
                                    this.values[0][time] = prices[time];
                                } else if (time == 0) {
                                    this.values[0][time] = samplePage.preClose;
                                } else {
                                    this.values[0][time] = this.values[0][time - 1];
                                }
                                // lastVolume is stored only after the test, so the next sample
                                // compares its cumulative volume with this one.
                                lastVolume = volumes[time];
                                if (time == 0) {
                                    // sumPrice adds up price times the volume step between
                                    // samples, with volumes divided by 10000 each time.
                                    sumPrice = prices[time] * (volumes[time] / 10000L);
                                } else {
                                    sumPrice += prices[time] * ((volumes[time] - volumes[time - 1]) / 10000L);
                                }
                                // A zero cumulative volume gives preClose as the average, which
                                // also avoids dividing by the zero volume below.
                                if (volumes[time] == 0) {
                                    this.values[1][time] = samplePage.preClose;
                                } else if (((CurvePage) Hexin.getSession().getCurrentPage()).isCurveEdited()) {
                                    this.values[1][time] = LONG_LIMIT;
                                } else {
                                    // For example, sample 0 has price 1000 and volume 30000,
                                    // giving sumPrice 1000 * 3 = 3000. Sample 1 has price 1020 and
                                    // volume 50000, giving 3000 + 1020 * 2 = 5040. The average is
                                    // 5040 / 5 = 1008.
                                    this.values[1][time] = sumPrice / (volumes[time] / 10000L);
                                }
                                time++;
                            }
                            break;
                        }
                        case 15: {
                            // isEmpty becomes true at the first usable weight value and is never
                            // reset. After that no more entries are pushed, so buffer ends with
                            // one entry per sample before it. For example, bi of 0, 0, 250 pushes
                            // two entries. When bi is null, every sample is pushed.
                            boolean isEmpty = false;
                            while (time < endTime) {
                                // Unlike type 14, this tests the raw cumulative volume, not its
                                // change from the sample before.
                                if (volumes[time] != 0 || prices[time] != 0) {
                                    this.values[0][time] = prices[time];
                                } else if (time == 0) {
                                    this.values[0][time] = samplePage.preClose;
                                } else {
                                    this.values[0][time] = this.values[0][time - 1];
                                }
                                // Until the first usable bi value appears, row 1 repeats the first
                                // price. A bi of 0 or -2147483648 counts as "no value".
                                if (bi != null) {
                                    if (bi[time] == 0 || bi[time] == -2147483648L) {
                                        if (time == 0) {
                                            this.values[1][time] = prices[time];
                                        } else {
                                            this.values[1][time] = this.values[1][time - 1];
                                        }
                                    } else {
                                        isEmpty = true;
                                        // bi is read as a ratio on a 10000 base applied to
                                        // preClose. For example, bi 250 with preClose 4000 gives
                                        // 4000*250/10000 + 4000 = 4100.
                                        this.values[1][time] = (bi[time] * samplePage.preClose) / 10000L + samplePage.preClose;
                                    }
                                }
                                if (leadings != null) {
                                    // Row 2 holds the leading values divided by 100;
                                    // calculateRange leaves this row out for type 15.
                                    this.values[2][time] = leadings[time] / 100L;
                                }
                                if (!isEmpty) {
                                    this.buffer.push(1);
                                }
                                time++;
                            }
                            break;
                        }
                        // Turns cumulative volume into volume per sample. For example, 100, 250,
                        // 400 gives 100, 150, 150. Sample 0 keeps its raw value.
                        case 16:
                            while (time < endTime) {
                                if (time > 0) {
                                    this.values[0][time] = volumes[time] - volumes[time - 1];
                                } else {
                                    this.values[0][time] = volumes[time];
                                }
                                time++;
                            }
                            break;
                        // A zero price means no trade at that sample. It takes the previous value,
                        // or preClose at time 0.
                        case 17:
                            while (time < endTime) {
                                if (prices[time] == 0) {
                                    if (time == 0) {
                                        this.values[0][time] = samplePage.preClose;
                                    } else {
                                        this.values[0][time] = this.values[0][time - 1];
                                    }
                                } else {
                                    this.values[0][time] = prices[time];
                                }
                                time = time + 1;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if (this.indicatorType == 19 || this.indicatorType == 18) {
                // ChunkState rows are filled from index 0 to count. Both of its arrays need at
                // least count entries.
                ChunkState chunkPage = (ChunkState) data;
                int i = 0;
                int count = chunkPage.count;
                if (0 < count && count <= this.dataLength && this.dataLength != 0) {
                    long latestClosePrice;
                    long latestPrice;
                    switch (this.indicatorType) {
                        case 18:
                            for (; i < count; i++) {
                                // Type 18 copies the chunk values into row 0 unchanged.
                                this.values[0][i] = chunkPage.values[i];
                            }
                            break;
                        case 19:
                            // Type 19 gives each row as its change from the first element, in
                            // parts per 10000. For example, base 2000 and value 2100 give (100 *
                            // 10000) / 2000 = 500. A zero base fills that row with zeros instead
                            // of dividing.
                            latestClosePrice = chunkPage.values[0];
                            latestPrice = chunkPage.extra[0];
                            if (latestClosePrice != 0) {
                                for (int j = 0; j < count; j++) {
                                    this.values[0][j] = ((chunkPage.values[j] - latestClosePrice) * 10000) / latestClosePrice;
                                }
                            } else {
                                for (int j = 0; j < count; j++) {
                                    this.values[0][j] = 0;
                                }
                            }
                            // i is shared by both loops of row 1. The break inside this if skips
                            // the zero-filling loop that follows it.
                            if (latestPrice != 0) {
                                for (; i < count; i++) {
                                    this.values[1][i] = ((chunkPage.extra[i] - latestPrice) * 10000) / latestPrice;
                                }
                                break;
                            }
                            for (; i < count; i++) {
                                this.values[1][i] = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                SegmentList segmentPage = (SegmentList) data;
                int i = 0;
                int count = segmentPage.count;
                // SegmentList rows are filled from bar 0 up to its count.
                // The bars array must hold at least count entries.
                if (0 < count && count <= this.dataLength && this.dataLength != 0) {
                    KBarData[] bars = segmentPage.segments;
                    switch (this.indicatorType) {
                        case 1:
                            // moving averages of volume
                            for (int row = 0; row < this.rowCount; row++) {
                                if (this.periods[row] > 0) {
                                    long sumVolume = 0;
                                    for (int index = 0; index < count; index++) {
                                        if (index < this.periods[row] - 1) {
                                            this.values[row][index] = LONG_LIMIT;
                                            sumVolume += bars[index].volume;
                                        } else {
                                            long total = sumVolume + bars[index].volume;
                                            if (this.periods[row] == 0) {
                                                this.values[row][index] = total;
                                            } else {
                                                this.values[row][index] = total / this.periods[row];
                                            }
                                            // Takes out the oldest bar of the current window, so
                                            // sumVolume holds the last period-1 volumes for the
                                            // next step. With period 5, the average at index 4
                                            // covers bars 0 to 4, and then bar 0 is subtracted.
                                            sumVolume = total - bars[index + 1 - this.periods[row]].volume;
                                        }
                                    }
                                }
                            }
                            break;
                        case 2: {
                            // MACD: DIF, DEA and the histogram
                            long dea = 0;
                            long lastEma26 = 0;
                            long lastEma12 = 0;
                            for (int index = 0; index < count; index++) {
                                if (index > 0) {
                                    lastEma12 = smooth(bars[index].close, this.periods[0], lastEma12);
                                    lastEma26 = smooth(bars[index].close, this.periods[1], lastEma26);
                                    dea = smooth(lastEma12 - lastEma26, this.periods[2], dea);
                                } else {
                                    // Seeding with the first close makes both averages equal to
                                    // that close, because smooth(c, p, c) = c. So the difference
                                    // and dea both start at 0.
                                    lastEma12 = smooth(bars[index].close, this.periods[0], bars[index].close);
                                    lastEma26 = smooth(bars[index].close, this.periods[1], bars[index].close);
                                    dea = smooth(lastEma12 - lastEma26, this.periods[2], lastEma12 - lastEma26);
                                }
                                this.values[0][index] = lastEma12 - lastEma26;
                                this.values[1][index] = dea;
                                // Histogram: twice the gap between the difference line and its
                                // average.
                                this.values[2][index] = 2L * (this.values[0][index] - this.values[1][index]);
                            }
                            break;
                        }
                        case 3: {
                            // KDJ, clamped to 0..10000
                            long lowest = 0;
                            long highest = 0;
                            for (int index = 0; index < count; index++) {
                                if (index == 0) {
                                    long rsv = bars[index].high - bars[index].low != 0
                                            ? (bars[index].close - bars[index].low) * 10000L / (bars[index].high - bars[index].low) : 0L;
                                    this.values[0][index] = weightedAverage(rsv, this.periods[1], 1L, 0L);
                                    this.values[1][index] = weightedAverage(this.values[0][index], this.periods[2], 1L, 0L);
                                    this.values[2][index] = 3L * this.values[0][index] - 2L * this.values[1][index];
                                } else if (index <= this.periods[0] - 1) {
                                    for (int j = 0; j <= index; j++) {
                                        if (j == 0) {
                                            highest = bars[j].high;
                                            lowest = bars[j].low;
                                        } else {
                                            if (highest < bars[j].high) {
                                                highest = bars[j].high;
                                            }
                                            if (lowest > bars[j].low) {
                                                lowest = bars[j].low;
                                            }
                                        }
                                    }
                                    long rsv = highest - lowest != 0 ? (bars[index].close - lowest) * 10000L / (highest - lowest) : 0L;
                                    this.values[0][index] = weightedAverage(rsv, this.periods[1], 1L, this.values[0][index - 1]);
                                    this.values[1][index] = weightedAverage(this.values[0][index], this.periods[2], 1L, this.values[1][index - 1]);
                                    this.values[2][index] = 3L * this.values[0][index] - 2L * this.values[1][index];
                                } else {
                                    // Once index reaches periods[0]-1 or more, the window is the
                                    // last periods[0] bars, ending at index.
                                    for (int j = index + 1 - this.periods[0]; j <= index; j++) {
                                        if (j == index + 1 - this.periods[0]) {
                                            highest = bars[j].high;
                                            lowest = bars[j].low;
                                        } else {
                                            if (highest < bars[j].high) {
                                                highest = bars[j].high;
                                            }
                                            if (lowest > bars[j].low) {
                                                lowest = bars[j].low;
                                            }
                                        }
                                    }
                                    long rsv = highest - lowest != 0 ? (bars[index].close - lowest) * 10000L / (highest - lowest) : 0L;
                                    this.values[0][index] = weightedAverage(rsv, this.periods[1], 1L, this.values[0][index - 1]);
                                    this.values[1][index] = weightedAverage(this.values[0][index], this.periods[2], 1L, this.values[1][index - 1]);
                                    this.values[2][index] = 3L * this.values[0][index] - 2L * this.values[1][index];
                                }
                                // The clamping is written back into values before the next bar, so
                                // the next K and D are smoothed from the clamped values. Any value
                                // below 100, including a negative J, becomes 0.
                                this.values[0][index] = this.values[0][index] > 10000 ? 10000 : this.values[0][index];
                                this.values[1][index] = this.values[1][index] > 10000 ? 10000 : this.values[1][index];
                                this.values[2][index] = this.values[2][index] > 10000 ? 10000 : this.values[2][index];
                                this.values[0][index] = this.values[0][index] < 100 ? 0 : this.values[0][index];
                                this.values[1][index] = this.values[1][index] < 100 ? 0 : this.values[1][index];
                                this.values[2][index] = this.values[2][index] < 100 ? 0 : this.values[2][index];
                            }
                            break;
                        }
                        case 4:
                            // Rolling mean of the close in row 0 over periods[0] bars. Row 1 is
                            // the mean plus periods[1] times the mean squared deviation, and rows
                            // 2 and 3 are the mean minus it. The branch needs four rows.
                            for (; i < count; i++) {
                                if (i < this.periods[0] - 1) {
                                    this.values[0][i] = LONG_LIMIT;
                                    this.values[1][i] = LONG_LIMIT;
                                    this.values[2][i] = LONG_LIMIT;
                                    this.values[3][i] = LONG_LIMIT;
                                } else {
                                    long sumPrice = 0;
                                    for (int j = i + 1 - this.periods[0]; j <= i; j++) {
                                        sumPrice += bars[j].close;
                                    }
                                    this.values[0][i] = sumPrice / this.periods[0];
                                    long sumSquares = 0;
                                    for (int j = i + 1 - this.periods[0]; j <= i; j++) {
                                        sumSquares += (bars[j].close - this.values[0][i]) * (bars[j].close - this.values[0][i]);
                                    }
                                    long variance = sumSquares / this.periods[0];
                                    this.values[1][i] = this.values[0][i] + this.periods[1] * variance;
                                    this.values[2][i] = this.values[0][i] - this.periods[1] * variance;
                                    this.values[3][i] = this.values[0][i] - variance * this.periods[1];
                                }
                            }
                            break;
                        case 5: {
                            // RSI for both periods
                            long rsiPos = 0;
                            long rsiNeg = 0;
                            long rsi12Pos = 0;
                            long rsi12Neg = 0;
                            long ma6Pos = 0;
                            long ma6Neg = 0;
                            long ma12Pos = 0;
                            long ma12Neg = 0;
                            for (int index = 0; index < count; index++) {
                                if (index == 0) {
                                    this.values[0][index] = LONG_LIMIT;
                                    this.values[1][index] = LONG_LIMIT;
                                } else {
                                    if (index < this.periods[0]) {
                                        if (bars[index].close > bars[index - 1].close) {
                                            rsiPos += bars[index].close - bars[index - 1].close;
                                        } else if (bars[index].close < bars[index - 1].close) {
                                            rsiNeg += bars[index - 1].close - bars[index].close;
                                        }
                                        this.values[0][index] = LONG_LIMIT;
                                    } else if (index == this.periods[0]) {
                                        if (bars[index].close > bars[index - 1].close) {
                                            rsiPos += bars[index].close - bars[index - 1].close;
                                        } else if (bars[index].close < bars[index - 1].close) {
                                            rsiNeg += bars[index - 1].close - bars[index].close;
                                        }
                                        if (this.periods[0] != 0) {
                                            ma6Pos = 10L * rsiPos / this.periods[0];
                                            ma6Neg = 10L * rsiNeg / this.periods[0];
                                        }
                                        if (ma6Pos + ma6Neg != 0) {
                                            // Gives RSI on a 0 to 10000 scale, rounded to the
                                            // nearest step. For example, gains 60 and losses 40
                                            // give 100000 * 60 / 100 = 60000, then (60000 + 5) /
                                            // 10 = 6000.
                                            this.values[0][index] = (100000L * rsiPos / (rsiPos + rsiNeg) + 5L) / 10L;
                                        } else {
                                            this.values[0][index] = 0;
                                        }
                                    } else {
                                        if (bars[index].close > bars[index - 1].close) {
                                            // Wilder smoothing: the old average is weighted by
                                            // p-1, today's gain times 10 is added, and the
                                            // division by p follows below. A side with no move
                                            // this bar only decays.
                                            ma6Pos = ma6Pos * (this.periods[0] - 1) + (bars[index].close - bars[index - 1].close) * 10L;
                                            ma6Neg *= this.periods[0] - 1;
                                        } else if (bars[index].close < bars[index - 1].close) {
                                            ma6Pos *= this.periods[0] - 1;
                                            ma6Neg = ma6Neg * (this.periods[0] - 1) + (bars[index - 1].close - bars[index].close) * 10L;
                                        } else {
                                            ma6Pos *= this.periods[0] - 1;
                                            ma6Neg *= this.periods[0] - 1;
                                        }
                                        if (this.periods[0] != 0) {
                                            ma6Pos /= this.periods[0];
                                            ma6Neg /= this.periods[0];
                                        }
                                        if (ma6Pos + ma6Neg != 0) {
                                            this.values[0][index] = (100000L * ma6Pos / (ma6Pos + ma6Neg) + 5L) / 10L;
                                        } else {
                                            this.values[0][index] = 0;
                                        }
                                    }
                                    if (index < this.periods[1]) {
                                        if (bars[index].close > bars[index - 1].close) {
                                            rsi12Pos += bars[index].close - bars[index - 1].close;
                                        } else if (bars[index].close < bars[index - 1].close) {
                                            rsi12Neg += bars[index - 1].close - bars[index].close;
                                        }
                                        this.values[1][index] = LONG_LIMIT;
                                    } else if (index == this.periods[1]) {
                                        if (bars[index].close > bars[index - 1].close) {
                                            rsi12Pos += bars[index].close - bars[index - 1].close;
                                        } else if (bars[index].close < bars[index - 1].close) {
                                            rsi12Neg += bars[index - 1].close - bars[index].close;
                                        }
                                        if (this.periods[1] != 0) {
                                            ma12Pos = 10L * rsi12Pos / this.periods[1];
                                            ma12Neg = 10L * rsi12Neg / this.periods[1];
                                        }
                                        if (ma12Pos + ma12Neg != 0) {
                                            this.values[1][index] = (100000L * rsi12Pos / (rsi12Pos + rsi12Neg) + 5L) / 10L;
                                        } else {
                                            this.values[1][index] = 0;
                                        }
                                    } else {
                                        if (bars[index].close > bars[index - 1].close) {
                                            ma12Pos = ma12Pos * (this.periods[1] - 1) + (bars[index].close - bars[index - 1].close) * 10L;
                                            ma12Neg *= this.periods[1] - 1;
                                        } else if (bars[index].close < bars[index - 1].close) {
                                            ma12Pos *= this.periods[1] - 1;
                                            ma12Neg = ma12Neg * (this.periods[1] - 1) + (bars[index - 1].close - bars[index].close) * 10L;
                                        } else {
                                            ma12Pos *= this.periods[1] - 1;
                                            ma12Neg *= this.periods[1] - 1;
                                        }
                                        if (this.periods[1] != 0) {
                                            ma12Pos /= this.periods[1];
                                            ma12Neg /= this.periods[1];
                                        }
                                        if (ma12Pos + ma12Neg != 0) {
                                            this.values[1][index] = (100000L * ma12Pos / (ma12Pos + ma12Neg) + 5L) / 10L;
                                        } else {
                                            this.values[1][index] = 0;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        case 6:
                            // Running on-balance volume: volume / 10000 is added when the close
                            // rises and subtracted when it falls. For example, starting at 0 with
                            // closes 10, 11, 10 and volumes 0, 20000, 30000, the rows are 0, 2,
                            // -1.
                            for (; i < count; i++) {
                                if (i == 0) {
                                    this.values[0][i] = 0;
                                } else if (bars[i].close > bars[i - 1].close) {
                                    this.values[0][i] = this.values[0][i - 1] + bars[i].volume / 10000L;
                                } else if (bars[i].close < bars[i - 1].close) {
                                    this.values[0][i] = this.values[0][i - 1] - bars[i].volume / 10000L;
                                } else {
                                    this.values[0][i] = this.values[0][i - 1];
                                }
                            }
                            break;
                        case 7: {
                            // Williams %R
                            long highest = 0;
                            long lowest = 0;
                            for (int row = 0; row < this.rowCount; row++) {
                                if (this.periods[row] <= 0) {
                                    for (int index = 0; index < count; index++) {
                                        this.values[row][index] = LONG_LIMIT;
                                    }
                                } else {
                                    for (int index = 0; index < count; index++) {
                                        if (index < this.periods[row] - 1) {
                                            this.values[row][index] = LONG_LIMIT;
                                        } else {
                                            for (int j = index + 1 - this.periods[row]; j <= index; j++) {
                                                if (j == index + 1 - this.periods[row]) {
                                                    highest = bars[j].high;
                                                    lowest = bars[j].low;
                                                } else {
                                                    if (highest < bars[j].high) {
                                                        highest = bars[j].high;
                                                    }
                                                    if (lowest > bars[j].low) {
                                                        lowest = bars[j].low;
                                                    }
                                                }
                                            }
                                            if (highest - lowest != 0) {
                                                this.values[row][index] = (highest - bars[index].close) * 10000L / (highest - lowest);
                                            } else {
                                                this.values[row][index] = 0;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        case 8:
                            // accumulated swing index
                            for (; i < count; i++) {
                                if (i == 0) {
                                    this.values[0][i] = LONG_LIMIT;
                                } else {
                                    long highToClose = Math.abs(bars[i].high - bars[i - 1].close);
                                    long lowToClose = Math.abs(bars[i].low - bars[i - 1].close);
                                    long highToLow = Math.abs(bars[i].high - bars[i - 1].low);
                                    long lastBody = Math.abs(bars[i - 1].close - bars[i - 1].open);
                                    long closeChange = bars[i].close - bars[i - 1].close;
                                    long body = bars[i].close - bars[i].open;
                                    long lastChange = bars[i - 1].close - bars[i - 1].open;
                                    long swing = closeChange + body / 2L + lastChange;
                                    long maxRange = Math.max(highToClose, lowToClose);
                                    long range;
                                    if (highToClose >= lowToClose && highToClose >= highToLow) {
                                        range = highToClose + lowToClose / 2L + lastBody / 4L;
                                    } else if (lowToClose >= highToClose && lowToClose >= highToLow) {
                                        range = highToClose / 2L + lowToClose + lastBody / 4L;
                                    } else if (highToLow >= highToClose && highToLow >= lowToClose) {
                                        range = lastBody / 4L + highToLow;
                                    } else {
                                        range = 0;
                                    }
                                    // Bar 1 starts the sum by itself, because bar 0 holds the
                                    // no-value marker and adding to it would use that marker as a
                                    // number.
                                    if (i == 1) {
                                        if (range * 3L != 0) {
                                            this.values[0][i] = 50L * swing * maxRange / (range * 3L);
                                        } else {
                                            this.values[0][i] = 0;
                                        }
                                    } else if (range * 3L != 0) {
                                        this.values[0][i] = 50L * swing * maxRange / (range * 3L) + this.values[0][i - 1];
                                    } else {
                                        this.values[0][i] = this.values[0][i - 1];
                                    }
                                }
                            }
                            break;
                        case 9:
                            // BR and AR
                            for (; i < count; i++) {
                                // Both ratios read bars[j-1], so the first window can end no
                                // earlier than index periods[0]. Before that the rows get the
                                // no-value marker.
                                if (i < this.periods[0]) {
                                    this.values[0][i] = LONG_LIMIT;
                                    this.values[1][i] = LONG_LIMIT;
                                } else {
                                    long brPos = 0;
                                    long brNeg = 0;
                                    for (int j = i - this.periods[0] + 1; j <= i; j++) {
                                        if (bars[j].high - bars[j - 1].close > 0) {
                                            brPos += bars[j].high - bars[j - 1].close;
                                        }
                                        if (bars[j - 1].close - bars[j].low > 0) {
                                            brNeg += bars[j - 1].close - bars[j].low;
                                        }
                                    }
                                    if (brPos != 0 && brNeg != 0) {
                                        // Ratio of upward to downward reach, times 10000. If
                                        // either sum is zero the row gets 0, not a division.
                                        this.values[0][i] = brPos * 10000L / brNeg;
                                    } else {
                                        this.values[0][i] = 0;
                                    }
                                    long arPos = 0;
                                    long arNeg = 0;
                                    for (int j = i - this.periods[0] + 1; j <= i; j++) {
                                        if (bars[j].high - bars[j].open > 0) {
                                            arPos += bars[j].high - bars[j].open;
                                        }
                                        if (bars[j].open - bars[j].low > 0) {
                                            arNeg += bars[j].open - bars[j].low;
                                        }
                                    }
                                    if (arPos != 0 && arNeg != 0) {
                                        this.values[1][i] = arPos * 10000L / arNeg;
                                    } else {
                                        this.values[1][i] = 0;
                                    }
                                }
                            }
                            break;
                        case 10:
                            // volume ratio
                            for (; i < count; i++) {
                                // The window reads the previous close, so values start at index
                                // periods[0].
                                if (i < this.periods[0]) {
                                    this.values[0][i] = LONG_LIMIT;
                                } else {
                                    long vrNeg = 0;
                                    long vrPos = 0;
                                    long vrSame = 0;
                                    for (int j = i + 1 - this.periods[0]; j <= i; j++) {
                                        if (bars[j].close > bars[j - 1].close) {
                                            vrPos += bars[j].volume / 10000L;
                                        } else if (bars[j].close < bars[j - 1].close) {
                                            vrNeg += bars[j].volume / 10000L;
                                        } else {
                                            vrSame += bars[j].volume / 10000L;
                                        }
                                    }
                                    if (vrSame / 2L + vrNeg != 0) {
                                        // VR = (up + same/2) * 10000 / (down + same/2). For
                                        // example, up 300, down 200 and same 100 give 350 * 10000
                                        // / 250 = 14000.
                                        this.values[0][i] = (vrPos + vrSame / 2L) * 10000L / (vrSame / 2L + vrNeg);
                                    } else {
                                        this.values[0][i] = 0;
                                    }
                                }
                            }
                            break;
                        case 12: {
                            // DMI: +DI, -DI, ADX, ADXR
                            long DMENTG = 0;
                            long tr = 0;
                            long DMDTG = 0;
                            for (; i < count; i++) {
                                if (i < this.periods[0]) {
                                    this.values[0][i] = LONG_LIMIT;
                                    this.values[1][i] = LONG_LIMIT;
                                } else {
                                    for (int j = i - this.periods[0] + 1; j <= i; j++) {
                                        tr += Math.max(Math.max(Math.abs(bars[j].high - bars[j].low),
                                                Math.abs(bars[j].high - bars[j - 1].close)),
                                                Math.abs(bars[j].low - bars[j - 1].close));
                                        long upMove = bars[j].high - bars[j - 1].high;
                                        if (upMove < 0) {
                                            upMove = 0;
                                        }
                                        long downMove = bars[j - 1].low - bars[j].low;
                                        if (downMove < 0) {
                                            downMove = 0;
                                        }
                                        // Only the larger of the two moves counts for a bar. Equal
                                        // moves count for neither side.
                                        if (upMove > downMove) {
                                            downMove = 0;
                                        } else if (upMove < downMove) {
                                            upMove = 0;
                                        } else {
                                            upMove = 0;
                                            downMove = 0;
                                        }
                                        DMENTG += upMove;
                                        DMDTG += downMove;
                                    }
                                    if (tr != 0) {
                                        this.values[0][i] = 10000L * DMENTG / tr;
                                        this.values[1][i] = 10000L * DMDTG / tr;
                                    } else {
                                        this.values[0][i] = 0;
                                        this.values[1][i] = 0;
                                    }
                                }
                                if (i < this.periods[0] * 2) {
                                    this.values[2][i] = LONG_LIMIT;
                                } else if (i == this.periods[0] * 2) {
                                    // ADX is seeded as the plain mean of DX over the last
                                    // periods[0] bars. Rows 0 and 1 already hold values for all of
                                    // those bars.
                                    long adx = 0;
                                    for (int j = i - this.periods[0] + 1; j <= i; j++) {
                                        if (this.values[0][j] + this.values[1][j] != 0) {
                                            adx += Math.abs(this.values[0][j] - this.values[1][j]) * 10000L
                                                    / Math.abs(this.values[0][j] + this.values[1][j]);
                                        }
                                    }
                                    this.values[2][i] = adx / this.periods[0];
                                } else {
                                    long dx = this.values[0][i] + this.values[1][i] != 0
                                            ? Math.abs(this.values[0][i] - this.values[1][i]) * 10000L / Math.abs(this.values[0][i] + this.values[1][i])
                                            : 0L;
                                    // After the seed, ADX is smoothed with weight (p-1)/p from the
                                    // previous value of row 2.
                                    this.values[2][i] = (dx + this.values[2][i - 1] * (this.periods[0] - 1)) / this.periods[0];
                                }
                                if (i < this.periods[0] * 3) {
                                    this.values[3][i] = LONG_LIMIT;
                                } else {
                                    // ADXR averages today's ADX with the one periods[0] bars
                                    // earlier. At index 3p that earlier value is the seed at 2p.
                                    this.values[3][i] = (this.values[2][i] + this.values[2][i - this.periods[0]]) / 2L;
                                }
                            }
                            break;
                        }
                        case 13:
                            // moving averages of the close
                            for (int row = 0; row < this.rowCount; row++) {
                                if (this.periods[row] <= 0) {
                                    for (int index = 0; index < count; index++) {
                                        this.values[row][index] = LONG_LIMIT;
                                    }
                                } else {
                                    long sumClose = 0;
                                    for (int index = 0; index < count; index++) {
                                        if (index < this.periods[row] - 1) {
                                            this.values[row][index] = LONG_LIMIT;
                                            sumClose += bars[index].close;
                                        } else {
                                            long total = sumClose + bars[index].close;
                                            if (this.periods[row] == 0) {
                                                this.values[row][index] = total;
                                            } else {
                                                this.values[row][index] = total / this.periods[row];
                                            }
                                            sumClose = total - bars[index + 1 - this.periods[row]].close;
                                        }
                                    }
                                }
                            }
                            break;
                        case 21:
                        case 25:
                        case 26:
                            // Copies per-bar arrays straight into rows: dates into row 0 and opens
                            // into row 1. An entry of -1 repeats the value before it, so dates 5,
                            // -1, 7 give 5, 5, 7. A -1 at index 0 is stored as -1. A null array
                            // leaves its row unchanged.
                            if (segmentPage.dates != null) {
                                for (int index = 0; index < count; index++) {
                                    this.values[0][index] = segmentPage.dates[index] == -1 && index > 0 ? this.values[0][index - 1] : segmentPage.dates[index];
                                }
                            }
                            if (segmentPage.opens != null) {
                                // This loop uses i, which is still 0 because the dates loop above
                                // uses its own index.
                                for (; i < count; i++) {
                                    this.values[1][i] = segmentPage.opens[i] == -1 && i > 0 ? this.values[1][i - 1] : segmentPage.opens[i];
                                }
                            }
                            break;
                        case 22:
                        case 24:
                            if (segmentPage.dates != null) {
                                for (; i < count; i++) {
                                    this.values[0][i] = segmentPage.dates[i] == -1 && i > 0 ? this.values[0][i - 1] : segmentPage.dates[i];
                                }
                            }
                            break;
                        case 23:
                            if (segmentPage.opens != null) {
                                for (; i < count; i++) {
                                    this.values[0][i] = segmentPage.opens[i] == -1 && i > 0 ? this.values[0][i - 1] : segmentPage.opens[i];
                                }
                            }
                            break;
                        case 27:
                            // Type 27 fills three rows from dates, opens and highs, with the same
                            // carry-forward of -1.
                            if (segmentPage.dates != null) {
                                for (int index = 0; index < count; index++) {
                                    this.values[0][index] = segmentPage.dates[index] == -1 && index > 0 ? this.values[0][index - 1] : segmentPage.dates[index];
                                }
                            }
                            if (segmentPage.opens != null) {
                                for (int index = 0; index < count; index++) {
                                    this.values[1][index] = segmentPage.opens[index] == -1 && index > 0 ? this.values[1][index - 1] : segmentPage.opens[index];
                                }
                            }
                            if (segmentPage.highs != null) {
                                for (; i < count; i++) {
                                    this.values[2][i] = segmentPage.highs[i] == -1 && i > 0 ? this.values[2][i - 1] : segmentPage.highs[i];
                                }
                            }
                            break;
                        case 28:
                        case 30:
                            if (segmentPage.dates != null) {
                                for (; i < count; i++) {
                                    this.values[0][i] = segmentPage.dates[i] == -1 && i > 0 ? this.values[0][i - 1] : segmentPage.dates[i];
                                }
                            }
                            break;
                        case 29:
                            if (segmentPage.lows != null) {
                                for (; i < count; i++) {
                                    this.values[0][i] = segmentPage.lows[i] == -1 && i > 0 ? this.values[0][i - 1] : segmentPage.lows[i];
                                }
                            }
                            break;
                        case 34:
                            for (; i < count; i++) {
                                // Row 0 is the total buy, row 1 the total sell and row 2 their
                                // difference. Row 3 is the difference per volume times 1000, or
                                // the difference divided by 100 when the volume is zero.
                                long buy = bars[i].buyMain + bars[i].buyExtra;
                                long sell = bars[i].sellMain + bars[i].sellExtra;
                                this.values[0][i] = buy;
                                this.values[1][i] = sell;
                                this.values[2][i] = buy - sell;
                                if (i == 207) {
                                    System.gc();
                                }
                                if (bars[i].volume == 0) {
                                    this.values[3][i] = (buy - sell) / 100L;
                                } else {
                                    this.values[3][i] = (buy - sell) * 1000L / bars[i].volume;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Widens the given bounds with every entry in [startIndex, endIndex) except the no-value
     * marker, then stores them in the fields. Callers pass the current fields in, so calls over
     * several rows build one shared range. If every entry is skipped, the fields just take the
     * bounds passed in.
     */
    public void updateRange(long[] dataGroup, int startIndex, int endIndex, long maxValue, long minValue) {
        for (int i = startIndex; i < endIndex; i++) {
            if (dataGroup[i] != LONG_LIMIT) {
                // Each value is tested against both bounds, so the first one can set both.
                if (dataGroup[i] > maxValue) {
                    maxValue = dataGroup[i];
                }
                if (dataGroup[i] < minValue) {
                    minValue = dataGroup[i];
                }
            }
        }
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    /**
     * Hook called by setIndicatorType for the computed types, after the arrays are allocated and
     * before the labels are written. It is empty here, and a subclass can override it.
     */
    public void onPrepare() {
    }

    /**
     * Resizes every row to the new length and keeps the first min(old, new) samples of each. A
     * length of zero or less drops the whole value table, so calculate and calculateRange then
     * skip all work until a positive length is set, which allocates the table again with
     * rowCount fresh rows.
     */
    public void setLength(int length) {
        if (length <= 0) {
            this.values = null;
            this.dataLength = 0;
        } else if (length != this.dataLength) {
            int minLength = Math.min(length, this.dataLength);
            // values is null after reset or after a non-positive length, so the row array is
            // rebuilt and each row is created in the loop below.
            if (this.values == null) {
                this.values = new long[this.rowCount][];
            }
            int row = 0;
            while (row < this.rowCount) {
                long[] resized = new long[length];
                if (this.values[row] != null) {
                    int i = 0;
                    while (i < minLength) {
                        resized[i] = this.values[row][i];
                        i++;
                    }
                }
                this.values[row] = resized;
                row++;
            }
            this.dataLength = length;
        }
    }

    /**
     * Sets minValue and maxValue for the visible window. The bounds start at LONG_LIMIT scaled by
     * the entry at index 4 of POWERS_OF_TEN, and they stay there when a branch finds nothing to
     * scan. The window comes from beginIndex and endIndex (or firstIndex and valueCount), not from
     * count.
     */
    public void calculateRange(Copyable data) {
        if (data == null) {
            return;
        }
        this.minValue = LONG_LIMIT * TextUtils.POWERS_OF_TEN[4];
        this.maxValue = -LONG_LIMIT * TextUtils.POWERS_OF_TEN[4];
        // For types 18 and 19 every row takes part, through updateRange over the chunk's window.
        if (this.indicatorType == 19 || this.indicatorType == 18) {
            ChunkState chunkPage = (ChunkState) data;
            int beginIndex = chunkPage.beginIndex;
            int endIndex = chunkPage.endIndex;
            // ChunkState uses its beginIndex..endIndex as the visible window. The window must be
            // non-empty, must start at zero or later, and must fit in dataLength.
            if (beginIndex < endIndex && beginIndex >= 0 && endIndex - beginIndex <= this.dataLength && this.dataLength != 0) {
                int row = 0;
                while (row < this.rowCount) {
                    updateRange(this.values[row], beginIndex, endIndex, this.maxValue, this.minValue);
                    row++;
                }
            }
            return;
        }
        if (this.indicatorType == 14 || this.indicatorType == 15
                || this.indicatorType == 16 || this.indicatorType == 17) {
            SampleState samplePage = (SampleState) data;
            int beginTime = samplePage.firstIndex;
            int endTime = samplePage.valueCount;
            if (beginTime < endTime && beginTime >= 0 && endTime - beginTime <= this.dataLength && this.dataLength != 0) {
                int endIndex = this.rowCount;
                int beginIndex = 0;
                // Type 15 leaves out its last row, the leading values, so only price and average
                // shape the range. For example, rowCount 3 scans rows 0 and 1.
                if (this.indicatorType == 15) {
                    endIndex--;
                }
                while (beginIndex < endIndex) {
                    updateRange(this.values[beginIndex], beginTime, endTime, this.maxValue, this.minValue);
                    beginIndex++;
                }
                // The volume bars of type 16 always have 0 as their lower bound, whatever the
                // scanned minimum.
                if (this.indicatorType == 16) {
                    this.minValue = 0;
                }
            }
            return;
        }
        SegmentList segmentPage = (SegmentList) data;
        int beginIndex = segmentPage.beginIndex;
        // For SegmentList the window runs from beginIndex to endIndex, while calculate
        // uses count instead.
        int endIndex = segmentPage.endIndex;
        if (beginIndex < endIndex && beginIndex >= 0 && endIndex - beginIndex <= this.dataLength && this.dataLength != 0) {
            KBarData[] bars = segmentPage.segments;
            switch (this.indicatorType) {
                // Type 1 sizes its range from the raw bar volumes, not the averaged rows. The
                // minimum starts at 0, so the range includes zero unless a volume is negative.
                case 1:
                    this.minValue = 0;
                    for (; beginIndex < endIndex; beginIndex++) {
                        if (bars[beginIndex].volume > this.maxValue) {
                            this.maxValue = bars[beginIndex].volume;
                        }
                        if (bars[beginIndex].volume < this.minValue) {
                            this.minValue = bars[beginIndex].volume;
                        }
                    }
                    return;
                case 13:
                    // Type 13 takes its range from the bar highs and lows, not from the average
                    // rows. So the bars set the scale and the averages are drawn inside it.
                    for (; beginIndex < endIndex; beginIndex++) {
                        if (bars[beginIndex].high > this.maxValue && -4L != bars[beginIndex].high) {
                            this.maxValue = bars[beginIndex].high;
                        }
                        if (bars[beginIndex].low < this.minValue && 4L != bars[beginIndex].high) {
                            this.minValue = bars[beginIndex].low;
                        }
                    }
                    return;
                // Type 20 takes its range from bar open interest, with 0 as the starting minimum.
                case 20:
                    this.minValue = 0;
                    for (; beginIndex < endIndex; beginIndex++) {
                        if (bars[beginIndex].openInterest > this.maxValue) {
                            this.maxValue = bars[beginIndex].openInterest;
                        }
                        if (bars[beginIndex].openInterest < this.minValue) {
                            this.minValue = bars[beginIndex].openInterest;
                        }
                    }
                    return;
                case 21:
                case 25:
                case 26:
                    // Each raw entry is tested and -2147483648 entries are skipped. The bound
                    // stored is the value in the filled row at the same index, which differs from
                    // the raw entry where a -1 was carried forward. If either array is null,
                    // nothing is scanned.
                    if (segmentPage.dates == null || segmentPage.opens == null) {
                        return;
                    } else {
                        for (int i = beginIndex; i < endIndex; i++) {
                            if (segmentPage.dates[i] > this.maxValue && segmentPage.dates[i] != -2147483648L) {
                                this.maxValue = this.values[0][i];
                            }
                            if (segmentPage.dates[i] < this.minValue && segmentPage.dates[i] != -2147483648L) {
                                this.minValue = this.values[0][i];
                            }
                        }
                        while (beginIndex < endIndex) {
                            if (segmentPage.opens[beginIndex] > this.maxValue && segmentPage.opens[beginIndex] != -2147483648L) {
                                this.maxValue = this.values[1][beginIndex];
                            }
                            if (segmentPage.opens[beginIndex] < this.minValue && segmentPage.opens[beginIndex] != -2147483648L) {
                                this.minValue = this.values[1][beginIndex];
                            }
                            beginIndex++;
                        }
                        return;
                    }
                case 22:
                case 24:
                    if (segmentPage.dates == null) {
                        return;
                    } else {
                        while (beginIndex < endIndex) {
                            if (segmentPage.dates[beginIndex] > this.maxValue && segmentPage.dates[beginIndex] != -2147483648L) {
                                this.maxValue = this.values[0][beginIndex];
                            }
                            if (segmentPage.dates[beginIndex] < this.minValue && segmentPage.dates[beginIndex] != -2147483648L) {
                                this.minValue = this.values[0][beginIndex];
                            }
                            beginIndex++;
                        }
                        return;
                    }
                case 23:
                    this.minValue = 0;
                    if (segmentPage.opens == null) {
                        return;
                    } else {
                        // The first window entry sets both bounds directly, so the 0 set just
                        // above is replaced before the scan goes on.
                        for (int i = beginIndex; i < endIndex; i++) {
                            if (i == beginIndex) {
                                this.maxValue = segmentPage.opens[i];
                                this.minValue = segmentPage.opens[i];
                            }
                            if (segmentPage.opens[i] > this.maxValue && segmentPage.opens[i] != -2147483648L) {
                                this.maxValue = segmentPage.opens[i];
                            }
                            if (segmentPage.opens[i] < this.minValue && segmentPage.opens[i] != -2147483648L) {
                                this.minValue = segmentPage.opens[i];
                            }
                        }
                        return;
                    }
                case 27:
                    if (segmentPage.dates == null || segmentPage.opens == null || segmentPage.highs == null) {
                        return;
                    } else {
                        // Pairs rows 0, 1 and 2 with dates, opens and highs, testing each raw
                        // array and taking the bound from the matching row.
                        for (int row = 0; row < 3; row++) {
                            long[] dataCompare = null;
                            if (row == 0) {
                                dataCompare = segmentPage.dates;
                            } else if (row == 1) {
                                dataCompare = segmentPage.opens;
                            } else if (row == 2) {
                                dataCompare = segmentPage.highs;
                            }
                            for (int j = beginIndex; j < endIndex; j++) {
                                if (dataCompare[j] > this.maxValue && dataCompare[j] != -2147483648L) {
                                    this.maxValue = this.values[row][j];
                                }
                                if (dataCompare[j] < this.minValue && dataCompare[j] != -2147483648L) {
                                    this.minValue = this.values[row][j];
                                }
                            }
                        }
                        return;
                    }
                case 28:
                case 30:
                    if (segmentPage.dates == null) {
                        return;
                    } else {
                        // For these types the raw dates entries become the bounds directly,
                        // skipping -2147483648.
                        for (int i = beginIndex; i < endIndex; i++) {
                            if (segmentPage.dates[i] > this.maxValue && segmentPage.dates[i] != -2147483648L) {
                                this.maxValue = segmentPage.dates[i];
                            }
                            if (segmentPage.dates[i] < this.minValue && segmentPage.dates[i] != -2147483648L) {
                                this.minValue = segmentPage.dates[i];
                            }
                        }
                        return;
                    }
                case 29:
                    if (segmentPage.lows == null) {
                        return;
                    } else {
                        while (beginIndex < endIndex) {
                            if (segmentPage.lows[beginIndex] > this.maxValue && segmentPage.lows[beginIndex] != -2147483648L) {
                                this.maxValue = segmentPage.lows[beginIndex];
                            }
                            if (segmentPage.lows[beginIndex] < this.minValue && segmentPage.lows[beginIndex] != -2147483648L) {
                                this.minValue = segmentPage.lows[beginIndex];
                            }
                            beginIndex++;
                        }
                        return;
                    }
                case 34:
                    // symmetric range around zero from the largest buy or sell bar
                    long buyCount = 0;
                    long sellCount = 0;
                    for (int i = beginIndex; i < endIndex; i++) {
                        if (bars[i].buyMain + bars[i].buyExtra > buyCount) {
                            buyCount = bars[i].buyMain + bars[i].buyExtra;
                        }
                        if (-bars[i].sellMain - bars[i].sellExtra < sellCount) {
                            sellCount = -bars[i].sellMain - bars[i].sellExtra;
                        }
                    }
                    if (buyCount + sellCount <= 10) {
                        this.maxValue = -sellCount;
                    } else {
                        this.maxValue = buyCount;
                    }
                    this.minValue = -this.maxValue;
                    return;
                default:
                    // Types with no branch of their own, such as the computed indicators, use
                    // updateRange over every row. Values marked as no value do not take part.
                    for (int row = 0; row < this.rowCount; row++) {
                        updateRange(this.values[row], beginIndex, endIndex, this.maxValue, this.minValue);
                    }
                    return;
            }
        }
    }

    /**
     * Returns the label with a colon added. Any index outside 0 to seriesCount-1 gives null. A
     * label slot that was never set gives the text "null:" through string concatenation.
     */
    public String getLabel(int index) {
        return (index >= this.seriesCount || index < 0) ? null : this.labels[index] + ":";
    }

    /**
     * The buffer is reused if it exists, and indicatorType is kept. Everything sized by allocate
     * or setLength is dropped, so a later setIndicatorType and setLength must build them again.
     */
    public void reset() {
        if (this.buffer == null) {
            this.buffer = new IntList();
        } else {
            this.buffer.clear();
        }
        this.seriesCount = 0;
        this.periods = null;
        this.labels = new String[4];
        this.rowCount = 0;
        this.values = null;
        this.dataLength = 0;
        this.scales = null;
        this.minValue = LONG_LIMIT;
        this.maxValue = -LONG_LIMIT;
        this.layoutSecond = 2;
        this.layoutFirst = 1;
        this.colors = null;
    }

    /**
     * There is no bounds check: index must be below rowCount. After reset colors is null, so this
     * throws NullPointerException until a type is set.
     */
    public int getColor(int index) {
        return this.colors[index];
    }
}

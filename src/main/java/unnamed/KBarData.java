package unnamed;

/**
 * One K-line bar. Prices are packed values times 10^4, as seek receives them.
 */
public class KBarData {

    /** yyyymmdd; minute bars (yyyy - 1990) * 10^8 + MMddHHmm. */
    public int date;

    /**
     * Example: a price of 12.34 is stored as 123400.
     */
    public long open;
    public long high;
    public long low;
    public long close;
    public long volume;
    public long amount;
    /** Field 407, the float shares the turnover is computed from. */
    public long value407;
    public long openInterest;

    /** ZLMM values: fields 34108, 34110, 34112 and 34114. */
    public long buyMain;
    public long buyExtra;
    public long sellMain;
    public long sellExtra;

    /**
     * Returns an array of n bars, each a new object, so the fields can be written directly.
     */
    public static KBarData[] createArray(int n) {
        // An n of 0 gives an empty array; a negative n throws NegativeArraySizeException. Every
        // bar starts with all fields 0.
        KBarData[] bars = new KBarData[n];
        for (int i = 0; i < n; i++) {
            bars[i] = new KBarData();
        }
        return bars;
    }
}

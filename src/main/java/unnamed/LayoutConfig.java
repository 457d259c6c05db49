/*
 * Holds process-wide layout metrics as mutable statics: screen size, row and column sizes,
 * font-derived sizes, scroll origin and an RGB palette. applyConfig recomputes most of these from
 * a ScreenSize and the configured font sizes, so anything read before it runs is an initial
 * default. Bit-mask tests classify integer flag words, and the font helpers either build a new
 * TextMetrics or reuse one cached instance.
 */
package unnamed;

public class LayoutConfig {

    // -------------------- Color constants --------------------
    public static int[] colorTable = {
        0x000000, // 0 - Black
        0x00A8A8, // 1 - Cyan
        0x00FF00, // 2 - Green
        0x00FFFF, // 3 - Light cyan
        0x054FF4, // 4 - Blue
        0x5454FF, // 5 - Medium blue
        0x54FFFF, // 6 - Pale cyan
        0x700000, // 7 - Dark red
        0xA80000, // 8 - Brown
        0xA8A8A8, // 9 - Gray
        0xFF0000, // 10 - Red
        0xFF5454, // 11 - Light red
        0xFF54FF, // 12 - Light magenta
        0xFFFF00, // 13 - Yellow
        0xFFFF54, // 14 - Light yellow
        0xFFFFFF  // 15 - White
    };

    /**
     * The same object TextMetrics.getDefault returns, so getFontLineHeight and measureText use the
     * shared default font.
     */
    static private TextMetrics defaultFont = TextMetrics.getDefault();

    /**
     * Get the line height of the default font
     */
    public static final int getFontLineHeight() {
        return defaultFont.getLineHeight();
    }
    
    /**
     * Returns -1 for a null string, as TextMetrics.measureText does; otherwise returns the summed
     * glyph widths cut to an int.
     */
    public static final int measureText(String aString)
    {
    	return defaultFont.measureText(aString);
    }

	public final static Object lock = new Object();

    public static boolean debugMode = false;
    public static boolean layoutEnabled = true;

    public static int baseHeight = 480;
    public static int baseWidth = 778;
    public static int padding = 20;
    
    public static int rowHeight = 20;
    /**
     * Takes rowHeight's initial 20 at class load. Later changes to rowHeight reach it only when
     * applyConfig or setContentTop assigns it.
     */
    public static int contentTop = rowHeight;
    public static int columnWidth = 32;
    
    public static int fontHeight = 18;
    public static int charWidth = 18;
    
    public static int letterHeight = 18;
    public static int letterWidth = 18;

    private static TextMetrics cachedFont;    

    public static int scrollX = 0;
    public static int scrollY = 0;
    public static Rect2 layout = new Rect2();

    // Font height as initialised, before any config is applied
    public static final int defaultFontHeight = fontHeight;

    // -------------------- Chart zoom levels --------------------
    public static final int[] ZOOM_BAR_WIDTHS = {1, 2, 4, 6};
    public static int[] ZOOM_BAR_STEPS = {2, 4, 6, 8};


    /**
     * Computed once at class load from the initial baseHeight: 480 / 3 = 160, times 2 is 320, plus
     * 2 is 322. Being final, it ignores any later baseHeight set by applyConfig.
     */
    public static final int bandHeight = baseHeight / 3 * 2 + 2;
    public static final int fullHeight = baseHeight;

    public static boolean hasLegacyFlag(int flags) {
        return (flags & 0x10000) == 65536;
    }

    public static boolean hasExtendedFlag(int flags) {
        return (flags & 0x4000000) == 67108864;
    }

    public static boolean hasFlag20000(int flags) {
        return (flags & 131072) == 131072;
    }

    /**
     * The mask 917504 is 0xE0000, a three-bit field at bits 17 to 19. This is true only when that
     * field equals 393216 (0x60000); for example, flags 0x60005 qualifies.
     */
    public static boolean isStyleA(int flags) {
        return (flags & 917504) == 393216;
    }

    public static boolean isStyleB(int flags) {
        return (flags & 917504) == 655360;
    }

    public static boolean isStyleC(int flags) {
        // True when the 0xE0000 field is 0xA0000 (the isStyleB case) or 0x20000.
        return isStyleB(flags) || (flags & 917504) == 131072;
    }

    public static boolean isStyleD(int flags) {
        return (flags & 917504) == 262144;
    }

    public static boolean isStyleE(int flags) {
        // Masks only bits 18 and 19 (786432 = 0xC0000), so field values 0x40000 and 0x60000 both
        // pass. A flag word can therefore satisfy this and isStyleA at once.
        return (flags & 786432) == 262144;
    }

    public static boolean isStyleZero(int flags) {
        return (flags & 917504) == 0;
    }

    // -------------------- Helper methods --------------------

    public static boolean isWide() {
        // After applyConfig, baseHeight holds the ScreenSize's getPosX value and baseWidth its
        // getPosY value, so this compares getPosY against getPosX.
        return baseWidth > baseHeight;
    }

    /**
     * Each call builds a fresh TextMetrics. getBaseFont and getAltFont both use the medium size
     * and style 0.
     */
    public static TextMetrics getBaseFont() {
        return TextMetrics.create(0, 0, AppConfig.fontSizeMedium);
    }

    public static TextMetrics getAltFont() {
        return TextMetrics.create(0, 0, AppConfig.fontSizeMedium);
    }

    public static TextMetrics getLargeFont() {
        return TextMetrics.create(0, 0, AppConfig.fontSizeLarge);
    }
    
    /**
     * Built on first call and then reused, so later changes to AppConfig.fontSizeLarge do not
     * reach the cached font.
     */
    public static TextMetrics getLargeFontCached() {
    	if(cachedFont == null) {
    		cachedFont = TextMetrics.create(0, 0, AppConfig.fontSizeLarge);
    	}
        return cachedFont;
    }

    public static int getRowHeight() {
        return rowHeight;
    }

    public static int getContentTop() {
        return contentTop;
    }

    /**
     * The new value is dropped while layoutEnabled is false.
     */
    public static void setContentTop(int value) {
        if (layoutEnabled) {
            contentTop = value;
        }
    }

    public static int getVisibleTop() {
        // Returns 0 when layout is disabled; otherwise returns contentTop plus the configured
        // button height.
        return layoutEnabled ? contentTop + AppConfig.buttonHeight : 0;
    }

    /**
     * Font metrics must come first, because rowHeight is fontHeight + 2 and contentTop is padding
     * + rowHeight. For example, a large-font line height of 24 gives rowHeight 26 and contentTop
     * 46. Each getLargeFont and getAltFont call here builds a separate TextMetrics.
     */
    public static void applyConfig(ScreenSize config) {
        baseHeight = config.getPosX();
        baseWidth = config.getPosY();

        fontHeight = getLargeFont().getLineHeight();
        // Measures one CJK ideograph to get the width of a full-width glyph in the large font.
        charWidth = getLargeFont().measureChar('同');

        padding = 20;
        rowHeight = fontHeight + 2;
        contentTop = padding + rowHeight;
        columnWidth = 32;

        letterHeight = getAltFont().getLineHeight();
        letterWidth = getAltFont().measureChar('A');

        scrollX = 0;
        scrollY = 0;

        layout.setBounds(0, 0, baseHeight, baseWidth);
    }

    public static final boolean hasFlag(int type, int flag) {
        // True only when every bit of flag is set in type; a flag of 0 always gives true.
        return (type & flag) == flag;
    }
    
}

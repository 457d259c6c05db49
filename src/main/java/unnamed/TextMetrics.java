/*
 * Wraps an anti-aliased Paint to build fonts from style bits and a size, and to measure line
 * height, characters and strings.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public class TextMetrics {
	public  Paint  paint  = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextMetrics() {
	}

	/**
	 * Size-only constructor, used by TextMetricsHolder for the shared default; the typeface stays
	 * unset.
	 */
	TextMetrics(int size) {
		paint.setTextSize(size);
	}

	public static TextMetrics getDefault() {
		return TextMetricsHolder.defaultInstance;
	}
    public static TextMetrics create(int aType, int aStyle, int aSize) {
    	TextMetrics font = new TextMetrics();
    	// Checked in order, so style bits 1 and 2 together give bold italic before any single-bit
    	// case. Bit 4 then selects serif; for example, style 5 (4|1) becomes serif normal, not
    	// bold. aType is never read.
    	if ((aStyle & 2) != 0 && (aStyle & 1) != 0)
    		font.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
    	else if ((aStyle & 0) != 0 && (aStyle & 1) != 0)
    		font.paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
    	else if ((aStyle & 4) != 0)
    		font.paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
    	else if ((aStyle & 0) != 0)
    		font.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
    	else if ((aStyle & 2) != 0)
    		font.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
    	else if ((aStyle & 1) != 0)
    		font.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    	font.paint.setTextSize(aSize);
    	return font;
    }
    public int getLineHeight() {
    	int ascent = paint.getFontMetricsInt().ascent;
    	// Ascent is negative, so subtracting it adds its size; for example, ascent -15, descent 4
    	// and leading 0 give 19.
    	return paint.getFontMetricsInt().descent + paint.getFontMetricsInt().leading - ascent;
    }
    public int getLeading() {
    	return 0;
    }
    public int getPadding() {
    	return 0;
    }
    public int getTextSize() {
    	return (int)paint.getTextSize();
    }
    public int getStyle() {
    	Typeface t = paint.getTypeface();
    	// A Paint with no typeface set reports NORMAL.
    	return t == null ? Typeface.NORMAL : t.getStyle();
    }
    public int measureChar(char aChar) {
       float widths[] = new float[1];
       char ch[] = new char[1];
       ch[0] = aChar;
       paint.getTextWidths(ch, 0, 1, widths);
       // The float advance is truncated, so a 9.8-pixel glyph reports 9.
       return (int)widths[0];
    }
    public int measureText(String aString) {
    	// Returns -1 for null and 0 for an empty string; the per-glyph widths are summed as floats
    	// before a single truncation.
    	int iw = -1;
    	if(aString != null) {
    		float fw = 0;
        	int len = aString.length();
        	float[] widths = new float[len];
        	paint.getTextWidths(aString, widths);
        	for(int i = 0 ; i< len; i++)
        		fw += widths[i];
        	iw = (int)fw;
        }
    	return iw;
    }
}

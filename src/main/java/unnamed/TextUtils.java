package unnamed;

import android.util.Log;
import android.view.KeyEvent;

import java.text.DecimalFormat;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils
{
  public static final int readLine(StringBuffer dst, String src, int start, int length)
  {
    dst.setLength(0);

    int next = src.indexOf("\r\n", start);
    // A CRLF right at start gives an empty line.
    if (next >= start) {
      dst.append(src.substring(start, next));
    } else {
      next = length;
    }

    // The return skips the two terminator characters; with no CRLF it is length+2.
    return next + 2;
  }

  public static final int readLineBytes(StringBuffer dst, byte[] buf, int start, int length)
  {
    int i = start;
    dst.setLength(0);

    while (i < length) {
      // Each character takes two bytes, as read by RecordBuffer.decodeUnsigned.
      char val = (char) RecordBuffer.decodeUnsigned(buf, i, 2);
      i += 2;

      if (val == '\r') {
	char peek = (char) RecordBuffer.decodeUnsigned(buf, i, 2);
	i += 2;
	if (peek == '\n') {
	  break;
	}
	// A lone CR stays in the line together with the character after it.
	dst.append('\r');
	dst.append(peek);
      }
      else if (val == '\n') {
	break;
      }
      else {
	dst.append(val);
      }
    }

    return i;
  }

  public static int indexOfAny(StringBuffer buf, char [] chars, int start)
  {
    if (buf.length() > start) {
      for (int i = start; i < buf.length(); i++) {
	// Only the first two entries of chars are compared.
	if ((buf.charAt(i) == chars[0]) || ((buf.charAt(i) == chars[1])))
	  return i;
      }
      return -1;
    }

    return -1;
  }

  /**
   * Converts an internally scaled integer into a long.
   *
   * @param  packed the packed integer value
   * @return the equivalent long, scaled by 10^baseExponent
   */
    public static long decodeScaled(int packed, int baseExponent)
    {
	// Bits 0-26 hold the digits and bit 27 the sign, bits 28-30 hold the exponent size, and bit 31
	// makes that exponent negative.
	long digits = (0x08000000 & packed) == 0 ? (0x07FFFFFF & packed) : -(0x07FFFFFF & packed);
	int exponent = (NEGATIVE_EXPONENT_FLAG & packed) == 0 ? baseExponent + ((0x70000000 & packed) >> 28) : baseExponent - ((0x70000000 & packed) >> 28);
	// The table stops at 10^15; for example baseExponent 4 with exponent bits 3 and the top bit
	// set gives exponent 1, so digits*10.
	return exponent > 0 ? digits * POWERS_OF_TEN[exponent] : digits / POWERS_OF_TEN[-exponent];
    }

    public static final long [] POWERS_OF_TEN = {
	1L,
	10L,
	100L,
	1000L,
	10000L,
	100000L,
	1000000L,
	10000000L,
	100000000L,
	1000000000L,
	10000000000L,
	100000000000L,
	1000000000000L,
	10000000000000L,
	100000000000000L,
	1000000000000000L,
    };

  /**
   * Formats a time value.
   *
   * @param  time the time in seconds
   * @return a formatted time (e.g., 01:59)
   */
    public static String formatTime(int time, boolean roundFloorAdjust)
    {
	if (roundFloorAdjust)
	  time--;
	int minutes = time / 60;
	int seconds = (time % 60);
	return new StringBuffer().append(padLong(minutes, 2, Math.max(2, String.valueOf(minutes).length()))).append(":").append(padLong(seconds, 2, 2)).toString();
    }

    public static String formatDouble(long value)
    {
      String retValue = null;
      StringBuffer valueAsString = new StringBuffer(String.valueOf(value));
      boolean negative = false;
      if (valueAsString.charAt(0) == '-') {
	valueAsString.deleteCharAt(0);
	negative = true;
      }
      // The value is scaled by 10^4; padding to five digits keeps one digit ahead of the point, so
      // 5 becomes "0.0005".
      while (valueAsString.length() <= 4)
	valueAsString.insert(0, '0');

      valueAsString.insert(valueAsString.length() - 4, '.');
      
      String tmpStr= valueAsString.toString();
      int tmpIndex = tmpStr.indexOf(".");
      if (tmpIndex < 0) {
	retValue = tmpStr + ".00";
      } else {
	tmpIndex += 2;
	// The character read here is not used afterward.
	char c = tmpStr.charAt(tmpIndex);
	retValue = new DecimalFormat("0.00").format(Double.valueOf(tmpStr));
	Log.e("getFormatDouble", retValue);
	if(negative) retValue = "-" + retValue;
      }
      
      return retValue;
    }

  /**
   * Formats a scaled integer value as a decimal string.
   *
   * @param  value the value to format
   * @param  numDecimals the number of decimal places
   * @param  maxDecimals the maximum number of decimal places
   * @return the correctly formatted string value
   */
    public static String formatFixed(long value, int numDecimals, int maxDecimals)
    {
	StringBuilder buf = new StringBuilder();
	long intPart = value / POWERS_OF_TEN[numDecimals];
	long fracPart = value % POWERS_OF_TEN[numDecimals];

	if (0 > intPart || 0 > fracPart) {
	    intPart = -intPart;
	    fracPart = -fracPart;
	    buf.append("-");
	}
	if (numDecimals > maxDecimals) {
	  // Adding 5 at the first dropped digit rounds half up, so the digits are cut down to
	  // maxDecimals rather than just truncated.
	  fracPart += 5 * POWERS_OF_TEN[numDecimals - maxDecimals - 1];
	}
	// A carry moves 10^numDecimals from the fraction to the integer part.
	if (fracPart >= POWERS_OF_TEN[numDecimals]) {
	    intPart++;
	    fracPart -= POWERS_OF_TEN[numDecimals];
	}
	buf.append(String.valueOf(intPart));
	if (maxDecimals != 0) {
	  buf.append(".");
	}
	buf.append(padLong(fracPart, numDecimals, maxDecimals));
	return buf.toString();
    }
 /**
     * Formats x / y (or x alone when y is 0), padded to n decimal places.
     *
     * @param  x the x value
     * @param  y the y value
     * @param  n the number of decimal places
     * @return the formatted string
     */
  public static String formatQuotient(long x, long y, int n)
  {
    DecimalNumber xVal = new DecimalNumber(x, 0);
    if (0 != y) {
      final DecimalNumber yVal = new DecimalNumber(y, 0);
      xVal = xVal.divide(yVal);
    }

    // The quotient goes through DecimalNumber.round with n before padding.
    return padDecimals(DecimalNumber.round(xVal, n).toString(), n);
  }
    
  public static String padDecimals(String number, int significantDecimals)
  {
    String retStr = number;
      
    boolean hasDecimal = false;
    int numDecimals = 0;
    
    if (number != null) {

    for(int i=0; i<number.length(); i++) {
      if( hasDecimal ) {
        ++numDecimals;
      }
        
      if( ".".equals(number.substring(i, i+1))) {
        hasDecimal = true;
      }
    }
    
    // A whole number gains a point when decimals are asked for; e.g. "3" with 2 becomes "3.00".
    if( !hasDecimal && significantDecimals > 0 ) {
      retStr += ".";
      numDecimals = 0;
    }
            
    // Existing extra decimals are never cut; the loop does nothing when the count is already met.
    for( int j=significantDecimals - numDecimals; j>0; --j ) {
      retStr += "0";
    }

    }
        
    return retStr;
  }

  /**
   * Returns the text between &lt;tagName&gt; and &lt;/tagName&gt;, or null.
   */
    public static final String extractTag(String str, String tagName)
    {
        String tagStart = "<" + tagName  + ">";
        String tagEnd = "</" + tagName  + ">";
        int start = str.indexOf(tagStart) + tagStart.length();
        // The end tag is searched only after the start, so an end tag that comes earlier is
        // skipped.
        int end = str.indexOf(tagEnd, start);
        if (start < tagStart.length() || end < 0) {
	  return null;
	}
	// Empty content between the tags gives null, not "".
	if (start < end)
           return str.substring(start, end);
	else
	  return null;       
    }

  public static StringBuffer formatDecimal(int decimal, StringBuffer buf)
  {
    if (null == buf) buf = new StringBuffer();
    buf.setLength(0);

    // MIN_VALUE is left out and gives an empty buffer.
    if (Integer.MIN_VALUE != decimal)

      {
	int numDecimals = getExponent(decimal);
	int mantissa = getMantissa(decimal);

	if (hasNegativeExponent(decimal))
	  {
	    if (hasSignFlag(decimal)) {
	      buf.append('-');
	    }

	    // Leading zeros are written so there is a digit for the point to follow; mantissa 5 with
	    // two places becomes "0005", later "0.05".
	    for (int i = numDecimals; i >= 0 && POWERS_OF_TEN[i] > mantissa; i--) {
		 buf.append('0');
	    }

	    // The extra trailing zero gives the one character of room that the shift fills.
	    buf.append(mantissa * 10);

	    // Shift the last digits right by one to make room for the decimal point.
	    int i = buf.length() - 1;
	    for (; numDecimals > 0; i--) {
	      buf.setCharAt(i, buf.charAt(i - 1));
	      numDecimals--;
	    }

	    buf.setCharAt(i, '.');
	  }
	else
	  {
	    // A positive exponent becomes trailing zeros; mantissa 12 with exponent 2 prints "1200".
	    buf.append(hasSignFlag(decimal) ? -mantissa : mantissa);

	    for (int i = 0; i < numDecimals; i++) {
	      buf.append('0');
	    }
	  }
      }

    return buf;
  }

    /**
     * Gets the digits that make up this decimal.
     *
     * @param  decimal the decimal
     * @return the digits of the decimal
     */
    public static int getMantissa(int decimal)
    {
        return 0x07FFFFFF & decimal;
    }

    /**
     * Gets whether this decimal value is negative.
     *
     * @param  decimal a decimal
     * @return true if the value is negative; false otherwise
     */
    public static boolean hasSignFlag(int decimal)
    {
        return 0 != (0x08000000 & decimal);
    }

  private static final int NEGATIVE_EXPONENT_FLAG = 0x80000000;

    /**
     * Gets the number of decimal places this number has.
     *
     * @param  decimal the decimal
     * @return the number of decimal places
     */
  public static int getExponent(int decimal)
  {
    return (0x70000000 & decimal) >> 28;
  }

  // Decodes a packed decimal scaled by 10^4.
  public static long toScaledLong(int decimal)
  {
    // Packed values are read with four implied decimal places.
    return decodeScaled(decimal, 4);
  }

    /**
     * Pads a long value with zeros on both sides.
     *
     * @param  value the value to pad
     * @param  minWidth the width to left-pad the value to
     * @param  length the length of the result
     * @return the correctly formatted string
     */
    public static String padLong(long value, int minWidth, int length)
  {
    StringBuffer retStr = new StringBuffer();

    StringBuffer numAsStr = new StringBuffer();
    numAsStr.append(value);
    for( int i=0; i<minWidth - numAsStr.length(); i++ ) {
      retStr.append("0");
    }

    retStr.append(value);
        
    for( int i=retStr.length(); i<length; i++ ) {
      retStr.append("0");
    }

    // The result is cut to exactly length characters, so longer values lose their trailing
    // digits.
    return retStr.toString().substring(0, length);
    }

  /**
     * Wraps text to fit into a given pixel width.
     *
     * @param  typeFace the font used to measure characters
     * @param  width the width of the text box
     * @param  text the text
     * @param  result receives the wrapped lines
     */
  public static final void wrapText(TextMetrics typeFace, int width, String text, Vector result)
  {
    if ((null == result))
      return;

    result.removeAllElements();
    
    if ((null == text))
    {
      return;
    }

    int lineStart = 0;
    int textWidth = 0;

    int i = 0;
    while (i < text.length()) {

      // A line grows until its measured width reaches width; CR, LF or CRLF also end a line.
      while (textWidth < width) {
	int next = i + 1;
	final char ch = text.charAt(i);

	if (ch == '\n' || ch == '\r') {
          result.addElement(text.substring(lineStart, (next - 1)));
	  lineStart = ('\r' == ch && next < text.length() && '\n' == text.charAt(next)) ? next + 1 : next;
	  
	  if (lineStart >= text.length())
	  {
            return;
	  }

          i = lineStart;
          textWidth = 0;
          continue;
        }

        textWidth += typeFace.measureChar(ch);
        if (next >= text.length()) {
          result.addElement(text.substring(lineStart));
          return;
        }
        i = next;
      }

      // The character that overflowed goes back to start the next line, unless it is alone on
      // its line.
      if (textWidth > width && i - 1 > lineStart) {
        i--;
      }
      result.addElement(text.substring(lineStart, i));
      lineStart = i;
      textWidth = 0;
    }
  }

  public static void splitByChar(String delStr, char delimiter, Vector list)
  {
      int i = 0;
      list.removeAllElements();
      int lineStart = 0;
      while( i < delStr.length() ) {	    
	  if( delStr.charAt(i) == delimiter ) {
	      list.addElement(delStr.substring(lineStart, i));
	      lineStart = i+1;
	      // A trailing delimiter yields one final empty entry.
	      if( i ==delStr.length()-1 ) {
		  list.addElement("");
		  return;
	      }
	  } else if( i ==delStr.length()-1 ) {
	      list.addElement(delStr.substring(lineStart, i+1));
	  }
	  ++i;
      }
      
  }
    
  
    public static void copyInts(int[] to, int[] from, int length)
    {
        for (int i = 0; i < length; i++) {
            to[i] = from[i];
        }
    }

    /**
     * Returns whether the exponent of this decimal value is negative.
     *
     * @param  decimal a decimal
     * @return true if the exponent is negative; false otherwise
     */
    public static boolean hasNegativeExponent(int decimal)
    {
        return 0 != (NEGATIVE_EXPONENT_FLAG & decimal);
    }

  /**
   * Returns true if string is a phone number.
   */
  public static boolean isPhoneNumber(String str) {
    // A 1 and three digits, optionally in parentheses, then 3 and 4 digits with optional dashes.
    String OPTIONALLEADLETTER_3DIGITS_PATTERN =
        "^\\(?1[0-9][0-9][0-9]\\)?[-]?(\\d{3})[-]?(\\d{4})$";

    Pattern pattern =
            Pattern.compile(OPTIONALLEADLETTER_3DIGITS_PATTERN);

    Matcher matcher = pattern.matcher(str);
    return matcher.matches();
  }

  public static boolean containsOtherLetter(String s) {
    if (s == null || s.equals("")) {
      return false;
    }
    char[] chr = s.toCharArray();
    for (int i = 0; i < chr.length; i++) {
      // This counts letters with no case, such as ideographs.
      if (Character.getType(chr[i]) == Character.OTHER_LETTER) {
        return true;
      }
    }
    return false;
  }

  /**
   * Split string delimited by some delimiter. Replacement for str.split().
   *
   *@param  str         string to split
   *@param  delimiter   delimiter
   *@return             string[] separated string
   */
  public static String[] split(String str, String delimiter) {
    String[] strArray;
    int d = str.indexOf(delimiter);
    int begin = 0;
    Vector v = new Vector();
    // Unlike String.split, the delimiter is literal text, not a regex.
    while (d < str.length() && d >= 0) {
      // Leading and repeated delimiters give empty strings, but a trailing delimiter adds nothing.
      String s = (d == begin) ? "" : str.substring(begin, d);
      v.addElement(s);
      begin = d + delimiter.length();
      d = str.indexOf(delimiter, d + delimiter.length());
    }
    if (begin < str.length()) {
      v.addElement(str.substring(begin));
    }
    strArray = new String[v.size()];
    for (int i = 0; i < v.size(); i++) {
      strArray[i] = (String) v.elementAt(i);
    }
    return strArray;
  }

  public static String digitForCode(int code) {

    // Unmapped codes give "unKnown".
    String digit = "unKnown";
    switch (code) {
      case KeyEvent.KEYCODE_0: digit = "0"; break;
      case KeyEvent.KEYCODE_1: digit = "1"; break;
      case KeyEvent.KEYCODE_2: digit = "2"; break;
      case KeyEvent.KEYCODE_3: digit = "3"; break;
      case KeyEvent.KEYCODE_4: digit = "4"; break;
      case KeyEvent.KEYCODE_5: digit = "5"; break;
      case KeyEvent.KEYCODE_6: digit = "6"; break;
      case KeyEvent.KEYCODE_7: digit = "7"; break;
      case KeyEvent.KEYCODE_8: digit = "8"; break;
      case KeyEvent.KEYCODE_9: digit = "9"; break;
      case KeyEvent.KEYCODE_A: digit = "a"; break;
      case KeyEvent.KEYCODE_B: digit = "b"; break;
      case KeyEvent.KEYCODE_C: digit = "c"; break;
      case KeyEvent.KEYCODE_D: digit = "d"; break;
      case KeyEvent.KEYCODE_E: digit = "e"; break;
      case KeyEvent.KEYCODE_F: digit = "f"; break;
      case KeyEvent.KEYCODE_G: digit = "g"; break;
      case KeyEvent.KEYCODE_H: digit = "h"; break;
      case KeyEvent.KEYCODE_I: digit = "i"; break;
      case KeyEvent.KEYCODE_J: digit = "j"; break;
      case KeyEvent.KEYCODE_K: digit = "k"; break;
      case KeyEvent.KEYCODE_L: digit = "l"; break;
      case KeyEvent.KEYCODE_M: digit = "m"; break;
      case KeyEvent.KEYCODE_N: digit = "n"; break;
      case KeyEvent.KEYCODE_O: digit = "o"; break;
      case KeyEvent.KEYCODE_P: digit = "p"; break;
      case KeyEvent.KEYCODE_Q: digit = "q"; break;
      case KeyEvent.KEYCODE_R: digit = "r"; break;
      case KeyEvent.KEYCODE_S: digit = "s"; break;
      case KeyEvent.KEYCODE_T: digit = "t"; break;
      case KeyEvent.KEYCODE_U: digit = "u"; break;
      case KeyEvent.KEYCODE_V: digit = "v"; break;
      case KeyEvent.KEYCODE_W: digit = "w"; break;
      case KeyEvent.KEYCODE_X: digit = "x"; break;
      case KeyEvent.KEYCODE_Y: digit = "y"; break;
      case KeyEvent.KEYCODE_Z: digit = "z"; break;
    }
    return digit;
  }

  public static boolean isDigitCode(int code) {
    // These are the codes mapped to digits in digitForCode.
    return code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9;
  }

  public static boolean isLetterCode(int code) {
    return code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_Z;
  }
}

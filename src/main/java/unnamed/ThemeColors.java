/*
 * Lazily created singleton holding theme colors as ints. The constructor calls loadStyle, which
 * reads the stored "style" record. When that record exists, it overwrites only the text,
 * focused-text and focus-background colors from its <mainpage> section. Every other color keeps
 * its built-in default. The font is fetched from LayoutConfig on the first getFont call and then
 * cached.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class ThemeColors
{
  private static ThemeColors instance = null;

  private TextMetrics font;

  /**
   * Most defaults carry a zero alpha byte; only navColor, textColor, textFocusColor and fcBgColor
   * start with ff.
   */
  private int menuBgColor   = 0x000e365a;
  private int whiteColor    = 0x00ffffff;
  private int borderColor   = 0x005c77c4;

  private int highlightColor = 0x009fd2ff;
  private int selectionColor = 0x00bdd2ff;

  private int titleColor    = 0x000e365a;
  private int linkColor     = 0x002c7cc5;

  private int listBgColor    = 0x00ffffff;
  private int listTextColor  = 0x00ffffff;
  private int listFocusColor = 0x0020377a;
  private int listLinkColor  = 0x002c7cc5;

  private int listHighlightColor = 0x007198ff;

  private int pageBgColor = 0x00ffffff;
  private int pageLinkColor  = 0x002c7cc5;
  private int pageTextColor  = 0x00ffffff;
  private int pageSelectColor = 0x00bdd2ff;
  private int pageHighlightColor = 0x009fd2ff;

  private int dialogTitleColor = 0x000e365a;
  private int dialogBgColor    = 0x00ffffff;
  private int dialogBorderColor = 0x005c77c4;
  private int dialogTextColor   = 0x00ffffff;

  private int infoTitleColor = 0x000e365a;
  private int infoBgColor = 0x00ffffff;
  private int infoTextColor = 0x00ffffff;

  private int shadowColor = 0x00000000;

  private int borderWidth = 6;
  
  private int alpha = 128;

  private int disabledColor = 0x00888888;
  private int disabledTextColor = 0x00ffffff;

  private int focusTitleColor = 0x000e365a;
  private int focusLinkColor = 0x002c7cc5;
  private int focusBgColor = 0x00a0c2ff;
  private int focusFrameColor = 0x000e2d85;

  private int hintColor = 0x00fff600;
  private int hintBgColor = 0x00000000;

  private int grayColor = 0x00555555;
  private int darkGrayColor = 0x00330066;

  private int navColor = 0xff343434;
  private int navTextColor = 0x00ffffff;
  private int navLinkColor = 0x002c7cc5;

  private int defaultTextColor = 0x00ffffff;
  private int textColor = 0xff000000;
  private int textFocusColor = 0xff000000;
  private int fcBgColor = 0xffabaeac;

  private ThemeColors()
  {
    // Any failure while loading is printed, and the instance keeps its defaults.
    try {
      loadStyle(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Parses a hex color written with a two-character prefix; the result is always opaque.
  private int parseColor(String style, String tagName, int defaultColor)
  {
    int color = defaultColor;
    try {
      // substring(2) skips a two-character prefix before the base-16 parse. A missing tag or a
      // null style makes this throw, so the passed default is kept, still made opaque below.
      color = Integer.parseInt(TextUtils.extractTag(style, tagName).substring(2), 16);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return color | 0xff000000;
  }

  /**
   * Synchronized, so concurrent first calls create a single instance.
   */
  public static synchronized ThemeColors getInstance()
  {
    if (instance == null)
      instance = new ThemeColors();
    return instance;
  }

  private String extractSection(String s, String tagName) {
    String section = null;
    try {
      // Any exception from extractTag is swallowed, so the caller receives null.
      section = TextUtils.extractTag(s, tagName);
    } catch (Exception e) {}
    return section;
  }

  public void loadStyle(byte[] rawStyle) throws UnsupportedEncodingException
  {
    // The argument is always replaced by the stored record, so the bytes passed in are never read.
    rawStyle = RecordBuffer.loadRecords("style");
    if (rawStyle == null) {
      return;
    }
    String styleSt = new String(rawStyle, "UTF-8");
    // If this section is null, each parseColor call below falls back to its current value.
    String style = extractSection(styleSt, "mainpage");

    textColor = parseColor(style, "text_color", textColor);
    textFocusColor = parseColor(style, "text_fc_color", textFocusColor);
    fcBgColor = parseColor(style, "fc_bg_color", fcBgColor);
  }

  public int getDefaultTextColor()
  {
    return defaultTextColor;
  }

  public int getTextColor()
  {
    return textColor;
  }

  public int getTextFocusColor()
  {
    return textFocusColor;
  }

  public int getFcBgColor()
  {
    return fcBgColor;
  }

  public int getGrayColor()
  {
    return grayColor;
  }

  public int getDarkGrayColor()
  {
    return darkGrayColor;
  }

  public int getNavColor()
  {
    return navColor;
  }

  public int getNavTextColor()
  {
    return navTextColor;
  }

  public TextMetrics getFont()
  {
    // The font is looked up once, and later calls return the cached object.
    if (font == null)
      font = LayoutConfig.getLargeFont();
    return font;
  }
}

/*
 * Parses one font group out of UTF-8 tagged text. It finds the <fgidN> section for the requested
 * id, then reads nested tags inside it: a hex mode, a decimal sub value, a decimal count, and that
 * many hex types from fgtype1 upward.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class FontGroup
{
  public int id;
  public int mode;
  public int sub;
  public int [] types;

  public static final FontGroup parse(byte[] bytes, int id)
    throws UnsupportedEncodingException
  {
    if(bytes == null) return null;

    String s = new String(bytes, "UTF-8");
    String tag = "fgid"+id;
    String section = extractSection(s, tag);
    if(section == null) return null;

    FontGroup group = new FontGroup();
    group.id = id;

    // substring(2) drops a two-character prefix before the base-16 parse, so text written as 0x1F
    // gives 31.
    group.mode = Integer.parseInt(extractSection(section, "fgmode").substring(2),16);

    group.sub = Integer.parseInt(extractSection(section, "fgSub"));

    int count = Integer.parseInt(extractSection(section, "fgcount"));
    group.types = new int[count];

    for(int i=0; i<count; i++) {
      group.types[i] = Integer.parseInt(extractSection(section, "fgtype"+(i+1)).substring(2),16);
    }

    return group;
  }

  private static final String extractSection(String text, String tag) {
    String tagStart = "<" + tag  + ">";
    String tagEnd = "</" + tag  + ">";
    int start = text.indexOf(tagStart) + tagStart.length();
    int end = text.indexOf(tagEnd);
    if (start < 0 || end < 0 || end <= start) {
      return null;
    }
    return text.substring(start, end);
  }
}

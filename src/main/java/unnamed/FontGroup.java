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
    String fg = extractSection(s, tag);
    if(fg == null) return null;

    FontGroup fg2 = new FontGroup();
    fg2.id = id;

    String mode = "fgmode";
    // Mode and type values are hex written after a two-character prefix, so the first two
    // characters are skipped before parsing.
    fg2.mode = Integer.parseInt(extractSection(fg, mode).substring(2),16);

    String sub = "fgSub";
    // A missing fgSub, fgmode or fgcount section makes extractSection return null, and this line
    // then throws.
    fg2.sub = Integer.parseInt(extractSection(fg, sub));

    String fgcount = "fgcount";
    int count = Integer.parseInt(extractSection(fg, fgcount));
    fg2.types = new int[count];

    for(int i=0; i<count; i++) {
      String type = "fgtype"+(i+1);
      fg2.types[i] = Integer.parseInt(extractSection(fg, type).substring(2),16);
    }

    return fg2;
  }

  private static final String extractSection(String text, String tag) {
    String tagStart = "<" + tag  + ">";
    String tagEnd = "</" + tag  + ">";
    // When the start tag is missing, indexOf gives -1 and start comes out as tag length minus one,
    // so only the end checks reject it.
    int start = text.indexOf(tagStart) + tagStart.length();
    int end = text.indexOf(tagEnd);
    if (start < 0 || end < 0 || end <= start) {
      return null;
    }
    return text.substring(start, end);
  }
}

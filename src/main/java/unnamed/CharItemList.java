package unnamed;

import java.util.ArrayList;

public class CharItemList extends ArrayList {
    public char[] chars;
    public boolean dirty = false;
    public static int DEFAULT_VALUE = -1;

    public ResourceEntry charInfo;
    private ItemFilter filter;
    private int charCount;
    private int size;

    public CharItemList(int capacity) {
        size = capacity;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns the text after the first "icon=" up to the next "#", or null. A "#" must appear
     * before "icon=" and another after it; "a#icon=b#" gives "b", while "a#icon=b" with no closing
     * "#" gives null.
     */
    public String extractIcon(String code) {
        String ret = null;
        if (code == null || code.length() < 1) {
            return ret;
        }
        int i = code.indexOf("#");
        int k = code.indexOf("icon=");
        if (i == -1 || k == -1 || i >= k) {
            return ret;
        }
        int j = k - 1;
        int l = code.indexOf("#", k);
        if (l != -1) {
            ret = code.substring(k + "icon=".length(), l);
        }
        return ret;
    }

    /**
     * Adds an item only when the label has a base name, so null or empty labels add nothing and
     * return null. The icon is applied only when the extracted name is present in DrawableRegistry.
     */
    public MenuEntry addItem(int i, int j, int k, String s) {
        MenuEntry item = null;
        String s1 = baseName(s);
        if (s1 != null) {
            item = new MenuEntry(i, j, k, s1);
            String s2 = extractIcon(s);
            if (s2 != null && DrawableRegistry.hasDrawable(s2)) {
                item.setIcon(((Integer) DrawableRegistry.drawableIds.get(s2)).intValue());
            }
            add(item);
        }
        return item;
    }


    /**
     * Grows chars by the chars of charinfo, keeping the existing entries first. chars must
     * already be non-null; null charinfo.chars leaves the contents unchanged but still reallocates.
     */
    public void appendChars(ResourceEntry charinfo) {
        int j;
        if (charinfo.chars == null) {
            j = 0;
        } else {
            j = charinfo.chars.length;
        }
        char[] ac = new char[chars.length];
        ac = chars;
        chars = new char[ac.length + j];
        System.arraycopy(ac, 0, chars, 0, ac.length);
        for (int i = 0; i < j; i++) {
            chars[ac.length + i] = charinfo.chars[i];
        }
    }

    public void setFilter(ItemFilter filter1) {
        filter = filter1;
    }

    public boolean accepts(int i) {
        return filter != null ? filter.accepts(i) : false;
    }

    /**
     * Returns the part before the first "#", or the whole string when there is none; "A#icon=x#"
     * gives "A". Null or empty input gives null.
     */
    public String baseName(String s) {
        String s1 = null;
        if (s == null || s.length() < 1) {
            return s1;
        }
        int i = s.indexOf("#");
        if (i != -1) {
            s1 = s.substring(0, i);
        } else {
            s1 = s;
        }
        return s1;
    }

    /**
     * Repopulates the list from chars, one top-level item per char, keeping j as the position. Sub
     * characters become children only when the looked-up info has a code and itemMode is not 0.
     */
    public void rebuild() {
        int i;
        if (chars == null) {
            i = 0;
        } else {
            i = chars.length;
        }
        clear();
        for (int j = 0; j < i; j++) {
            char c = chars[j];
            ResourceEntry charinfo = HexinUiManager.resourceCache.getPage(c);
            if (!android.text.TextUtils.isEmpty(charinfo.label) && HexinUiManager.itemMode != 0) {
                // add the sub characters as children of this item
                if (charinfo.chars != null && i > 0) {
                    MenuEntry menuitem2 = addItem(0, c, j, charinfo.name);
                    int k1 = charinfo.chars.length;
                    for (int l1 = 0; l1 < k1; l1++) {
                        ResourceEntry charinfo1 = HexinUiManager.resourceCache.getPage(charinfo.chars[l1]);
                        String s = baseName(charinfo1.name);
                        // Children are added only for sub characters whose text has a base name,
                        // but they keep their original index l1, so indices may skip.
                        if (s != null) {
                            menuitem2.addChild(0, charinfo.chars[l1], l1, charinfo1.name);
                        }
                    }

                } else {
                    addItem(0, c, j, charinfo.name);
                }
            } else {
                addItem(0, c, j, charinfo.name);
            }
        }

    }

    /**
     * Copies the sub characters of charinfo into a fresh array of the same length. A null argument
     * leaves all state untouched.
     */
    public void setCharInfo(ResourceEntry charinfo) {
        if (charinfo != null) {
            charInfo = charinfo;
            charCount = charinfo.chars == null ? 0 : charinfo.chars.length;
            chars = new char[charCount];
            for (int i = 0; i < charCount; i++) {
                int j = chars == null ? 0 : chars.length;
                boolean flag = false;
                for (int k = 0; k < j; k++) {
                    if (charinfo.chars[i] != chars[k]) {
                        continue;
                    }
                    flag = true;
                    break;
                }
                if (!flag) {
                    chars[i] = charinfo.chars[i];
                }
            }
        }
    }

    public void reset() {
        dirty = false;
    }
}

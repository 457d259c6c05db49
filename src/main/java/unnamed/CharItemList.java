/*
 * Keeps a char array and turns it into a list of MenuEntry items. rebuild clears the list and, for
 * each char, looks up its ResourceEntry in the resource cache and adds an item named by that
 * entry's text. setCharInfo replaces the char array and appendChars extends it, so one of them
 * must run before rebuild has anything to add. Entry text is read as a base name before the first
 * '#', plus an optional icon name between "icon=" and the next '#'. Filtering is handed to an
 * optional ItemFilter.
 */
package unnamed;

import java.util.ArrayList;

public class CharItemList extends ArrayList {
    public char[] chars;
    public boolean dirty = false;
    public static int DEFAULT_VALUE = -1;

    public ResourceEntry charInfo;
    private ItemFilter filter;
    private int charCount;
    /**
     * Capacity passed to the constructor and returned by getSize; it is not the number of items
     * the list holds.
     */
    private int size;

    public CharItemList(int capacity) {
        size = capacity;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns null unless a '#' comes before "icon=" and another '#' follows it; for
     * "Quote#icon=ic_q#" the first hash is at 5, "icon=" at 6 and the closing hash at 15, so the
     * result is substring(11, 15), "ic_q".
     */
    public String extractIcon(String code) {
        String ret = null;
        if (code == null || code.length() < 1) {
            return ret;
        }
        int hashPos = code.indexOf("#");
        int iconPos = code.indexOf("icon=");
        if (hashPos == -1 || iconPos == -1 || hashPos >= iconPos) {
            return ret;
        }
        int endPos = code.indexOf("#", iconPos);
        if (endPos != -1) {
            ret = code.substring(iconPos + "icon=".length(), endPos);
        }
        return ret;
    }

    /**
     * Adds an item only when the label has a base name, so null or empty labels add nothing and
     * return null. The icon is applied only when the extracted name is present in DrawableRegistry.
     */
    public MenuEntry addItem(int groupId, int itemId, int order, String text) {
        MenuEntry item = null;
        String name = baseName(text);
        if (name != null) {
            item = new MenuEntry(groupId, itemId, order, name);
            String icon = extractIcon(text);
            if (icon != null && DrawableRegistry.hasDrawable(icon)) {
                // The registry stores each drawable id as an Integer, which is unboxed here for
                // setIcon.
                item.setIcon(((Integer) DrawableRegistry.drawableIds.get(icon)).intValue());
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
        int addCount;
        if (charinfo.chars == null) {
            addCount = 0;
        } else {
            addCount = charinfo.chars.length;
        }
        char[] oldChars = chars;
        // Two existing chars and three new ones give a length-5 array, with the old chars at 0..1
        // and the new ones at 2..4.
        chars = new char[oldChars.length + addCount];
        System.arraycopy(oldChars, 0, chars, 0, oldChars.length);
        for (int i = 0; i < addCount; i++) {
            chars[oldChars.length + i] = charinfo.chars[i];
        }
    }

    public void setFilter(ItemFilter filter) {
        this.filter = filter;
    }

    public boolean accepts(int i) {
        // With no filter set, every index is rejected.
        return filter != null ? filter.accepts(i) : false;
    }

    /**
     * Returns the text before the first '#', the whole string when there is none, and null for
     * null or empty input; "Quote#icon=ic_q#" gives "Quote".
     */
    public String baseName(String s) {
        String base = null;
        if (s == null || s.length() < 1) {
            return base;
        }
        int i = s.indexOf("#");
        if (i != -1) {
            base = s.substring(0, i);
        } else {
            base = s;
        }
        return base;
    }

    public void rebuild() {
        int count;
        if (chars == null) {
            count = 0;
        } else {
            count = chars.length;
        }
        clear();
        for (int j = 0; j < count; j++) {
            char c = chars[j];
            ResourceEntry charinfo = HexinUiManager.resourceCache.getPage(c);
            // A char gets child items only when its entry has a non-empty label, item mode is
            // non-zero and the entry lists sub chars; otherwise it becomes a plain item, with its
            // position j as the order.
            if (!android.text.TextUtils.isEmpty(charinfo.label) && HexinUiManager.itemMode != 0) {
                // add the sub characters as children of this item
                if (charinfo.chars != null && count > 0) {
                    MenuEntry parentItem = addItem(0, c, j, charinfo.name);
                    int childCount = charinfo.chars.length;
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        ResourceEntry child = HexinUiManager.resourceCache.getPage(charinfo.chars[childIndex]);
                        String childName = baseName(child.name);
                        // Children are added only for sub characters whose text has a base name,
                        // but they keep their original index childIndex, so indices may skip.
                        if (childName != null) {
                            parentItem.addChild(0, charinfo.chars[childIndex], childIndex, child.name);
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

    public void setCharInfo(ResourceEntry charinfo) {
        if (charinfo != null) {
            charInfo = charinfo;
            charCount = charinfo.chars == null ? 0 : charinfo.chars.length;
            chars = new char[charCount];
            for (int i = 0; i < charCount; i++) {
                // Each char is copied only if it does not already equal some entry of chars. The
                // scan covers the whole array, including slots still at their default zero, and a
                // matching char leaves slot i at zero.
                int j = chars == null ? 0 : chars.length;
                boolean duplicate = false;
                for (int k = 0; k < j; k++) {
                    if (charinfo.chars[i] != chars[k]) {
                        continue;
                    }
                    duplicate = true;
                    break;
                }
                if (!duplicate) {
                    chars[i] = charinfo.chars[i];
                }
            }
        }
    }

    public void reset() {
        dirty = false;
    }
}

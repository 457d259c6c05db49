/*
 * Keeps one process-wide set of key and value shortcuts and saves it in the SharedPreferences
 * "wtsc" under "WTShortcutsKey", as "key,value" pairs joined by ";". The first saved pair is
 * loaded as first, the most recent shortcut, and the later pairs fill the map. putShortcut updates
 * the map and makes the entry it touches first, and save writes first followed by every map entry.
 * clear saves and then drops the singleton.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShortcutStore {

	private Context context;
	private HashMap shortcuts;
	private boolean dirty;
	private ShortcutEntry first;
	/**
	 * getInstance keeps the context from its first call until clear resets this field.
	 */
	public static ShortcutStore instance;


	private ShortcutStore(Context context) {
		this.context = null;
		this.dirty = false;
		this.first = null;
		this.context = context;
		load();
	}

	public static ShortcutStore getInstance(Context context) {
		if (instance == null) {
			instance = new ShortcutStore(context);
		}
		return instance;
	}

	/**
	 * A trailing ";" is added only when another pair follows, and a null entry writes nothing.
	 */
	private void appendEntry(ShortcutEntry entry, StringBuffer s, boolean hasNext) {
		if (entry != null) {
			s.append(entry.key).append(",").append(entry.value);
			if (hasNext)
				s.append(";");
		}
	}

	private ShortcutEntry parseEntry(String value) {
		if ((value == null) || ("".equals(value))) {
			return null;
		}

		// Any string that does not split into exactly two parts is dropped; "a,b" gives key a and
		// value b, but "a," splits to just ["a"] and is dropped.
		String[] keyAndVal = value.split(",");
		ShortcutEntry valueEntity;
		if (keyAndVal.length != 2) {
			valueEntity = null;
		} else {
			String key = keyAndVal[0];
		    String val = keyAndVal[1];
	    	valueEntity = new ShortcutEntry(this, key, val);
	    }
		return valueEntity;
	}

	private String readSavedString() {
		SharedPreferences preference = context.getSharedPreferences("wtsc", Context.MODE_PRIVATE);
		if (preference != null) {
			return preference.getString("WTShortcutsKey", null);
		}
		return null;
	}

	private void load() {
		String settingValue = readSavedString();

		if (settingValue != null) {
			if (shortcuts == null) {
				shortcuts = new HashMap();
			}
			String[] splitedValues = settingValue.split(";");

			if ((splitedValues != null) && (splitedValues.length > 0)) {
				for (int i = 0; i < splitedValues.length; i++) {
					ShortcutEntry entry = parseEntry(splitedValues[i]);
					if (entry != null) {
						// Pair 0 becomes first only and is not put in the map, so getShortcut
						// cannot find it by its key.
						if (i == 0) {
							first = entry;
						} else {
							shortcuts.put(entry.key, entry);
						}
					}
				}
			}
		}
	}

	public String getShortcut(String key) {
		if (shortcuts == null) {
			return null;
		}

		ShortcutEntry entry = (ShortcutEntry) shortcuts.get(key);

		String val = null;
		if (entry == null) {
			val = null;
		} else {
			val = entry.value;
		}

		return val;
	}

	public void save() {
		// Nothing is written when the map is empty, so the previously saved string stays in place.
		if ((context != null) && (shortcuts != null) && (shortcuts.size() != 0)) {
			StringBuffer buffer = new StringBuffer();

			// first is written ahead of the map entries, always followed by a ";".
			appendEntry(first, buffer, true);

			Iterator iterator = shortcuts.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry shortcutEntry = (Map.Entry) iterator.next();

				Object value = shortcutEntry.getValue();
				if ((value instanceof ShortcutEntry)) {
					ShortcutEntry shortcut = (ShortcutEntry) value;

					if (iterator.hasNext()) {
						appendEntry(shortcut, buffer, true);
					} else {
						appendEntry(shortcut, buffer, false);
					}
				}
			}

			SharedPreferences preferences = context.getSharedPreferences("wtsc", Context.MODE_PRIVATE);
			// commit writes the value synchronously before returning.
			if (preferences != null)
				preferences.edit().putString("WTShortcutsKey", buffer.toString()).commit();
		}
	}

	/**
	 * Saves the shortcuts, then drops the instance so the next getInstance takes the new context.
	 */
	public void clear() {
		save();
		instance = null;
	}

	/**
	 * A null or empty value is ignored, so it never replaces a stored shortcut.
	 */
	public void putShortcut(String shortcutName, String shortcut) {
		if ((shortcut == null) || ("".equals(shortcut))) {
			return;
		}

		if (shortcuts == null) {
			shortcuts = new HashMap();
			ShortcutEntry entry = first = new ShortcutEntry(this, shortcutName, shortcut);
			shortcuts.put(shortcutName, entry);
			return;
		}

		ShortcutEntry existing = (ShortcutEntry) shortcuts.get(shortcutName);
		ShortcutEntry newEntry = null;
		if (existing == null) {
			newEntry = new ShortcutEntry(this, shortcutName, shortcut);

			shortcuts.put(shortcutName, newEntry);
			// A new key or a changed value becomes first, but putting the same value again leaves
			// first unchanged; for example, put a=1, then b=2, then a=1 leaves b as first.
			first = newEntry;
		} else {
			String oldVal = existing.value;
			if ((oldVal == null) || ("".equals(oldVal)) || (!oldVal.equals(shortcut))) {
				existing.value = shortcut;
				first = existing;
			}
		}
	}

	public String getFirst() {
		return first == null ? null : first.value;
	}
}

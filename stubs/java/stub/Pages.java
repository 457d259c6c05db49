/*
 * Stand-in for the quote/trading server (the real one cannot be had): reads the readable page
 * description (stubs/pages.txt) and builds the resource blob the client loads (PROTOCOL.md §5).
 */
package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The pages of the stand-in, in blob order, each a map of its description keys. */
public class Pages {
	public final List<String> ids = new ArrayList<>();
	public final List<Map<String, String>> pages = new ArrayList<>();
	public final String version;

	public Pages(Path file) throws IOException {
		Map<String, String> page = null;
		String ver = "1";
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (line.startsWith("[")) {
				page = new LinkedHashMap<>();
				ids.add(line.substring(1, line.length() - 1));
				pages.add(page);
			} else {
				int eq = line.indexOf('=');
				String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
				if (page == null) { if (key.equals("version")) ver = value; } else page.put(key, value);
			}
		}
		version = ver;
	}

	/** The index of the page named id; "current" is the client's current page (0xFFF0). */
	public int indexOf(String id) {
		if (id.equals("current")) return 0xFFF0;
		int i = ids.indexOf(id);
		if (i < 0) throw new IllegalArgumentException("no page " + id);
		return i;
	}

	public Map<String, String> get(int index) { return index >= 0 && index < pages.size() ? pages.get(index) : null; }

	public String kind(int index) { Map<String, String> p = get(index); return p == null ? "" : p.get("kind"); }

	public int code(int index) { return Integer.parseInt(get(index).get("code")); }

	/** The page an action leads to, or the page itself. */
	public int target(int index) {
		return "action".equals(kind(index)) ? indexOf(get(index).get("target")) : index;
	}

	public int flags(int index) {
		Map<String, String> p = get(index);
		int f = p.containsKey("flags") ? (int) Long.parseLong(p.get("flags").substring(2), 16) : 0;
		if ("yes".equals(p.get("data"))) f |= 0x4000000;
		if ("yes".equals(p.get("realtime"))) f |= "chart".equals(p.get("kind")) ? 0x400000 : 0x10000;
		switch (p.get("kind")) {
		case "table": return f | (p.containsKey("labels") ? 0x200000 : 0);
		case "text": return f | 0x800000 | (p.containsKey("text") ? 0x400000 : 0);
		case "chart": return f | 0x1200000;
		case "list": return f | 0x1800000;
		case "grid": return f | 0x1810000;
		case "form": return f | 0x2800000;
		case "action": return f | 0x8000000 | (p.containsKey("option") ? 0x50000 | Integer.parseInt(p.get("option")) : indexOf(p.get("target")));
		default: throw new IllegalArgumentException(p.get("kind"));
		}
	}

	/** The whole blob: version, no ids, then every entry (PROTOCOL.md §5.1). */
	public byte[] blob() {
		Wire w = new Wire().str(version).u16(0).u16(pages.size());
		for (int i = 0; i < pages.size(); i++) {
			Map<String, String> p = pages.get(i);
			String name = p.getOrDefault("name", p.getOrDefault("label", ""));
			w.u32(flags(i)).u16(code(i)).u16(0).str(name.replace("\\n", "\r\n")).str(p.getOrDefault("label", name));
			String[] children = list(p.get("children"));
			w.u16(children.length);
			for (String c : children) w.u16(indexOf(c));
			byte[] data = data(p);
			if (data != null) w.bytes(data);
		}
		return w.toBytes();
	}

	private byte[] data(Map<String, String> p) {
		switch (p.get("kind")) {
		case "grid": {
			String[] icons = list(p.get("icons"));
			Wire w = new Wire().u8(icons.length);
			for (String icon : icons) w.u16(Integer.parseInt(icon));
			return w.toBytes();
		}
		case "text": return p.containsKey("text") ? new Wire().str(p.get("text")).toBytes() : null;
		case "table": {
			if (!p.containsKey("labels")) return null;
			String[] labels = list(p.get("labels"));
			Wire w = new Wire().u16(labels.length);
			for (String l : labels) w.str(l);
			return w.toBytes();
		}
		case "form": return Forms.definition(p);
		default: return null;
		}
	}

	static String[] list(String value) {
		return value == null || value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
	}
}

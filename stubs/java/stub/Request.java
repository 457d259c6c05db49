/*
 * Stand-in for the quote/trading server (the real one cannot be had): one request body as the
 * client sent it (PROTOCOL.md §2), decoded for the answers and for tests.
 */
package stub;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
	public final int seq, type, lastPage;
	public final byte[] payload;
	/** The login's header text, or the key=value text of a sendRequest payload; null when none. */
	public String text;
	/** The passport bytes a login carries back. */
	public byte[] passport;
	public final Map<String, String> values = new LinkedHashMap<>();
	/** True when the request came by HTTP post, false for a socket frame. */
	public boolean overHttp;

	public Request(byte[] body) {
		seq = Wire.u32(body, 2);
		type = Wire.u32(body, 6);
		lastPage = Wire.u16(body, 10);
		payload = Arrays.copyOfRange(body, Wire.u16(body, 0), body.length);
	}

	/** Reads the payload as STR text (+ BYTES passport for a login); other layouts are read by their answers. */
	void readText() {
		if (payload.length < 2) return;
		text = Wire.str(payload, 0);
		int end = 2 + 2 * Wire.u16(payload, 0);
		if (kind() == 0x70000 && end + 2 <= payload.length)
			passport = Arrays.copyOfRange(payload, end + 2, end + 2 + Wire.u16(payload, end));
		if (text != null)
			for (String line : text.split("\r\n|\\|\\|"))
				if (line.indexOf('=') > 0) values.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
	}

	/** The request kind without the crypt bits, e.g. 0x10000 navigation, 0x70000 login. */
	public int kind() { return type & 0x0FFF0000; }

	public int index() { return type & 0xFFFF; }

	@Override
	public String toString() { return String.format("0x%X seq=%d page=%d %s", type, seq, lastPage, text == null ? "" : text.trim()); }
}

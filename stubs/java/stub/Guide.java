/*
 * Stand-in for the quote/trading server (the real one cannot be had): how it answers a text page
 * beyond the plain text reply. A news item marked "notice" in the data is sent as an alert (kind 1,
 * sub 0x10, PROTOCOL.md §6.8) instead of a page, and a page whose description names a delay (ms) is
 * answered that much later, as a slow back end would.
 */
package stub;

import java.util.Map;

public class Guide {
	/** The reply to opening a text page showing this news item, or null for the plain text reply. */
	static byte[] text(Request r, Map<String, String> page, String[] item) {
		if (page.containsKey("delay"))
			try {
				Thread.sleep(Long.parseLong(page.get("delay")));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		if (!"notice".equals(item[2])) return null;
		// an alert switches no page
		return Answers.header(r.seq, 0x11, 0xFFFE, new Wire().str(item[0]).str(item[1]).toBytes());
	}
}

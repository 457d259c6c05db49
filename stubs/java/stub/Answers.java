/*
 * Stand-in for the quote/trading server (the real one cannot be had): computes the reply bodies for
 * each request from the request, the page description and the market data (PROTOCOL.md §3, §4, §6).
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Answers {
	public final Pages pages;
	public final Market market;
	final Tables tables;
	public final Forms forms;
	public final Charts charts;
	private int passportsIssued;

	public Answers(Pages pages, Market market) {
		this.pages = pages;
		this.market = market;
		tables = new Tables(pages, market);
		this.forms = new Forms(pages, market);
		this.charts = new Charts(pages, market);
	}

	/** A response body: 16-byte header (size, id, type, page, data size), then the payload. */
	public static byte[] header(int id, int rspType, int page, byte[] payload) {
		return new Wire().u16(16).u32(id).u32(rspType).u16(page).u32(payload.length).raw(payload).toBytes();
	}

	public synchronized List<byte[]> answer(Request r) {
		if (forms.serves(r)) return forms.answer(r);
		r.readText();
		switch (r.kind()) {
		case 0x70000: return one(login(r));
		case 0x10000: return one(open(r, r.index()));
		case 0x20000: return one(Charts.switches(r) ? charts.other(r) : tables.hotkey(r));
		case 0x30000: return one(tables.key(r));
		case 0x60000: case 0xB0000: return Collections.emptyList();
		case 0x8010000: return one(charts.refresh(r));
		default: return one(ack(r));
		}
	}

	private static List<byte[]> one(byte[] reply) {
		List<byte[]> list = new ArrayList<>();
		list.add(reply);
		return list;
	}

	/** An accepted reply without data: closes the progress dialog and switches no page. */
	byte[] ack(Request r) {
		return header(r.seq, 5, 0xFFFE, new byte[0]);
	}

	/**
	 * The kind-6 login reply (PROTOCOL.md §4.3): a new passport when the client brings none, and the
	 * blob unless the client already holds this version (or, with an empty header text, holds one).
	 */
	byte[] login(Request r) {
		boolean hasPassport = r.passport != null && r.passport.length > 0;
		byte[] passport = hasPassport ? new byte[0] : ("sid=" + (++passportsIssued) + ";user=guest").getBytes();
		String resVer = r.values.get("ResourceVersion");
		boolean sendBlob = r.text != null && !pages.version.equals(resVer);
		Wire w = new Wire().u8(0x80).u16(0).bytes(passport).str("");
		if (sendBlob) w.u16(2 * pages.version.length() + 1).raw(pages.blob());
		else w.u16(0);
		return header(r.seq, 6, 0, w.toBytes());
	}

	/** Opening page or action i: the target page's data, as its kind needs (PROTOCOL.md §6.1). */
	byte[] open(Request r, int i) {
		int t = pages.target(i);
		Map<String, String> page = pages.get(t);
		if (page == null) return ack(r);
		switch (pages.kind(t)) {
		case "text": {
			String[] item = market.news.get(page.get("news"));
			if (item == null) return ack(r);
			byte[] special = Guide.text(r, page, item);
			if (special != null) return special;
			return header(r.seq, 1, t, new Wire().str(item[0]).str(item[1]).toBytes());
		}
		case "table": return tables.open(r, i, t);
		case "chart": return charts.open(r, t);
		default: return ack(r);
		}
	}
}

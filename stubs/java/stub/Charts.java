/*
 * Stand-in for the quote/trading server (the real one cannot be had): the chart pages' answers
 * (PROTOCOL.md §6.3), computed from its data: the intraday line from today's minutes, K-line bars
 * from the daily bars (today's made of the minutes) with ex-rights events, float shares and the
 * series the indicators read, and the fund line from the funds' net values.
 */
package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Charts {
	/** Session bounds in seconds: 09:30-11:30 and 13:00-15:00 (240 minutes). */
	static final int[] SESSIONS = {34200, 41400, 46800, 54000};
	private final Pages pages;
	private final Market market;
	/** The stock of the chart served last: the centre key and Back show the same one. */
	private String stock;
	/** Each full load by data id: {page, rows sent}, so that a refresh can send the new rows. */
	private final Map<Integer, int[]> loads = new HashMap<>();
	private final Map<Integer, String> loadStocks = new HashMap<>();
	private int dataIds;

	public Charts(Pages pages, Market market) {
		this.pages = pages;
		this.market = market;
	}

	/** A chart page (or the action opening it) was requested: its whole series, or an indicator's. */
	byte[] open(Request r, int page) {
		Map<String, String> p = pages.get(page);
		if (r.index() != page && p.containsKey("stock") || stock == null) stock = p.get("stock");
		if (r.values.containsKey("tech")) return Answers.header(-1, 0, page, tech(r.values.get("tech"), stock));
		int count = r.values.containsKey("KLine_Count") ? -Integer.parseInt(r.values.get("KLine_Count")) : 0;
		return Answers.header(r.seq, 0, page, load(page, stock, 0, count, ++dataIds));
	}

	/** The centre key: hotkey=05 on the intraday page, 07 on the K-line page: the other chart of the stock. */
	byte[] other(Request r) {
		int page = pages.indexOf(pages.get(r.index()).get("switch"));
		return Answers.header(r.seq, 0, page, load(page, stock, 0, 0, ++dataIds));
	}

	static boolean switches(Request r) {
		return "05".equals(r.values.get("hotkey")) || "07".equals(r.values.get("hotkey"));
	}

	/** The 12 s refresh (curdataid=id): the rows from the last one sent on, under the same data id. */
	byte[] refresh(Request r) {
		int id = Integer.parseInt(r.values.get("curdataid"));
		int[] sent = loads.get(id);
		if (sent == null) return Answers.header(r.seq, 5, 0xFFFE, new byte[0]);
		return Answers.header(-1, 0, sent[0], load(sent[0], loadStocks.get(id), Math.max(0, sent[1] - 1), 0, id));
	}

	private String style(int page) {
		String f = pages.get(page).getOrDefault("flags", "0x0");
		return f.endsWith("20000") ? "intraday" : f.endsWith("40000") ? "fund" : f.endsWith("60000") ? "fundindex" : "kline";
	}

	/**
	 * The packet of a chart page: rows from `from` on (an intraday refresh sends the new minutes
	 * from there; a K-line refresh sends the last two bars, which the client merges by date), or
	 * the last `count` rows when count > 0.
	 */
	private byte[] load(int page, String code, int from, int count, int id) {
		Packet k = new Packet();
		String style = style(page);
		String name = market.stocks.containsKey(code) ? market.stocks.get(code)[1] : null;
		if (style.equals("intraday")) {
			List<Market.Minute> mins = market.minutes.get(code);
			Market.Bar today = market.today(code);
			int mmdd = today.date % 10000;
			k.columns(0x2001, 0x100A, 0x100D);
			long volume = 0;
			for (int i = 0; i < mins.size(); i++) {
				volume += mins.get(i).volume;
				if (i >= from) k.row(mmdd * 10000 + mins.get(i).time, Wire.packed(mins.get(i).price, 2), Wire.packed(volume, 0));
			}
			k.globals.u16(0xE002).u16(SESSIONS.length);
			for (int s : SESSIONS) k.globals.u32(s);
			k.global(0x1006, Wire.packed(market.prevClose(code), 2)).global(0x1008, Wire.packed(today.high, 2))
				.global(0x1009, Wire.packed(today.low, 2));
			loads.put(id, new int[] {page, mins.size()});
		} else if (style.equals("kline")) {
			List<Market.Bar> bars = new ArrayList<>(market.daily.get(code));
			bars.set(bars.size() - 1, market.today(code));
			long floatShares = 0;
			for (String[] row : rows("shares.txt")) if (row[0].equals(code)) floatShares = Long.parseLong(row[1]);
			int first = from > 0 ? bars.size() - 2 : count > 0 ? Math.max(0, bars.size() - count) : 0;
			k.columns(0x2001, 0x1007, 0x1008, 0x1009, 0x100B, 0x100D, 0x1013, 0x1197, 0x953C, 0x953E, 0x9540, 0x9542);
			for (Market.Bar b : bars.subList(first, bars.size())) {
				// buying: the share of the volume by where the close sits in the range; the main
				// (large-order) part of each side: the share of the body in the range
				double buy = b.volume * up(b), body = b.high > b.low ? Math.abs(b.close - b.open) / (b.high - b.low) : 0;
				k.row(b.date, Wire.packed(b.open, 2), Wire.packed(b.high, 2), Wire.packed(b.low, 2), Wire.packed(b.close, 2),
					Wire.packed(b.volume, 0), Wire.packed(b.amount, 0), Wire.packed(floatShares, 0), Wire.packed(buy * body, 0),
					Wire.packed(buy * (1 - body), 0), Wire.packed((b.volume - buy) * body, 0), Wire.packed((b.volume - buy) * (1 - body), 0));
			}
			k.global(0xA001, 5);
			k.exRights(code);
			from = 0;
			loads.put(id, new int[] {page, bars.size()});
		} else {
			boolean index = style.equals("fundindex");
			String indexCode = pages.get(page).get("index");
			List<String[]> navs = new ArrayList<>();
			for (String[] row : rows("fund.txt")) if (row[0].equals(code)) navs.add(row);
			name = navs.isEmpty() ? null : navs.get(0)[1];
			Map<Integer, Double> closes = new HashMap<>();
			if (index) for (Market.Bar b : market.daily.get(indexCode)) closes.put(b.date, b.close);
			if (index) k.columns(0x2001, 0x15BD, 0x100B);
			else k.columns(0x2001, 0x15BC);
			for (String[] row : navs.subList(count > 0 ? Math.max(0, navs.size() - count) : 0, navs.size())) {
				int date = Integer.parseInt(row[2]);
				if (index) k.row(date, Wire.packed(Double.parseDouble(row[4]), 4), Wire.packed(closes.getOrDefault(date, 0.0), 2));
				else k.row(date, Wire.packed(Double.parseDouble(row[3]), 4));
			}
			if (index) k.string(0x8100, indexCode).string(0x8101, market.stocks.get(indexCode)[1]);
			from = 0;
			loads.put(id, new int[] {page, navs.size()});
		}
		loadStocks.put(id, code);
		k.string(0x37, name).string(4, code).global(0xA004, id).global(0xA005, style.startsWith("fund") ? 4 : 2);
		return k.toBytes(from);
	}

	private List<String[]> rows(String file) {
		try {
			return Market.rows(market.dir.resolve(file));
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Where the close sits in the bar's range (0 at the low, 1 at the high; 0.5 for a flat bar). */
	private static double up(Market.Bar b) {
		return b.high > b.low ? (b.close - b.low) / (b.high - b.low) : 0.5;
	}

	/**
	 * An indicator reply (menu items 21-30): per bar the key date and the series the indicator
	 * reads (fields 33079, 33080, 33318, 33315), computed from the bars: f = the buying share of
	 * the bar, f20 its 20-bar mean.
	 */
	private byte[] tech(String tech, String code) {
		List<Market.Bar> bars = new ArrayList<>(market.daily.get(code));
		bars.set(bars.size() - 1, market.today(code));
		Packet k = new Packet();
		k.columns(0x2001, 0x9137, 0x9138, 0x9226, 0x9223);
		double sum = 0;
		for (int i = 0; i < bars.size(); i++) {
			Market.Bar b = bars.get(i);
			double f = up(b);
			sum += f - (i >= 20 ? up(bars.get(i - 20)) : 0);
			double f20 = sum / Math.min(i + 1, 20);
			double[] v;
			switch (tech) {
			case "ZHSL": v = new double[] {b.volume / 500, 0, 0, 0}; break; // accounts: 5 lots each
			case "ZSNWP": v = new double[] {b.volume * (1 - f), b.volume * f, 0, 0}; break; // inner, outer volume
			case "XWMM": v = new double[] {b.amount * f, b.amount * (1 - f), 0, 0}; break; // seats' buying, selling
			case "ZHXZ": v = new double[] {f20 / 2, f20 * 0.3, 1 - f20 * 0.8, f20 * 0.2}; break; // funds, legal, common, big
			default: v = new double[] {f20, 1 - f20, 0, 0}; // CCBH/JGCC/SHCC: institutions, retail; KPD: control
			}
			k.row(b.date, Wire.packed(v[0], 4), Wire.packed(v[1], 4), Wire.packed(v[2], 4), Wire.packed(v[3], 4));
		}
		return k.toBytes(0);
	}

	/** A chart packet under construction: column codes (all 4 bytes wide), global fields and rows. */
	private class Packet {
		int[] codes;
		final List<int[]> rows = new ArrayList<>();
		final Wire globals = new Wire();
		int globalCount;

		void columns(int... codes) { this.codes = codes; }

		void row(int... cells) { rows.add(cells); }

		Packet global(int code, int value) { globals.u16(code).u32(value); globalCount++; return this; }

		Packet string(int code, String s) {
			if (s != null) { globals.u16(code).str(s); globalCount++; }
			return this;
		}

		/** The 0x7000 blob: Q (dividend, bonus, rights) and G (reform) events of the stock (PROTOCOL.md §6.3). */
		void exRights(String code) {
			List<String[]> q = new ArrayList<>(), g = new ArrayList<>();
			for (String[] row : rows("exrights.txt")) if (row[0].equals(code)) (row[2].equals("Q") ? q : g).add(row);
			if (q.isEmpty() && g.isEmpty()) return;
			Wire b = new Wire().u16(1).u16(0);
			// Q: 0x1c6 rights price, 0x1c7 cash, 0x1c8 rights ratio, 0x1cf bonus ratio; G: 0x322 cash, 0x323 shares
			events(b, q, new int[] {0x11C6, 0x11C7, 0x11C8, 0x11CF}, new int[] {6, 3, 5, 4});
			events(b, g, new int[] {0x1322, 0x1323}, new int[] {3, 4});
			byte[] blob = b.toBytes();
			globals.u16(0x7000).u16(blob.length + 2).raw(blob);
			globalCount++;
		}

		private void events(Wire b, List<String[]> rows, int[] tokens, int[] columns) {
			b.u16(tokens.length + 1).u16(rows.size());
			for (int t = 0; t < tokens.length; t++) {
				b.u16(tokens[t]);
				for (String[] row : rows) b.u32(Wire.packed(Double.parseDouble(row[columns[t]]), 4));
			}
			b.u16(0x2001);
			for (String[] row : rows) b.u32(Integer.parseInt(row[1]));
		}

		/** Header and column descriptors (as a table's, §6.2), the global fields, then the cells without format bytes. */
		byte[] toBytes(int firstRow) {
			int d = 24 + 4 * codes.length + 2 + globals.size();
			Wire w = new Wire().raw(new byte[6]).u32(rows.size()).u32(0).u32(firstRow).u16(d).u16(4 * codes.length).u16(codes.length);
			for (int c : codes) w.u16(c).u8(4).u8(0);
			w.u16(globalCount).raw(globals.toBytes());
			for (int[] row : rows) for (int cell : row) w.u32(cell);
			return w.toBytes();
		}
	}
}

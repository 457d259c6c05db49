/*
 * Stand-in for the quote/trading server (the real one cannot be had): the table pages' data
 * (PROTOCOL.md §6.2), computed from the market data: the quote list paged as the client asks, the
 * quote board, one stock's quote and the volume statistics of a stock's day.
 */
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tables {
	/** Colour indexes of the format byte: red up, green down, white flat, yellow names. */
	static final int RED = 10, GREEN = 2, WHITE = 15, YELLOW = 13;
	/** Format byte suffix for percentages. */
	static final int PERCENT = 0x20;

	private final Pages pages;
	private final Market market;
	/** The first stock row each list page shows now, by page index. */
	private final Map<Integer, Integer> firstRow = new HashMap<>();
	/** The stock the one-stock page shows. */
	private String shownStock;
	/** The codes of the recently visited stocks the client sent (Lastvisited=), oldest first. */
	private List<String> recent = new ArrayList<>();

	public Tables(Pages pages, Market market) {
		this.pages = pages;
		this.market = market;
	}

	/** One column: type bits and field id, value width in bytes, header. */
	static class Column {
		final int code, width;
		final String header;

		Column(int code, int width, String header) {
			this.code = code;
			this.width = width;
			this.header = header;
		}
	}

	/** A cell: its value (a String, or the u32 of an integer or packed decimal) and its format byte. */
	static Object[] cell(Object value, int format) { return new Object[] {value, format}; }

	static int colour(double change) { return change > 0 ? RED : change < 0 ? GREEN : WHITE; }

	/**
	 * The reply to opening table page t (through request index i): its rows from the start when it
	 * is opened through an action, else from where the client left it.
	 */
	byte[] open(Request r, int i, int t) {
		if (i != t) firstRow.remove(t);
		String visited = r.values.get("Lastvisited");
		if (visited != null) recent = new ArrayList<>(java.util.Arrays.asList(visited.split("\\|")));
		return table(r.seq, t, 0);
	}

	/** keydown=up/down pages the list by its page size; keydown=ok opens the stock of the row. */
	byte[] key(Request r) {
		int p = r.index();
		Map<String, String> page = pages.get(p);
		if (page == null || !"list".equals(page.get("table"))) return Answers.header(r.seq, 5, 0xFFFE, new byte[0]);
		int size = Integer.parseInt(page.get("rows")), first = firstRow.getOrDefault(p, 0);
		if ("ok".equals(r.values.get("keydown"))) {
			int row = first + Integer.parseInt(r.values.getOrDefault("index", "0"));
			return stock(r.seq, codes().get(Math.min(row, codes().size() - 1)));
		}
		boolean down = "down".equals(r.values.get("keydown"));
		int next = down ? first + size : first - size;
		if (next < 0 || next >= codes().size()) return table(r.seq, p, 0);
		firstRow.put(p, next);
		// the cursor goes to the first row after paging down, to the last after paging up
		return table(r.seq, p, down ? 1 : -1);
	}

	/** hotkey=<code>: that stock's quote page; an unknown code gets an empty answer. */
	byte[] hotkey(Request r) {
		String code = r.values.get("hotkey");
		if (code == null || !market.stocks.containsKey(code)) return Answers.header(r.seq, 5, 0xFFFE, new byte[0]);
		return stock(r.seq, code);
	}

	private byte[] stock(int seq, String code) {
		shownStock = code;
		for (int i = 0; i < pages.pages.size(); i++)
			if ("stock".equals(pages.get(i).get("table"))) return table(seq, i, 0);
		throw new IllegalStateException("no stock page");
	}

	/** A quote list row: name, code, then the quote cells. */
	private Object[][] quoteRow(String code) {
		List<Object[]> row = new ArrayList<>();
		row.add(cell(market.stocks.get(code)[1], YELLOW));
		row.add(cell(code, WHITE));
		row.addAll(quoteCells(code));
		return row.toArray(new Object[0][]);
	}

	private List<String> codes() { return new ArrayList<>(market.stocks.keySet()); }

	/** Table page t's reply; position is the 0x8200 attribute (0: none). */
	private byte[] table(int seq, int t, int position) {
		Map<String, String> page = pages.get(t);
		String kind = page.get("table");
		List<Column> cols = new ArrayList<>();
		List<Object[][]> rows = new ArrayList<>();
		String title = page.get("name");
		int rspType = 0;
		switch (kind) {
		case "list": {
			cols.add(new Column(55, 8, "名称"));
			cols.add(new Column(4, 12, "代码"));
			quoteColumns(cols);
			List<String> codes = codes();
			int size = Integer.parseInt(page.get("rows")), first = firstRow.getOrDefault(t, 0);
			for (int i = first; i < Math.min(first + size, codes.size()); i++) rows.add(quoteRow(codes.get(i)));
			if (first > 0) rspType |= 0x10;
			if (first + size < codes.size()) rspType |= 0x20;
			break;
		}
		case "recent": {
			// the recently visited stocks, newest first, with their quotes
			cols.add(new Column(55, 8, "名称"));
			cols.add(new Column(4, 12, "代码"));
			quoteColumns(cols);
			for (int k = recent.size() - 1; k >= 0; k--)
				if (market.stocks.containsKey(recent.get(k))) rows.add(quoteRow(recent.get(k)));
			break;
		}
		case "board": {
			// one record (name, last price) per stock; the quote board shows two per line
			cols.add(new Column(55, 8, "名称"));
			cols.add(new Column(0x1000 | 10, 4, "最新"));
			for (String code : codes()) rows.add(new Object[][] {cell(market.stocks.get(code)[1], YELLOW), quoteCells(code).get(0)});
			break;
		}
		case "stock": {
			String code = shownStock != null ? shownStock : codes().get(0);
			title = market.stocks.get(code)[1] + " " + code;
			cols.add(new Column(56, 8, "项目"));
			cols.add(new Column(0x1000 | 10, 4, "数值"));
			String[] labels = {"最新", "涨跌", "涨幅", "成交量", "成交额", "开盘", "最高", "最低", "昨收"};
			List<Object[]> q = quoteCells(code);
			Market.Bar bar = market.today(code);
			double prev = market.prevClose(code);
			q.add(cell(Wire.packed(bar.open, 2), colour(bar.open - prev)));
			q.add(cell(Wire.packed(bar.high, 2), colour(bar.high - prev)));
			q.add(cell(Wire.packed(bar.low, 2), colour(bar.low - prev)));
			q.add(cell(Wire.packed(prev, 2), WHITE));
			for (int i = 0; i < labels.length; i++) rows.add(new Object[][] {cell(labels[i], WHITE), q.get(i)});
			break;
		}
		case "stats": {
			String code = page.get("stock");
			title = title + " " + market.stocks.get(code)[1];
			cols.add(new Column(57, 4, "方向"));
			cols.add(new Column(58, 6, "类别"));
			cols.add(new Column(0x1000 | 13, 4, "成交量"));
			cols.add(new Column(0x2000 | 59, 4, "占比"));
			long[] volumes = volumeStatistics(code);
			long total = 0;
			for (long v : volumes) total += v;
			String[] classes = {"特大单", "大单", "中单", "小单"};
			for (int i = 0; i < 8; i++) {
				int c = i < 4 ? RED : GREEN;
				int percent = total == 0 ? 0 : (int) Math.round(100.0 * volumes[i] / total);
				rows.add(new Object[][] {cell(i < 4 ? "买入" : "卖出", c), cell(classes[i % 4], c),
					cell(Wire.packed(Math.round(volumes[i] / 100.0), 0), c), cell(percent, PERCENT | c)});
			}
			break;
		}
		default: throw new IllegalArgumentException(kind);
		}
		return Answers.header(seq, rspType, t, packet(title, cols, rows, position));
	}

	/** Columns 最新, 涨跌, 涨幅, 成交量 (lots), 成交额 (yuan). */
	private static void quoteColumns(List<Column> cols) {
		cols.add(new Column(0x1000 | 10, 4, "最新"));
		cols.add(new Column(0x1000 | 264, 4, "涨跌"));
		cols.add(new Column(0x1000 | 199, 4, "涨幅"));
		cols.add(new Column(0x1000 | 13, 4, "成交量"));
		cols.add(new Column(0x1000 | 19, 4, "成交额"));
	}

	/** The quote of a stock against the previous close, as the cells of quoteColumns. */
	private List<Object[]> quoteCells(String code) {
		Market.Bar bar = market.today(code);
		double prev = market.prevClose(code), change = bar.close - prev;
		int c = colour(change);
		List<Object[]> cells = new ArrayList<>();
		cells.add(cell(Wire.packed(bar.close, 2), c));
		cells.add(cell(Wire.packed(change, 2), c));
		cells.add(cell(Wire.packed(100 * change / prev, 2), PERCENT | c));
		cells.add(cell(Wire.packed(Math.round(bar.volume / 100.0), 0), WHITE));
		cells.add(cell(Wire.packed(bar.amount, 0), WHITE));
		return cells;
	}

	/**
	 * Today's volume in shares by side and size: active buying (a minute whose price is not below
	 * the one before; the first minute against the previous close) then active selling, each as
	 * extra large (at least 1,000,000 shares in the minute), large (300,000), medium (100,000), small.
	 */
	long[] volumeStatistics(String code) {
		long[] volumes = new long[8];
		double before = market.prevClose(code);
		List<Market.Minute> minutes = market.minutes.get(code);
		if (minutes == null) return volumes;
		for (Market.Minute m : minutes) {
			int size = m.volume >= 1000000 ? 0 : m.volume >= 300000 ? 1 : m.volume >= 100000 ? 2 : 3;
			volumes[(m.price >= before ? 0 : 4) + size] += m.volume;
			before = m.price;
		}
		return volumes;
	}

	/** The kind-0 table payload: header, columns, title, headers, attributes, then the cells. */
	static byte[] packet(String title, List<Column> cols, List<Object[][]> rows, int position) {
		Wire mid = new Wire().str(title);
		for (Column c : cols) mid.str(c.header);
		if (position != 0) mid.u16(1).u16(0x2000 | 0x8200).u32(position);
		else mid.u16(0);
		int rowBytes = 0;
		for (Column c : cols) rowBytes += c.width + 1;
		Wire w = new Wire().raw(new byte[6]).u32(rows.size()).u32(0).u32(0)
				.u16(24 + 4 * cols.size() + mid.size()).u16(rowBytes).u16(cols.size());
		for (Column c : cols) w.u16(c.code).u8(c.width).u8(0);
		w.raw(mid.toBytes());
		for (Object[][] row : rows)
			for (int j = 0; j < cols.size(); j++) {
				Object v = row[j][0];
				if (v instanceof String) w.fixed((String) v, cols.get(j).width);
				else w.u32((Integer) v);
				w.u8((Integer) row[j][1]);
			}
		return w.toBytes();
	}
}

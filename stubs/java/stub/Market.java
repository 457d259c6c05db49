/*
 * Stand-in for the quote/trading server (the real one cannot be had): its own small data set, read
 * from a data folder (stubs/data by default; tests write their own), and the quotes computed from it.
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

public class Market {
	/** News by id: {title, text}. */
	public final Map<String, String[]> news = new LinkedHashMap<>();
	/** Stocks by code: {code, name, kind}. */
	public final Map<String, String[]> stocks = new LinkedHashMap<>();
	/** Daily bars by code, oldest first; the last one is today. */
	public final Map<String, List<Bar>> daily = new LinkedHashMap<>();
	/** Today's minutes by code, in time order. */
	public final Map<String, List<Minute>> minutes = new LinkedHashMap<>();
	/** The data folder, for the files an area reads itself. */
	public final Path dir;

	/** One daily bar. */
	public static class Bar {
		public int date;
		public double open, high, low, close;
		public long volume, amount;
	}

	/** One minute of today: time HHMM, price, shares traded in the minute. */
	public static class Minute {
		public int time;
		public double price;
		public long volume;
	}

	public Market(Path dir) throws IOException {
		this.dir = dir;
		for (String[] row : rows(dir.resolve("news.txt"))) news.put(row[0], new String[] {row[1], row[2].replace("\\n", "\n")});
		for (String[] row : rows(dir.resolve("stocks.txt"))) stocks.put(row[0], row);
		for (String[] row : rows(dir.resolve("daily.txt"))) {
			Bar b = new Bar();
			b.date = Integer.parseInt(row[1]);
			b.open = Double.parseDouble(row[2]);
			b.high = Double.parseDouble(row[3]);
			b.low = Double.parseDouble(row[4]);
			b.close = Double.parseDouble(row[5]);
			b.volume = Long.parseLong(row[6]);
			b.amount = Long.parseLong(row[7]);
			daily.computeIfAbsent(row[0], k -> new ArrayList<>()).add(b);
		}
		for (String[] row : rows(dir.resolve("minute.txt"))) {
			Minute m = new Minute();
			m.time = Integer.parseInt(row[1]);
			m.price = Double.parseDouble(row[2]);
			m.volume = Long.parseLong(row[3]);
			minutes.computeIfAbsent(row[0], k -> new ArrayList<>()).add(m);
		}
	}

	/** The previous day's close: the close of the bar before today's. */
	public double prevClose(String code) {
		List<Bar> bars = daily.get(code);
		return bars.size() > 1 ? bars.get(bars.size() - 2).close : bars.get(0).open;
	}

	/** Today's bar: from today's minutes when there are any, else the last daily bar. */
	public Bar today(String code) {
		List<Bar> bars = daily.get(code);
		List<Minute> mins = minutes.get(code);
		if (mins == null || mins.isEmpty()) return bars.get(bars.size() - 1);
		Bar b = new Bar();
		b.date = bars.get(bars.size() - 1).date;
		b.open = mins.get(0).price;
		b.high = b.low = b.open;
		for (Minute m : mins) {
			b.high = Math.max(b.high, m.price);
			b.low = Math.min(b.low, m.price);
			b.volume += m.volume;
			b.amount += Math.round(m.price * m.volume);
		}
		b.close = mins.get(mins.size() - 1).price;
		return b;
	}

	/** The '|'-separated rows of a data file, without blank and '#' lines; a missing file has none. */
	static List<String[]> rows(Path file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		if (!Files.exists(file)) return rows;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
			if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.trim().split("\\|"));
		return rows;
	}
}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.Curve;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stub.QuoteServer;

/** Issue 8: the intraday chart; the helpers of the chart tests. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartPageTest {
	/** A data folder for the stand-in: pairs of file name and lines. */
	static Path data(String... files) throws Exception {
		Path dir = Files.createTempDirectory("chart-data");
		// Names sit at even indexes and contents at odd ones; an odd count throws.
		for (int i = 0; i < files.length; i += 2) Files.write(dir.resolve(files[i]), files[i + 1].getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	/** n daily bars of 600001 from 2026-08-03 on (see the price helpers); the last one is today. */
	static String daily(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(String.format("600001|%d|%.2f|%.2f|%.2f|%.2f|%d|%d\n", date(i), price(open(i)), price(high(i)), price(low(i)), price(close(i)),
					volume(i), volume(i) * 10));
		return b.toString();
	}

	/**
	 * Days are added through LocalDate, so month ends roll over; the result is a yyyyMMdd integer.
	 */
	static int date(int i) { return Integer.parseInt(java.time.LocalDate.of(2026, 8, 3).plusDays(i).toString().replace("-", "")); }

	/** Bar i's prices times 10^4: a wave around a slow rise; open near the previous close. */
	static long close(int i) { return Math.round((10 + 0.6 * Math.sin(i / 5.0) + i * 0.01) * 100) * 100; }

	/**
	 * The open moves -300, 0, +300 in turn from the previous close.
	 */
	static long open(int i) { return i == 0 ? close(0) - 500 : close(i - 1) + (i % 3 - 1) * 300; }

	/**
	 * The high is 300 to 900 above the larger of open and close, the low 300 to 700 below the
	 * smaller, so no bar's range is ever 0.
	 */
	static long high(int i) { return Math.max(open(i), close(i)) + 300 + i % 4 * 200; }

	static long low(int i) { return Math.min(open(i), close(i)) - 300 - i % 3 * 200; }

	/**
	 * Between 100000 and 200000.
	 */
	static long volume(int i) { return 100000 + Math.round(50000 * (1 + Math.sin(i / 3.0))); }

	static double price(long v) { return v / 10000.0; }

	/** Starts the app (socket or http) against the stand-in and waits for the home grid. */
	static Hexin start(String network) {
		Hexin hexin = Driver.firstStart(network);
		assertTrue(FirstStartSocketTest.showsHome(hexin));
		return hexin;
	}

	/** Opens the chart listed under 走势图表 as a user does and waits for its series. */
	static Curve open(Hexin hexin, String label) {
		// Opens the list only when none is shown, so a later call after Back picks from the same
		// list.
		if (find(hexin.getWindow().getDecorView(), ListView.class) == null) Driver.tapIcon(hexin, "走势图表");
		ListView list = find(hexin.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i)).getText().toString().equals(label)) list.performItemClick(list.getChildAt(i), i, i);
		// Waits up to 10 s for at least one value.
		assertTrue(Driver.waitFor(() -> curve(hexin) != null && curve(hexin).m_nValueNum > 0, 10000));
		return curve(hexin);
	}

	static Curve curve(Activity a) {
		return find(a.getWindow().getDecorView(), Curve.class);
	}

	static <T extends View> T find(View v, Class<T> c) {
		// Depth-first, first match in child order; null when there is none.
		if (c.isInstance(v)) return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null) return t;
		}
		return null;
	}


	/** A touch from (x, y) to (x + dx, y + dy) in 100 ms, in screen pixels: a tap when dx = dy = 0, else a fling. */
	static void tap(Activity a, int x, int y, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		View root = a.getWindow().getDecorView();
		// Both events share down time t; the UP 100 ms later gives a fling its speed.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Lets the handlers run before the caller checks.
		Driver.pump(50);
	}

	/** A tap on the chart at (x, y) of the chart view. */
	static void tap(Activity a, Curve c, int x, int y) {
		int[] at = new int[2];
		c.getLocationOnScreen(at);
		tap(a, at[0] + x, at[1] + y, 0, 0);
	}

	/** The texts the chart draws, in drawing order. */
	static List<String> drawn(Curve c) {
		List<String> texts = new ArrayList<>();
		// Only this drawText overload is recorded; the other drawing still goes to the bitmap.
		c.draw(new Canvas(Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/** The colour the chart draws at (x, y), as 0xRRGGBB. */
	static int pixel(Curve c, int x, int y) {
		Bitmap b = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
		c.draw(new Canvas(b));
		// The mask drops the alpha.
		return b.getPixel(x, y) & 0xFFFFFF;
	}

	/** Saves the screen as target/screens/name.png, so the drawing can be looked at. */
	static void png(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Minutes from+1 .. n of 600001 after 09:31, between 10.06 and 10.14; the last one 10.05, 2000 shares. */
	static String minutes(int from, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = from; i < n; i++)
			b.append(String.format("600001|%02d%02d|%.2f|%d\n", 9 + (31 + i) / 60, (31 + i) % 60, minute(i, n) / 10000.0, i == n - 1 ? 2000 : 1000 + i % 7 * 300));
		return b.toString();
	}

	/** Minute i's price times 10^4. */
	static long minute(int i, int n) { return i == n - 1 ? 100500 : Math.round((10.10 + 0.04 * Math.sin(i / 6.0)) * 100) * 100; }

	static final String STOCKS = "600001|示例银行|stock\n000300|样本指数|index\n";

	@Test
	public void intradayDrawsPriceAverageVolumeAndTheScaleAroundThePreviousClose() throws Exception {
		Path dir = data("stocks.txt", STOCKS, "daily.txt", "600001|20260930|9.90|10.10|9.80|10.00|500000|5000000\n"
				+ "600001|20261008|10.10|10.20|10.05|10.05|6000|60600\n",
				"minute.txt", "600001|0931|10.10|1000\n600001|0932|10.20|3000\n600001|0933|10.05|2000\n600001|0934|10.04|1500\n" + minutes(4, 90));
		try (QuoteServer server = new QuoteServer(dir).start()) {
			Hexin hexin = start("tcp");
			Curve c = open(hexin, "分时走势");
			png(hexin, "chart-intraday");
			assertTrue(Driver.texts(hexin).contains("示例银行600001"));
			assertEquals(90, c.m_nValueNum);
			assertEquals(240, c.m_nHoriPoints);
			// price, and the average Σ price·volume / volume
			assertArrayEquals(new long[] {101000, 102000, 100500}, Arrays.copyOf(c.m_pCurve1.values[0], 3));
			// The average of the first two is (10.10 × 1000 + 10.20 × 3000) / 4000 = 10.175, of
			// three 60800 / 6000 = 10.1333.
			assertArrayEquals(new long[] {101000, 101750, 101333}, Arrays.copyOf(c.m_pCurve1.values[1], 3));
			// Volumes are kept times 10^4.
			assertArrayEquals(new long[] {1000_0000, 3000_0000, 2000_0000}, Arrays.copyOf(c.m_pCurve2.values[0], 3));
			// the scale is symmetric around the previous close 10.00: the largest move is +2%
			assertEquals(102000, c.m_pCurve1.maxValue);
			assertEquals(98000, c.m_pCurve1.minValue);
			List<String> texts = drawn(c);
			assertTrue(texts.toString(), texts.containsAll(Arrays.asList("10.20 ", "2.00%", "10.00", "9.80 ", "09:30", "11:29", "13:00", "14:59", "最新:10.05", "V:20手")));
			// bars coloured by the price's direction: up yellow, down cyan
			int bottom = c.getM_rcBtmCurve().bottom - 3;
			// Minute 1 rises (10.10 to 10.20), minute 2 falls.
			assertEquals(0xFFFF00, pixel(c, c.m_pPointPos[1], bottom));
			assertEquals(0x00FFFF, pixel(c, c.m_pPointPos[2], bottom));
			// the price line runs from 10.10 at the first minute's x to 10.20 (the top) at the second's
			List<String> lines = new ArrayList<>();
			c.draw(new Canvas(Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
					lines.add((int) x0 + "," + (int) y0 + "," + (int) x1 + "," + (int) y1);
				}
			});
			Rect top = c.getM_rcTopCurve();
			// 10.10 is 0.30 above the 9.80 bottom of a 0.40 range, so 3/4 of the height up; 10.20
			// is at the top.
			assertTrue(lines.contains(c.m_pPointPos[0] + "," + (top.bottom - top.height() * 3 / 4) + "," + c.m_pPointPos[1] + "," + (top.top + 1)));
		}
	}

	@Test
	public void aFlatOneMinuteChartKeepsItsScaleAndTapsStayOnTheData() throws Exception {
		try (QuoteServer server = new QuoteServer(data("stocks.txt", STOCKS, "daily.txt", "600001|20261007|10.00|10.00|10.00|10.00|1000|10000\n"
				+ "600001|20261008|10.00|10.00|10.00|10.00|1000|10000\n", "minute.txt", "600001|0931|10.00|1000\n")).start()) {
			Hexin hexin = start("tcp");
			Curve c = open(hexin, "分时走势");
			assertEquals(1, c.m_nValueNum);
			// all at the previous close 10.00: three ticks of 0.01 a side
			assertEquals(100300, c.m_pCurve1.maxValue);
			assertEquals(99700, c.m_pCurve1.minValue);
			// the slot after the only minute holds no value
			Rect top = c.getM_rcTopCurve();
			tap(hexin, c, c.m_pPointPos[1], top.centerY());
			assertFalse(c.m_bShowBox);
			// a session of one minute is laid out and takes a tap
			c.m_nHoriPoints = 1;
			c.RecalAxisScalePos(131072);
			assertTrue(c.onTouch(c.m_pPointPos[0], top.centerY()));
			assertEquals(0, c.getM_nCurPoint());
			// a chart painted before it has a page draws nothing
			new Curve().paint(new CanvasDrawer(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
		}
	}

	@Test
	public void rangesLengthsMergesAndTheAnalysisTitle() throws Exception {
		// a rising window sets both bounds
		IndicatorData d = new IndicatorData();
		d.updateRange(new long[] {5, 6, 7}, 0, 3, Long.MIN_VALUE, Long.MAX_VALUE);
		assertEquals(5, d.minValue);
		assertEquals(7, d.maxValue);
		// a dropped table is made again by the next length
		d.setIndicatorType(18);
		d.setLength(0);
		d.setLength(4);
		assertEquals(4, d.values[0].length);
		// a one-bar chart and a two-bar refresh that do not line up are not merged
		SegmentList target = new SegmentList(), source = new SegmentList();
		target.segments = KBarData.createArray(target.count = 1);
		source.segments = KBarData.createArray(source.count = 2);
		source.segments[0].date = 20261007;
		// -1 means the lists were not merged.
		assertEquals(-1, SegmentList.mergeSegments(target, source));
		// the analysis title counts to the selected item
		RealtimeAnalysisPage page = new RealtimeAnalysisPage();
		// i=2 counts from 0, so the title shows 3/5.
		page.parseData(new String[] {"600001", "n=5", "i=2"}, 0, 3);
		page.setAnalysisData("text");
		Field text = TextElement.class.getDeclaredField("text");
		text.setAccessible(true);
		// The title is the page's second child.
		assertEquals(" 实时解盘(3/5)", text.get(page.getChild(1)));
	}
}

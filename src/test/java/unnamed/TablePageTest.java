package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.TableCtrl;
import com.evtanix.ui.android.TableView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.microedition.lcdui.J2meCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.QuoteServer;

/** Issue 7: the plain table (TableCtrl) filled from the stand-in's quotes. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TablePageTest {
	/**
	 * A data folder with these stocks, each "code|name|previous close|price volume, ...": a bar of
	 * yesterday closing at the previous close, and today's minutes from 09:31 on.
	 */
	static Path data(String... stocks) throws IOException {
		// Each call makes a new temporary folder, and nothing here deletes it.
		Path dir = Files.createTempDirectory("market");
		List<String> list = new ArrayList<>(), daily = new ArrayList<>(), minutes = new ArrayList<>();
		for (String s : stocks) {
			// split takes a regular expression, so the bar is escaped. Every stock needs all four
			// fields, or f[3] throws.
			String[] f = s.split("\\|");
			list.add(f[0] + "|" + f[1] + "|stock");
			// Yesterday's bar has open, high, low and close all at the previous close, which is
			// the base of each change: 10.50 over 10.00 gives 0.50 and 5.00%.
			daily.add(f[0] + "|20260903|" + f[2] + "|" + f[2] + "|" + f[2] + "|" + f[2] + "|1000|1000");
			// Today's bar is written as zeros.
			daily.add(f[0] + "|20260904|0|0|0|0|0|0");
			String[] mins = f[3].split(",");
			for (int i = 0; i < mins.length; i++) {
				// An entry is a price and a volume split by exactly one space. The trim drops the
				// space that follows each comma.
				String[] pv = mins[i].trim().split(" ");
				// Minute i is stamped 931 + i as four digits (0931, 0932, ...), so the times stay
				// within 09:31-09:59 only up to 29 entries per stock.
				minutes.add(f[0] + "|" + String.format("%04d", 931 + i) + "|" + pv[0] + "|" + pv[1]);
			}
		}
		Files.write(dir.resolve("stocks.txt"), list, StandardCharsets.UTF_8);
		Files.write(dir.resolve("daily.txt"), daily, StandardCharsets.UTF_8);
		Files.write(dir.resolve("minute.txt"), minutes, StandardCharsets.UTF_8);
		return dir;
	}

	/** Starts the app (a first start over network when it has no saved choice) and waits for the home page. */
	static Hexin home(String network) {
		Hexin hexin = Driver.firstStart(network);
		assertTrue(FirstStartSocketTest.showsHome(hexin));
		return hexin;
	}

	/** Taps a view at its centre, as a finger does on the window. */
	static void tap(Activity a, View v) {
		tap(a, v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** Taps the home icon with this caption and waits until the table page it opens shows data. */
	static TablePage open(Hexin hexin, String caption) {
		Driver.tapIcon(hexin, caption);
		// Waits up to 10 s for a table page with at least one row, so a page that opens empty
		// fails here.
		assertTrue(Driver.waitFor(() -> page() != null && page().getModel() != null && page().getModel().getRowCount() > 0, 10000));
		return page();
	}

	/** The table page on screen, or null. */
	static TablePage page() {
		// Before the app has a session there is no page, so this gives null rather than throwing.
		Node p = Hexin.getSession() == null ? null : Hexin.getSession().getCurrentPage();
		return p instanceof TablePage ? (TablePage) p : null;
	}

	/** The table view on screen (the page's content). */
	static J2meCanvas view() {
		// Assumes a table page is on screen and that the first child of its content is the table.
		return (J2meCanvas) page().getContentView().getChildAt(0);
	}

	/** What a view draws on a new frame: each text with its colour (0xRRGGBB), and each arc's sweep, in order. */
	static List<String> drawn(J2meCanvas v) {
		List<String> out = new ArrayList<>();
		// Bitmap.createBitmap refuses a zero width or height, so a view that is not yet laid out
		// still gets a 1x1 bitmap. The overrides record what is drawn and draw nothing.
		Canvas c = new Canvas(Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Only this drawText overload is recorded. The alpha byte is masked off, so
				// colours read as 0xRRGGBB.
				out.add(text + String.format("#%06X", paint.getColor() & 0xFFFFFF));
			}

			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
				// The sweep is cast to int, so fractions of a degree are cut off.
				out.add("arc " + (int) sweep + String.format("#%06X", paint.getColor() & 0xFFFFFF));
			}
		};
		v.draw(c);
		return out;
	}

	/** Row r of the model as "cell#colour" texts. */
	static List<String> row(int r) {
		DataModel m = page().getModel();
		List<String> out = new ArrayList<>();
		// getValueAt and getColorAt take the column first, then the row.
		for (int c = 0; c < m.getColumnCount(); c++) out.add(m.getValueAt(c, r) + String.format("#%06X", m.getColorAt(c, r)));
		return out;
	}

	/** Taps a view at (x, y) of its own, as a finger does on the window. */
	static void tap(Activity a, View v, float x, float y) {
		int[] at = new int[2];
		// x and y are in the view's own space. Adding the view's place in the window gives the
		// window coordinates the decor view expects.
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		View root = a.getWindow().getDecorView();
		// Sending the events to the decor view rather than to the view lets the parents see them
		// and take them, as they do with a real finger.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// The up shares the down's down time and comes 50 ms after it: a short press.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		Driver.pump(50);
	}

	/** Five stocks: one up, one down and one flat on the first page of three, two on the second. */
	static final String[] FIVE = {"600001|示例银行|10.00|10.20 100000, 10.50 200000",
		"600002|示范钢铁|20.00|19.50 200000, 18.80 100000, 19.00 200000", "000003|样本科技|8.00|8.00 1000",
		"600004|测试电力|5.00|5.10 1200000", "600005|模拟地产|4.00|3.90 2000"};

	/** The requests of this kind and text that the stand-in received for the page named id. */
	static long received(QuoteServer server, int kind, String id, String text) {
		// The page is matched by its index among the page names.
		int page = server.answers.pages.indexOf(id);
		// Objects.equals lets a null text count only the requests that carry no text.
		return server.received(kind).stream().filter(r -> r.index() == page && Objects.equals(text, r.text)).count();
	}

	/** Waits until the table on screen has this title. */
	static TablePage waitForTitle(Hexin hexin, String title) {
		// The title is looked for among all texts on screen, not only the page's.
		assertTrue(Driver.waitFor(() -> page() != null && page().getModel() != null && Driver.texts(hexin).contains(title), 10000));
		return page();
	}

	@Test
	public void plainTableShowsTheComputedQuotesInTheirColoursMovesScrollsAndPages() throws Exception {
		// try-with-resources closes the server even when an assertion fails.
		try (QuoteServer server = new QuoteServer(data(FIVE)).start()) {
			Hexin hexin = home("tcp");
			TablePage page = open(hexin, "沪深行情");
			assertEquals(Arrays.asList("沪深行情", "【换股票】"), Driver.texts(hexin));
			assertEquals(3, page.getModel().getRowCount());
			// Closed at 10.00; the minutes 10.20 x 100000 and 10.50 x 200000 give volume 3000
			// (300000 / 100) and amount 1020000 + 2100000 = 312万. Up is red, down green, flat
			// white, and names yellow.
			assertEquals(Arrays.asList("示例银行#FFFF00", "600001#FFFFFF", "10.50#FF0000", "0.50#FF0000", "5.00%#FF0000", "3000#FFFFFF", "312万#FFFFFF"), row(0));
			// 19.50 x 200000 + 18.80 x 100000 + 19.00 x 200000 = 9580000, shown as 958万.
			assertEquals(Arrays.asList("示范钢铁#FFFF00", "600002#FFFFFF", "19.00#00FF00", "-1.00#00FF00", "-5.00%#00FF00", "5000#FFFFFF", "958万#FFFFFF"), row(1));
			// Amounts under ten thousand are shown whole: 8.00 x 1000 = 8000.
			assertEquals(Arrays.asList("样本科技#FFFF00", "000003#FFFFFF", "8.00#FFFFFF", "0.00#FFFFFF", "0.00%#FFFFFF", "10#FFFFFF", "8000#FFFFFF"), row(2));
			// the view draws the header and the rows as far as the width goes: the last two columns are off screen
			List<String> shown = drawn(view());
			assertEquals(Arrays.asList("名称#FFFFFF", "代码#FFFFFF", "最新#FFFFFF", "涨跌#FFFFFF", "涨幅#FFFFFF"), shown.subList(0, 5));
			assertEquals(Arrays.asList("示范钢铁#FFFF00", "600002#FFFFFF", "19.00#00FF00", "-1.00#00FF00", "-5.00%#00FF00"), shown.subList(10, 15));
			// Five header texts plus five cells for each of the three rows: 5 + 3 x 5 = 20, with
			// no arcs.
			assertEquals(20, shown.size());

			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_DOWN);
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_DOWN);
			// Two downs from row 0 reach the last row of this page without a request.
			assertEquals(2, page.getModel().getCurrentRow());
			assertEquals(2, ((TableCtrl) view()).getSelectedCellRow());
			// right scrolls the columns after the two frozen ones, left scrolls back
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_RIGHT);
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_RIGHT);
			// Two rights hide 最新 and 涨跌, while 名称 and 代码 stay.
			assertEquals(Arrays.asList("名称#FFFFFF", "代码#FFFFFF", "涨幅#FFFFFF", "成交量#FFFFFF", "成交额#FFFFFF", "示例银行#FFFF00", "600001#FFFFFF", "5.00%#FF0000", "3000#FFFFFF", "312万#FFFFFF"),
					drawn(view()).subList(0, 10));
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_LEFT);
			assertEquals(Arrays.asList("名称#FFFFFF", "代码#FFFFFF", "涨跌#FFFFFF", "涨幅#FFFFFF", "成交量#FFFFFF"), drawn(view()).subList(0, 5));
			// Moving the cursor and scrolling columns stay local: no kind 0x30000 request has been
			// sent yet.
			assertEquals(0, server.received(0x30000).size());

			// down on the last row asks for the next page; its cursor is on the first row
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_DOWN);
			page = waitForRow(hexin, "测试电力");
			// The request text ends in CRLF and must match exactly.
			assertEquals(1, received(server, 0x30000, "quotes", "keydown=down\r\n"));
			assertEquals(2, page.getModel().getRowCount());
			// 5.10 x 1200000 = 6120000, shown as 612万; 0.10 over 5.00 is 2.00%.
			assertEquals(Arrays.asList("测试电力#FFFF00", "600004#FFFFFF", "5.10#FF0000", "0.10#FF0000", "2.00%#FF0000", "12000#FFFFFF", "612万#FFFFFF"), row(0));
			// 3.90 x 2000 = 7800 and 20 lots; -0.10 over 4.00 is -2.50%.
			assertEquals(Arrays.asList("模拟地产#FFFF00", "600005#FFFFFF", "3.90#00FF00", "-0.10#00FF00", "-2.50%#00FF00", "20#FFFFFF", "7800#FFFFFF"), row(1));
			assertEquals(0, page.getModel().getCurrentRow());
			assertEquals(0, ((TableCtrl) view()).getSelectedCellRow());
			// up on the first row asks for the page before; its cursor is on the last row
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_UP);
			page = waitForRow(hexin, "示例银行");
			assertEquals(1, received(server, 0x30000, "quotes", "keydown=up\r\n"));
			// Back on the first page, the cursor lands on its last row, 样本科技.
			assertEquals(Arrays.asList("样本科技#FFFF00", "000003#FFFFFF", "8.00#FFFFFF", "0.00#FFFFFF", "0.00%#FFFFFF", "10#FFFFFF", "8000#FFFFFF"), row(2));
			assertEquals(2, page.getModel().getCurrentRow());
			assertEquals(2, ((TableCtrl) view()).getSelectedCellRow());
			hexin.exitApp();
		}
	}

	/** Waits until the table page shows this text in its first cell. */
	static TablePage waitForRow(Hexin hexin, String first) {
		assertTrue(Driver.waitFor(() -> page() != null && page().getModel() != null
				&& first.equals(page().getModel().getValueAt(0, 0)), 10000));
		return page();
	}

	@Test
	public void tappingARowOpensThatStocksQuote() throws Exception {
		try (QuoteServer server = new QuoteServer(data(FIVE)).start()) {
			Hexin hexin = home("tcp");
			open(hexin, "沪深行情");
			TableCtrl table = (TableCtrl) view();
			// below the header row, the second row
			tap(hexin, table, 20, (table.getCellHeight() + 1) * 2 + table.getCellHeight() / 2);
			waitForTitle(hexin, "示范钢铁 600002");
			// The row goes out as a 0-based index after keydown=ok.
			assertEquals(1, received(server, 0x30000, "quotes", "keydown=ok\r\nindex=1\r\n"));
			assertEquals(Arrays.asList("最新#FFFFFF", "19.00#00FF00"), row(0));
			assertEquals(Arrays.asList("涨跌#FFFFFF", "-1.00#00FF00"), row(1));
			assertEquals(Arrays.asList("涨幅#FFFFFF", "-5.00%#00FF00"), row(2));
			assertEquals(Arrays.asList("成交量#FFFFFF", "5000#FFFFFF"), row(3));
			assertEquals(Arrays.asList("成交额#FFFFFF", "958万#FFFFFF"), row(4));
			// Open, high and low come from the minutes 19.50, 18.80 and 19.00. All are below the
			// 20.00 close, so green, while the close itself is white.
			assertEquals(Arrays.asList("开盘#FFFFFF", "19.50#00FF00"), row(5));
			assertEquals(Arrays.asList("最高#FFFFFF", "19.50#00FF00"), row(6));
			assertEquals(Arrays.asList("最低#FFFFFF", "18.80#00FF00"), row(7));
			assertEquals(Arrays.asList("昨收#FFFFFF", "20.00#FFFFFF"), row(8));
			hexin.exitApp();
		}
	}

	@Test
	public void aTypedDigitOpensTheCodeInputPrefilledAndItsCodeOpensThatStock() throws Exception {
		try (QuoteServer server = new QuoteServer(data(FIVE)).start()) {
			Hexin hexin = home("tcp");
			open(hexin, "沪深行情");
			Driver.key(hexin, KeyEvent.KEYCODE_6);
			// The typed 6 is already in the field, which is why find(hexin, "6") gets the field
			// below.
			assertEquals(Arrays.asList("沪深行情", "【换股票】", "请输入股票代码或简拼", "6", "确定", "取消"), Driver.texts(hexin));
			// issue 20: a view change under the open popup (as a page built by a reply counts) opens no second popup
			Hexin.getSession().incrementViewCount();
			Hexin.getSession().repaint();
			Driver.pump(100);
			// Exactly one dialog is showing after the repaint.
			assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
			// 6 plus 00004 makes the code 600004.
			Driver.find(hexin, "6").append("00004");
			Driver.click(hexin, "确定");
			waitForTitle(hexin, "测试电力 600004");
			// The code goes out as hotkey text on kind 0x20000.
			assertEquals(1, received(server, 0x20000, "quotes", "hotkey=600004\r\n"));
			assertEquals(Arrays.asList("最新#FFFFFF", "5.10#FF0000"), row(0));
			// The stock's page keeps the code-input button beside its title.
			assertEquals(Arrays.asList("测试电力 600004", "【换股票】"), Driver.texts(hexin));
			hexin.exitApp();
		}
	}

	@Test
	public void theTitleButtonOpensAnEmptyCodeInputWhichRefusesAnEmptyCode() throws Exception {
		try (QuoteServer server = new QuoteServer(data(FIVE)).start()) {
			Hexin hexin = home("tcp");
			open(hexin, "沪深行情");
			Driver.click(hexin, "【换股票】");
			assertEquals(Arrays.asList("沪深行情", "【换股票】", "请输入股票代码或简拼", "确定", "取消"), Driver.texts(hexin));
			// OK with nothing typed shows a toast and closes the popup.
			Driver.click(hexin, "确定");
			assertEquals("代码或简拼不能为空!", ShadowToast.getTextOfLatestToast());
			assertEquals(Arrays.asList("沪深行情", "【换股票】"), Driver.texts(hexin));
			// the popup opens again after it closed; Cancel closes it and sends nothing
			Driver.click(hexin, "【换股票】");
			assertEquals(Arrays.asList("沪深行情", "【换股票】", "请输入股票代码或简拼", "确定", "取消"), Driver.texts(hexin));
			Driver.click(hexin, "取消");
			assertEquals(Arrays.asList("沪深行情", "【换股票】"), Driver.texts(hexin));
			// Neither the empty OK nor Cancel sent a kind 0x20000 request.
			assertEquals(0, server.received(0x20000).size());
			hexin.exitApp();
		}
	}

	/** A model of rows x cols cells "第r行第c列". */
	static DataModel grid(int rows, int cols) {
		String[][] cells = new String[rows][cols];
		// The cells are stored row first, while getValueAt takes the column first.
		for (int r = 0; r < rows; r++) for (int c = 0; c < cols; c++) cells[r][c] = "第" + r + "行第" + c + "列";
		DataModel m = new DataModel();
		m.setData(cells);
		return m;
	}

	/** Issue 23: table controls and views without a model, given a new model with fewer columns, with a title, and many rows. */
	@Test
	public void tablesWithoutAModelANarrowerModelATitleOrManyRowsDrawScrollAndTapTheRightRow() {
		J2meCanvas.setContext(RuntimeEnvironment.getApplication());
		Rect r = new Rect(0, 0, 320, 400);
		TableCtrl empty = new TableCtrl(r, null, null, null, 0);
		// With no model, the first text drawn is the no-data message in white.
		assertEquals("暂时没有相关数据#FFFFFF", drawn(empty).get(0));
		// Like update below, this must cope with a null model: the test fails if either throws.
		empty.sizeChanged(r);
		empty.update(r, null, null);
		// scrolled to column 4 of 7, then a model of 2 columns: both are drawn
		DataModel wide = grid(3, 7);
		wide.setFirstVisibleColumn(4);
		TableCtrl table = new TableCtrl(r, null, wide, null, 0);
		table.update(r, grid(3, 2), null);
		// 3 rows x 2 columns = 6 texts, so the old first visible column, 4, hides nothing of the
		// narrower model.
		assertEquals(6, drawn(table).size());
		// the lowest pixel of the second row under a title
		TableCtrl titled = new TableCtrl(r, "标题", grid(3, 2));
		drawn(titled);
		// clicked returns true on a hit and selects that row.
		assertTrue(titled.clicked(5, titled.getTitleFont().getLineHeight() + 5 + 2 * titled.getCellHeight()));
		assertEquals(1, titled.getSelectedCellRow());

		TableView view = new TableView(RuntimeEnvironment.getApplication());
		// A view with no model must also take sizeChanged and update without throwing.
		view.loadModel(r, null, null);
		view.sizeChanged(r);
		view.update(r, null, null);
		DataModel many = grid(40, 7);
		view.loadModel(r, many, null);
		// It is laid out 2000 pixels high so that row 30 is drawn and its y can be caught.
		view.layout(0, 0, 320, 2000);
		float[] y = new float[1];
		view.draw(new Canvas(Bitmap.createBitmap(320, 2000, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float at, Paint paint) {
				// y is the text's baseline, which the tap below must map to row 30.
				if (text.equals("第30行第0列")) y[0] = at;
			}
		});
		// a table without a header scrolls its hidden columns in; a tap on row 30's text takes row 30
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y[0], 0));
		assertEquals(30, many.getCurrentRow());
	}
}

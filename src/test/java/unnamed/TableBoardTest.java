package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.TableCJTJ;
import com.evtanix.ui.android.TableHQ;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import javax.microedition.lcdui.J2meCanvas;

import stub.QuoteServer;

/** Issue 7: the quote board (TableHQ) and the volume statistics (TableCJTJ) filled from the stand-in. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableBoardTest {
	/** Twenty stocks 600101.. named 股票01.., each closing yesterday at 10.00 and today at 10.00 + n/10. */
	static Path twenty() throws Exception {
		String[] stocks = new String[20];
		// n = 1 gives "600101|股票01|10.00|10.10 1000", and n = 20 closes at 12.00. Dividing by 10.0
		// keeps the price fractional.
		for (int n = 1; n <= 20; n++) stocks[n - 1] = String.format("6001%02d|股票%02d|10.00|%.2f 1000", n, n, 10 + n / 10.0);
		return TablePageTest.data(stocks);
	}

	/** Drags a finger on the view from (x, y) by dy, in steps, as a scroll gesture. */
	static void drag(Hexin hexin, View v, float x, float y, float dy) {
		int[] at = new int[2];
		// The view's window position is added, so x and y are relative to the view.
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		View root = hexin.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// Four moves, each a further quarter of dy and 20 ms apart, make the gesture read as a
		// scroll rather than a tap.
		for (int i = 1; i <= 4; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, at[0] + x, at[1] + y + dy * i / 4, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + x, at[1] + y + dy, 0));
		// The pump lets the scroll be handled before the caller checks it.
		Driver.pump(50);
	}

	@Test
	public void quoteBoardShowsTwoRecordsPerLineAndScrollsWithKeysAndDrags() throws Exception {
		try (QuoteServer server = new QuoteServer(twenty()).start()) {
			Hexin hexin = TablePageTest.home("tcp");
			TablePageTest.open(hexin, "行情报价");
			TableHQ board = (TableHQ) TablePageTest.view();
			assertEquals(Arrays.asList("行情报价"), Driver.texts(hexin));
			// 20 records at two per line make 10 lines.
			assertEquals(10, board.getTableModel().getRowCount());
			assertEquals(Arrays.asList("股票01", "10.10", "股票02", "10.20"), line(board, 0));
			assertEquals(Arrays.asList("股票19", "11.90", "股票20", "12.00"), line(board, 9));
			// six lines fit: the view draws records 1 to 12, names yellow, rises red
			assertEquals(24, TablePageTest.drawn(board).size());
			assertEquals(Arrays.asList("股票01#FFFF00", "10.10#FF0000", "股票02#FFFF00", "10.20#FF0000"), TablePageTest.drawn(board).subList(0, 4));
			assertEquals("11.20#FF0000", TablePageTest.drawn(board).get(23));

			// down scrolls a page, held where the last line is at the bottom; up scrolls back
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_DOWN);
			assertEquals(4, board.getItemDrawStart());
			assertEquals(Arrays.asList("股票09#FFFF00", "10.90#FF0000"), TablePageTest.drawn(board).subList(0, 2));
			assertEquals("12.00#FF0000", TablePageTest.drawn(board).get(23));
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_UP);
			assertEquals(0, board.getItemDrawStart());
			// a finger dragged up by two lines and a bit scrolls two lines on
			drag(hexin, board, 160, 300, -(2 * board.getCellHeight() + 10));
			assertEquals(2, board.getItemDrawStart());
			assertEquals(Arrays.asList("股票05#FFFF00", "10.50#FF0000"), TablePageTest.drawn(board).subList(0, 2));
			hexin.exitApp();
		}
	}

	/** Line r of the quote board's own model. */
	static List<Object> line(TableHQ board, int r) {
		List<Object> out = new ArrayList<>();
		// This model's getValueAt takes the column first, then the row.
		for (int c = 0; c < board.getTableModel().getColumnCount(); c++) out.add(board.getTableModel().getValueAt(c, r));
		return out;
	}

	@Test
	public void leavingTheRealTimeBoardInSocketModeSendsTheCloseRequest() throws Exception {
		try (QuoteServer server = new QuoteServer(twenty()).start()) {
			Hexin hexin = TablePageTest.home("tcp");
			TablePageTest.open(hexin, "行情报价");
			// Opening sends none of these requests; the close request goes out only on leaving.
			assertEquals(0, server.received(0x60000).size());
			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			assertTrue(FirstStartSocketTest.showsHome(hexin));
			assertEquals(1, TablePageTest.received(server, 0x60000, "board", null));
			hexin.exitApp();
		}
	}

	/**
	 * 600001 against a previous close of 10.00: buying 1,200,000 (extra large), 600,000 (large) and
	 * 150,000 (medium, a flat minute) shares, selling 900,000 (large) and 2 x 75,000 (small).
	 */
	@Test
	public void volumeStatisticsShowTheGridAndThePieOfTheComputedShares() throws Exception {
		try (QuoteServer server = new QuoteServer(TablePageTest.data(
				"600001|示例银行|10.00|10.10 1200000, 10.20 600000, 10.10 900000, 10.10 150000, 10.05 75000, 10.00 75000")).start()) {
			Hexin hexin = TablePageTest.home("tcp");
			TablePageTest.open(hexin, "成交统计");
			assertEquals(Arrays.asList("成交统计 示例银行"), Driver.texts(hexin));
			// Buying totals 1,950,000 and selling 1,050,000, so 3,000,000 in all. 1,200,000 of
			// that is 40%, shown in hundreds as 12000.
			assertEquals(Arrays.asList("买入#FF0000", "特大单#FF0000", "12000#FF0000", "40%#FF0000"), TablePageTest.row(0));
			assertEquals(Arrays.asList("买入#FF0000", "中单#FF0000", "1500#FF0000", "5%#FF0000"), TablePageTest.row(2));
			assertEquals(Arrays.asList("卖出#00FF00", "大单#00FF00", "9000#00FF00", "30%#00FF00"), TablePageTest.row(5));
			assertEquals(Arrays.asList("卖出#00FF00", "小单#00FF00", "1500#00FF00", "5%#00FF00"), TablePageTest.row(7));
			// the pie: 40% = 144 degrees, 20% = 72, 5% = 18, 30% = 108, the last slice the rest (18); each
			// arc ends at the same point; the buying rows in order, then the selling rows from the last up
			List<String> shown = TablePageTest.drawn(TablePageTest.view());
			// Each arc sweeps what is left of the circle and the next one paints over it: 360,
			// then minus 144, 72 and 18. A class with no shares repeats the previous sweep.
			assertEquals(Arrays.asList("arc 360#FF0000", "arc 216#BE0404", "arc 144#850202", "arc 126#470303", "arc 126#055301",
					"arc 108#088402", "arc 108#0CBA03", "arc 0#0CFF00", "逐笔成交成交量统计#FFFFFF"), shown.subList(0, 9));
			// the grid below it: each class in its slice's colour, then shares and percentage
			assertEquals(Arrays.asList("特大单#FF0000", "12000#FFFFFF", "40%#FFFFFF", "大单#BE0404", "6000#FFFFFF", "20%#FFFFFF"), shown.subList(17, 23));
			assertEquals(Arrays.asList("小单#055301", "1500#FFFFFF", "5%#FFFFFF"), shown.subList(38, 41));
			hexin.exitApp();
		}
	}

	/** Issue 23: the volume statistics with no rows, with two rows and a cell without "%", and told of changes. */
	@Test
	public void volumeStatisticsDrawFewRowsAndAreToldOnceOfEachChange() {
		// TableCJTJ needs the canvas context set before it is built outside an activity.
		J2meCanvas.setContext(RuntimeEnvironment.getApplication());
		Rect r = new Rect(0, 0, 320, 400);
		// A model with no rows and 4 columns must draw without failing.
		TablePageTest.drawn(new TableCJTJ(r, new DataModel(0, 4)));
		DataModel two = new DataModel();
		// "--" is the cell without "%"; the zero-share row must not break the pie.
		two.setData(new String[][] {{"买入", "大单", "100", "75%"}, {"卖出", "小单", "0", "--"}});
		assertEquals("arc 360#FF0000", TablePageTest.drawn(new TableCJTJ(r, two)).get(0));
		int[] told = {0};
		new TableCJTJ(r, two) {
			@Override
			public void tableModelChanged(TableModel m) {
				told[0]++;
				super.tableModelChanged(m);
			}
		};
		// Each setData notifies once, even with null, so two calls must count exactly 2.
		two.setData(null);
		two.setData(null);
		assertEquals(2, told[0]);
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ChartPageTest.close;
import static unnamed.ChartPageTest.high;
import static unnamed.ChartPageTest.low;

import android.view.KeyEvent;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.Curve;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;
import stub.Request;

/** Issue 8: crosshair and info box by keys and taps, zoom, fling through history, and the centre key's chart switch. */
@RunWith(AppRunner.class)
public class ChartCrosshairTest {
	private static String price(long v) {
		// Prices are kept times 10^4 and shown with two decimals, e.g. 101000 as "10.10".
		return TextUtils.formatQuotient(v, 10000, 2);
	}

	/**
	 * The most recent request of that kind.
	 */
	private static Request last(QuoteServer server, int kind) {
		List<Request> list = server.received(kind);
		return list.get(list.size() - 1);
	}

	@Test
	public void keysAndTapsMoveTheCrosshairZoomFlingAndTheCentreKeySwitches() throws Exception {
		try (QuoteServer server = new QuoteServer(ChartPageTest.data("stocks.txt", ChartPageTest.STOCKS, "daily.txt", ChartPageTest.daily(150),
				"minute.txt", ChartPageTest.minutes(0, 30))).start()) {
			Hexin hexin = ChartPageTest.start("tcp");
			Curve c = ChartPageTest.open(hexin, "日K线");
			int cells = c.m_nHoriCellNum;
			// The chart opens on the newest bars: the window starts at 150 - cells, with the
			// crosshair on the last bar.
			assertEquals(150 - cells, c.getM_nFirstPoint());
			assertEquals(149, c.getM_nCurPoint());

			// Together these keys leave the crosshair one bar before the last, with the info box
			// open.
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_LEFT);
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_LEFT);
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_RIGHT);
			assertEquals(148, c.getM_nCurPoint());
			assertTrue(c.m_bShowBox);
			List<String> texts = ChartPageTest.drawn(c);
			int k = texts.indexOf("开盘");
			// The box's date comes just before 开盘; 涨跌 is the change from the previous bar's close.
			assertEquals(Arrays.asList(String.valueOf(ChartPageTest.date(148)), "开盘", price(ChartPageTest.open(148)), "最高", price(high(148)),
					"最低", price(low(148)), "收盘", price(close(148)), "涨跌", price(close(148) - close(147))), texts.subList(k - 1, k + 10));

			// a tap on a bar's point puts the crosshair there
			ChartPageTest.tap(hexin, c, c.m_pPointPos[60], c.getM_rcTopCurve().centerY());
			// Slot 60 of the window is bar first + 60.
			assertEquals(150 - cells + 60, c.getM_nCurPoint());

			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_UP);
			assertEquals(2, c.m_nZoomIdx);
			// Zoom step 2 fits (width - 2) / ZOOM_BAR_STEPS[2] bars; DOWN returns to the opening
			// count.
			assertEquals((c.getM_rcTopCurve().width() - 2) / LayoutConfig.ZOOM_BAR_STEPS[2], c.m_nHoriCellNum);
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_DOWN);
			assertEquals(cells, c.m_nHoriCellNum);

			// a fling to the right shows older bars, one to the left newer ones
			int y = c.getM_rcTopCurve().centerY();
			int[] screen = new int[2];
			c.getLocationOnScreen(screen);
			ChartPageTest.tap(hexin, screen[0] + 40, screen[1] + y, 100, 0);
			// A 100 px fling to the right moves the window back 100 × cells / baseHeight bars.
			assertEquals(150 - cells - 100 * cells / LayoutConfig.baseHeight, c.getM_nFirstPoint());
			ChartPageTest.tap(hexin, screen[0] + 200, screen[1] + y, -100, 0);
			// The opposite fling brings back the newest window.
			assertEquals(150 - cells, c.getM_nFirstPoint());
			// a tap on the info box (top left) closes it, the next on the first visible bar puts the crosshair there
			for (int i = 0; i < 2; i++) ChartPageTest.tap(hexin, c, c.m_pPointPos[0], c.getM_rcTopCurve().centerY());
			assertEquals(150 - cells, c.getM_nCurPoint());

			// the centre key asks the server for the other chart of the stock
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_CENTER);
			// The intraday chart has 240 slots, one per minute of the session.
			assertTrue(Driver.waitFor(() -> ChartPageTest.curve(hexin) != null && ChartPageTest.curve(hexin).m_nHoriPoints == 240, 5000));
			// From the K-line the centre key sends hotkey=07.
			assertEquals("hotkey=07\r\ntp=stock\r\n", last(server, 0x20000).text);
			Curve fs = ChartPageTest.curve(hexin);
			assertEquals(30, fs.m_nValueNum);
			// LEFT puts the crosshair on minute 28, one before the last; its time is 9:(31 + 28) =
			// 09:59.
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_LEFT);
			long high = 0, low = Long.MAX_VALUE;
			for (int i = 0; i < 30; i++) { high = Math.max(high, ChartPageTest.minute(i, 30)); low = Math.min(low, ChartPageTest.minute(i, 30)); }
			texts = ChartPageTest.drawn(fs);
			k = texts.indexOf("最新");
			// 昨值 is bar 148's close, since bar 149 is today's.
			assertEquals(Arrays.asList("时间", "09:59", "最新", price(ChartPageTest.minute(28, 30)), "昨值", price(close(148)), "最高", price(high), "最低", price(low)),
					texts.subList(k - 2, k + 8));
			// the centre key again asks for the K-line, which replaces the intraday chart in place
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_CENTER);
			assertTrue(Driver.waitFor(() -> ChartPageTest.curve(hexin) != null && ChartPageTest.curve(hexin).m_nHoriPoints == 150, 5000));
			assertEquals("hotkey=05\r\ntp=stock\r\n", last(server, 0x20000).text);
			// Back on the K-line, all 150 bars are there again and bar 148 is unchanged.
			assertEquals(close(148), ChartPageTest.curve(hexin).m_seq.segments[148].close);
		}
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ChartPageTest.close;
import static unnamed.ChartPageTest.high;
import static unnamed.ChartPageTest.low;
import static unnamed.ChartPageTest.volume;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.Curve;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stub.QuoteServer;
import stub.Request;

/** Issue 8: the K-line chart: candles, MA5/10/20, the lower indicators by menu and '#', and the server's indicators. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartKLineTest {
	@Test
	public void candlesMovingAveragesAndTheLowerIndicators() throws Exception {
		try (QuoteServer server = new QuoteServer(ChartPageTest.data("stocks.txt", ChartPageTest.STOCKS, "daily.txt", ChartPageTest.daily(40))).start()) {
			Hexin hexin = ChartPageTest.start("tcp");
			Curve c = ChartPageTest.open(hexin, "日K线");
			assertTrue(Driver.texts(hexin).contains("示例银行600001日线"));
			assertEquals(40, c.m_nValueNum);
			assertEquals(close(39), c.m_seq.segments[39].close);
			// the price pane spans the highest high and the lowest low; MA5 of the last bar
			long highest = 0, lowest = Long.MAX_VALUE;
			for (int i = 0; i < 40; i++) { highest = Math.max(highest, high(i)); lowest = Math.min(lowest, low(i)); }
			// The window holds all 40 bars, so the range covers every bar.
			assertEquals(highest, c.m_pCurve1.maxValue);
			assertEquals(lowest, c.m_pCurve1.minValue);
			assertEquals((close(35) + close(36) + close(37) + close(38) + close(39)) / 5, c.m_pCurve1.values[0][39]);
			// The volume average is kept times 10^4.
			assertEquals((volume(35) + volume(36) + volume(37) + volume(38) + volume(39)) * 10000 / 5, c.m_pCurve2.values[0][39]);
			ChartPageTest.png(hexin, "chart-kline");

			// Each menu label with the indicator type it sets, in the same order.
			String[] menu = {"MACD", "KDJ", "RSI", "W&R", "VR", "ZLMM"};
			int[] types = {2, 3, 5, 7, 10, 34};
			for (int i = 0; i < menu.length; i++) {
				Driver.menu(hexin, menu[i]);
				assertEquals(menu[i], types[i], c.m_pCurve2.indicatorType);
			}
			// ZLMM is drawn from the bars' buying and selling; its menu item also asks the server (tech=CCBH)
			assertTrue(Driver.waitFor(() -> c.m_seq.dates != null, 5000));
			assertTrue(ChartPageTest.drawn(c).contains("买:0.1万手"));
			// a run that ends at a zero, on a range of 0 (no selling, little buying on screen)
			CurveRenderer.drawLineSeries(new CanvasDrawer(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))), c.m_rcBtmCurve,
					new long[] {1, 1, 0}, 0, 3, 0, 0, 0, c);
			Driver.menu(hexin, "VOL");
			assertEquals(1, c.m_pCurve2.indicatorType);
			// '#' cycles VOL, MACD, KDJ, RSI, W&R
			for (int type : new int[] {2, 3, 5, 7}) {
				Driver.key(hexin, KeyEvent.KEYCODE_POUND);
				assertEquals(type, c.m_pCurve2.indicatorType);
			}
			// W&R(10) of the last bar over bars 30 to 39, in 10^4 units, printed after dividing by
			// 100 with two decimals.
			highest = 0;
			lowest = Long.MAX_VALUE;
			for (int i = 30; i < 40; i++) { highest = Math.max(highest, high(i)); lowest = Math.min(lowest, low(i)); }
			assertEquals((highest - close(39)) * 10000 / (highest - lowest), c.m_pCurve2.values[0][39]);
			assertTrue(ChartPageTest.drawn(c).contains("W&R(10):" + TextUtils.formatQuotient(c.m_pCurve2.values[0][39], 100, 2)));

			// 机构持仓 asks the server for its series, which is merged into the bars by date
			Driver.menu(hexin, "机构持仓");
			List<Request> asked = server.received(0x10000);
			assertEquals("JGCC", asked.get(asked.size() - 1).values.get("tech"));
			// Waits until the server's series reaches the last bar.
			assertTrue(Driver.waitFor(() -> c.m_pCurve2.values[0][39] != 0, 5000));
			assertEquals(22, c.m_pCurve2.indicatorType);
			// the stand-in's value: the mean buying share (close - low) / (high - low) of the last 20 bars
			double sum = 0;
			for (int i = 0; i < 40; i++) {
				// A running sum over a window of 20: each bar is added and bar i - 20 dropped; the
				// first 19 bars divide by i + 1.
				sum += (close(i) - low(i)) / (double) (high(i) - low(i)) - (i >= 20 ? (close(i - 20) - low(i - 20)) / (double) (high(i - 20) - low(i - 20)) : 0);
				assertEquals(c.m_seq.segments[i].date + "", Math.round(sum / Math.min(i + 1, 20) * 10000), c.m_pCurve2.values[0][i]);
			}
			ChartPageTest.png(hexin, "chart-kline-jgcc");
		}
	}
}

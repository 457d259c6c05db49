package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Issue 5: the splash's title, status line and options menu while the app connects (no server answers). */
@RunWith(AppRunner.class)
public class SplashMenuTest {
	@Test
	public void menuPagesShowTheBundledTextsBackReturnsAndBackOnTheSplashExits() {
		Hexin hexin = Driver.firstStart("tcp");
		MainController splash = ((SplashController) Hexin.getLoader()).mainController;
		assertEquals(Arrays.asList("证券行情"), Driver.texts(hexin));
		assertEquals("正在以socket方式连接服务器...", splash.statusText);
		// The splash menu has exactly these four entries, in this order.
		assertEquals(Arrays.asList("产品介绍", "恢复缺省", "帮助", "关于"), Driver.menu(hexin));

		String[][] pages = {
			{"产品介绍", "行情：沪深两市实时报价、分时走势和K线。\n交易：委托下单、撤单和查询。\n"},
			{"帮助", "方向键移动选择，确定键进入。\n返回键回到上一页。\n"},
			{"关于", "证券行情交易客户端\n版本 7.20.01\n"}};
		for (String[] page : pages) {
			Driver.menu(hexin, page[0]);
			assertEquals(Arrays.asList(page[0], page[1]), Driver.texts(hexin));
			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			assertEquals(Arrays.asList("证券行情"), Driver.texts(hexin));
			// After Back the content view shows again and the activity keeps running.
			assertTrue(hexin.getWindow().getDecorView().findViewById(android.R.id.content).isShown());
			assertFalse(hexin.isFinishing());
		}
		// Back on the splash itself finishes the app and clears the loader.
		Driver.key(hexin, KeyEvent.KEYCODE_BACK);
		assertTrue(hexin.isFinishing());
		assertEquals(null, Hexin.getLoader());
	}

	/** Issue 19: the splash paints its background colour, also behind the text logo (a logoinfo whose showText is not "false"). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theSplashPaintsItsBackgroundColour() {
		Driver.firstStart("tcp");
		MainController splash = ((SplashController) Hexin.getLoader()).mainController;
		splash.noticeText = "true";
		View v = splash.getSplashView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The bottom-left pixel must be the background colour even though the text logo is drawn.
		assertEquals(splash.getBgColor(), b.getPixel(0, v.getHeight() - 1));
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.AbsoluteLayout;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.IconItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.QuoteServer;

/**
 * Issue 6, job 9: turning the device recreates Hexin (no configChanges); the page on screen, the
 * [guide] grid, is laid out again for the new size: three columns in portrait, four in landscape.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotationTest {
	/** Each icon's cell: x, y, width, height in the grid. */
	static int[][] cells(Activity a) {
		List<IconItem> icons = Driver.icons(a);
		int[][] cells = new int[icons.size()][];
		for (int i = 0; i < cells.length; i++) {
			AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) icons.get(i).getLayoutParams();
			cells[i] = new int[] {p.x, p.y, p.width, p.height};
		}
		return cells;
	}

	/**
	 * Asserts icon i sits at column i % columns and row i / columns, each cell being the content
	 * size divided evenly. For example, with 4 columns icon 5 is at (w, h). Integer division
	 * leaves any spare pixels outside the cells.
	 */
	static void assertGrid(Activity a, int columns, int rows) {
		View content = a.findViewById(android.R.id.content);
		int w = content.getWidth() / columns, h = content.getHeight() / rows;
		int[][] cells = cells(a);
		assertEquals(IconGridTest.GUIDE.size(), cells.length);
		for (int i = 0; i < cells.length; i++)
			assertEquals(IconGridTest.GUIDE.get(i), java.util.Arrays.toString(new int[] {i % columns * w, i / columns * h, w, h}),
					java.util.Arrays.toString(cells[i]));
	}

	/** A first start over the socket, on an activity whose controller can turn it; waits for the home page. */
	static ActivityController<Hexin> start() {
		// The statement must be agreed first. Hexin is then built from the intent the statement
		// started, so this controller can recreate it.
		Activity statement = Driver.launch();
		Driver.click(statement, "同意");
		ActivityController<Hexin> controller =
				Robolectric.buildActivity(Hexin.class, shadowOf(statement).getNextStartedActivity()).setup();
		Hexin hexin = controller.get();
		// Driver.current is set by hand because this Hexin was not started through Driver.
		Driver.current = hexin;
		assertTrue(Driver.waitFor(() -> Driver.find(hexin, "127.0.0.1") != null, 10000));
		// This confirms the server page; the network list that follows gets tcp.
		Driver.click(hexin, "确定");
		Driver.click(hexin, "tcp");
		Driver.click(hexin, "确定");
		assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("服务指南"), 15000));
		return controller;
	}

	/** Turns the device to landscape: the activity is made anew. */
	static Hexin turn(ActivityController<Hexin> controller) {
		// "+land" adds landscape to the current qualifiers; configurationChange then recreates the
		// activity.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		controller.visible(); // the window of the new activity, as the framework adds it
		Driver.current = controller.get();
		return controller.get();
	}

	@Test
	public void recreatingHexinLaysTheCurrentPageOutForTheNewSize() throws Exception {
		try (QuoteServer server = new QuoteServer(IconGridTest.news("3|系统公告|周六升级，暂停服务两小时。")).start()) {
			ActivityController<Hexin> controller = start();
			Hexin hexin = controller.get();
			Driver.tapIcon(hexin, "服务指南");
			// The right key moves the highlight to the second icon, which must still be
			// highlighted after the turn.
			Driver.key(hexin, android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
			assertGrid(hexin, 3, 2);
			Object page = Hexin.getSession().getCurrentPage();

			Hexin turned = turn(controller);
			assertNotSame(hexin, turned);
			assertTrue(Driver.waitFor(() -> Driver.icons(turned).size() == IconGridTest.GUIDE.size(), 5000));
			// The session's page object survives the recreation; only its views are rebuilt.
			assertSame(page, Hexin.getSession().getCurrentPage());
			View content = turned.findViewById(android.R.id.content);
			assertTrue(content.getWidth() > content.getHeight());
			// After the turn LayoutConfig.baseHeight equals the landscape content width.
			assertEquals(content.getWidth(), LayoutConfig.baseHeight);
			assertGrid(turned, 4, 2);
			assertEquals("服务公告", IconGridTest.highlighted(turned));
			assertEquals("服务指南", Driver.texts(turned).get(0));
		}
	}

	/** Issue 15: the code input popup open at the turn opens again with its digits, and its OK still opens the quote. */
	@Test
	public void theCodeInputPopupComesBackWithItsDigitsAfterATurn() throws Exception {
		try (QuoteServer server = new QuoteServer(TablePageTest.data(TablePageTest.FIVE)).start()) {
			ActivityController<Hexin> controller = start();
			Hexin hexin = controller.get();
			TablePageTest.open(hexin, "沪深行情");
			Driver.key(hexin, android.view.KeyEvent.KEYCODE_6);
			// Key 6 opens the popup with "6"; appending types the rest, giving 60000.
			Driver.find(hexin, "6").append("0000");

			Hexin turned = turn(controller);
			assertTrue(Driver.waitFor(() -> Driver.texts(turned).containsAll(java.util.Arrays.asList("请输入股票代码或简拼", "60000")), 5000));
			// The digits now sit in the new popup's field; one more makes 600004.
			Driver.find(turned, "60000").append("4");
			Driver.click(turned, "确定");
			TablePageTest.waitForTitle(turned, "测试电力 600004");
		}
	}

	/** Issue 19: a progress dialog showing at the turn is made again for the new activity, and the reply closes it. */
	@Test
	public void theProgressDialogIsMadeAgainForTheNewActivityAfterATurn() throws Exception {
		try (QuoteServer server = new QuoteServer(IconGridTest.news("5|收盘快讯|两市成交八千亿元。")).start()) {
			ActivityController<Hexin> controller = start();
			Driver.tapIcon(controller.get(), "服务指南");
			Driver.tapIcon(controller.get(), "盘后数据");
			ProgressDialogTest.progress(controller.get());
			Hexin turned = turn(controller);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The dialog must wrap the new activity, not the destroyed one.
			assertSame(turned, ((ContextWrapper) dialog.getContext()).getBaseContext());
			assertTrue(Driver.waitFor(() -> Driver.texts(turned).contains("两市成交八千亿元。"), 5000));
			assertFalse(dialog.isShowing());
		}
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stub.QuoteServer;

/**
 * Issue 6, job 8: a request shows the progress dialog and its reply closes it; cancelling it makes
 * the late reply ignored. The stand-in answers [slow] as late as its description says (1.5 s).
 */
@RunWith(AppRunner.class)
public class ProgressDialogTest {
	/**
	 * Waits up to 1 s for a showing ProgressDialog and returns it; the test fails if none appears.
	 */
	static Dialog progress(Hexin hexin) {
		assertTrue(Driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 1000));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theReplyClosesTheProgressDialogAndAfterCancelTheLateReplyIsIgnored() throws Exception {
		try (QuoteServer server = new QuoteServer(IconGridTest.news(
				"3|系统公告|周六升级，暂停服务两小时。",
				"5|收盘快讯|两市成交八千亿元。")).start()) {
			Hexin hexin = IconGridTest.openGuide();
			Driver.tapIcon(hexin, "盘后数据");
			Dialog dialog = progress(hexin);
			assertTrue(Driver.texts(hexin).containsAll(Arrays.asList("请稍等片刻...", "正在请求数据中...")));
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("两市成交八千亿元。"), 5000));
			assertFalse(dialog.isShowing());

			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			Driver.tapIcon(hexin, "盘后数据");
			dialog = progress(hexin);
			// Dialog cancels on Back only when it sees both the key-down and the matching key-up.
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			Driver.pump(50);
			assertFalse(dialog.isShowing());
			// Waiting for the second slow_open makes sure the late reply really follows the
			// cancel. The 300 ms pump then gives it time to be handled.
			assertTrue("the late reply went out", Driver.waitFor(() -> IconGridTest.opened(server, "slow_open").size() == 2, 5000));
			Driver.pump(300);
			// The guide grid is still shown, so the late reply was dropped.
			assertEquals(IconGridTest.GUIDE, IconGridTest.captions(hexin));
			assertFalse(Driver.texts(hexin).contains("两市成交八千亿元。"));

			// A request after a cancel must still be answered and shown.
			Driver.tapIcon(hexin, "服务公告");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("周六升级，暂停服务两小时。"), 5000));
		}
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stub.QuoteServer;

/**
 * Issue 6, job 7: the stand-in answers a news item marked as a notice with an alert (type 0x11): the
 * ButtonDialog shows its title and text with OK, and OK runs the node-51 action (the stand-in's leads to the
 * current page).
 */
@RunWith(AppRunner.class)
public class ServerAlertTest {
	@Test
	public void anAlertReplyShowsTitleTextAndOkWhichRunsTheNode51Action() throws Exception {
		try (QuoteServer server = new QuoteServer(IconGridTest.news(
				"3|系统公告|周六升级，暂停服务两小时。",
				"4|风险警示|融资余额创新高，请注意风险。|notice")).start()) {
			Hexin hexin = IconGridTest.openGuide();
			Driver.tapIcon(hexin, "风险提示");
			assertTrue(Driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
					&& ShadowDialog.getLatestDialog().isShowing(), 5000));
			Dialog alert = ShadowDialog.getLatestDialog();
			assertEquals(Arrays.asList("风险警示", "融资余额创新高，请注意风险。", "确定"),
					Driver.texts(hexin).subList(IconGridTest.GUIDE.size() + 1, Driver.texts(hexin).size()));
			assertEquals(1, IconGridTest.opened(server, "risk_open").size());
			assertEquals("the page under the alert stays", IconGridTest.GUIDE, IconGridTest.captions(hexin));
			// issue 20: a second level-5000 dialog over the open alert leaves the main dialog's state alone
			Hexin.getSession().setPageState(true, 5000);
			assertFalse(Hexin.getSession().dialogShowing);

			Driver.click(hexin, "确定");
			assertFalse(alert.isShowing());
			// OK closes the alert, and its node-51 action leaves the guide grid in place.
			assertEquals("OK runs the node-51 action, which stays on the current page", IconGridTest.GUIDE, IconGridTest.captions(hexin));
		}
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stub.QuoteServer;

/**
 * Issue 9, job 6: the stand-in's answer to binding a mobile number orders an SMS to the account's
 * branch (type 0x31), and the contract page's answer orders its link opened (type 0x41).
 */
@RunWith(AppRunner.class)
@Config(shadows = ServerOrdersTest.SmsSubscription.class)
public class ServerOrdersTest {
	/**
	 * The host has no telephony service to name the default SMS subscription that SmsManager's
	 * default instance asks for (it throws "Sms is not supported"); a phone with a SIM has one.
	 */
	@Implements(SmsManager.class)
	public static class SmsSubscription extends ShadowSmsManager {
		@Implementation
		protected int getSubscriptionId() {
			// A fixed subscription id lets SmsManager.getDefault() work on a host without
			// telephony.
			return 1;
		}
	}

	@Test
	public void smsOrderSendsTheMessageAndUrlOrderOpensTheLink() throws Exception {
		try (QuoteServer server = new QuoteServer(Driver.dataDir("accounts.txt", "64008|112233|资金账号|孙八|9000.00|10657064008\n",
				"links.txt", "econtract|http://127.0.0.1:18080/contract/v2\n")).start()) {
			Hexin hexin = PasswordMobileFormTest.login("64008", "112233");
			Driver.tap(hexin, "绑定手机");
			Driver.type(Driver.field(hexin, "手机号码:"), "13912345678");
			Driver.click(hexin, "确定");
			// The shadow records the sent message instead of sending it.
			ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
			assertTrue(Driver.waitFor(() -> sms.getLastSentTextMessageParams() != null, 10000));
			assertEquals("10657064008", sms.getLastSentTextMessageParams().getDestinationAddress());
			// The text joins a fixed prefix, the account and the bound number, separated by
			// spaces.
			assertEquals("BDSJ 64008 13912345678", sms.getLastSentTextMessageParams().getText());
			// The app shows its 信息已发送 toast only once the sent intent fires with RESULT_OK.
			sms.getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
			Driver.pump(100);
			assertEquals("信息已发送", ShadowToast.getTextOfLatestToast());
			assertTrue("back on the trade menu", Driver.find(hexin, "电子合同") != null);

			Driver.tap(hexin, "电子合同");
			// Peeking keeps the intent in place for getNextStartedActivity to take afterwards.
			assertTrue(Driver.waitFor(() -> shadowOf(hexin).peekNextStartedActivity() != null, 10000));
			Intent view = shadowOf(hexin).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// The account is appended as a query parameter to the link from links.txt.
			assertEquals("http://127.0.0.1:18080/contract/v2?account=64008", view.getDataString());
		}
	}
}

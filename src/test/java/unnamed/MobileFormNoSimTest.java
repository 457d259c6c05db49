package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stub.QuoteServer;

/** Issue 9, job 4: without a SIM the mobile number form (node 152) says so and sends nothing. */
@RunWith(AppRunner.class)
public class MobileFormNoSimTest {
	@Test
	public void mobileFormWithoutSimSaysSo() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Set before the login so the form sees no SIM when it checks.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		try (QuoteServer server = new QuoteServer().start()) {
			Hexin hexin = PasswordMobileFormTest.login("10001", "123456");
			Driver.tap(hexin, "绑定手机");
			Driver.type(Driver.field(hexin, "手机号码:"), "13912345678");
			// The warning shows as a toast after 确定.
			assertEquals("无SIM卡,请插入SIM卡后重试.", PasswordMobileFormTest.toastAfter(hexin, "确定"));
			// The one 0x50000 request is the login; the number form adds none.
			assertEquals("only the login was submitted", 1, server.received(0x50000).size());
		}
	}
}

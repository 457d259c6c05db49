package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stub.QuoteServer;

/** Issue 9, job 4: the password change form (node 39) and the mobile number form (node 152) refuse bad input themselves. */
@RunWith(AppRunner.class)
public class PasswordMobileFormTest {
	/** Starts the app, logs in as account with password and waits for the trade menu. */
	static Hexin login(String account, String password) {
		Hexin hexin = Driver.firstStart("tcp");
		assertTrue(FirstStartSocketTest.showsHome(hexin));
		Driver.tapIcon(hexin, "委托交易");
		assertTrue(Driver.waitFor(() -> Driver.find(hexin, "账号:") != null, 10000));
		Driver.type(Driver.field(hexin, "账号:"), account);
		Driver.type(Driver.field(hexin, "密码:"), password);
		Driver.click(hexin, "登录");
		assertTrue(Driver.waitFor(() -> Driver.find(hexin, "修改密码") != null, 10000));
		return hexin;
	}

	/**
	 * Clicks the button, runs the looper for 100 ms and returns the latest toast text. If this
	 * click raised none, that text is an earlier toast's.
	 */
	static String toastAfter(Activity a, String button) {
		Driver.click(a, button);
		Driver.pump(100);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordAndMobileFormsRefuseBadInputWithTheirToasts() throws Exception {
		try (QuoteServer server = new QuoteServer().start()) {
			Hexin hexin = login("10001", "123456");
			Driver.tap(hexin, "修改密码");
			Driver.type(Driver.field(hexin, "原密码:"), "123456");
			// With only the old password filled, the empty new password is what gets refused.
			assertEquals("密码不能为空,请重新输入.", toastAfter(hexin, "确定"));
			Driver.type(Driver.field(hexin, "新密码:"), "新密码12");
			Driver.type(Driver.field(hexin, "确认新密码:"), "新密码12");
			// Both fields match, so this refusal comes from the Chinese characters, not from a
			// mismatch.
			assertEquals("密码中不能包含中文字符,请重新输入.", toastAfter(hexin, "确定"));
			Driver.type(Driver.field(hexin, "新密码:"), "222333");
			Driver.type(Driver.field(hexin, "确认新密码:"), "222334");
			assertEquals("密码不一致,请重新输入.", toastAfter(hexin, "确定"));

			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			Driver.tap(hexin, "绑定手机");
			// The form itself refuses this ten-digit number, so nothing is sent.
			Driver.type(Driver.field(hexin, "手机号码:"), "2391234567");
			assertEquals("手机号码输入有误,请重新输入.", toastAfter(hexin, "确定"));
			// A count of 1 proves that every refusal above happened in the client and no submit
			// went out.
			assertEquals("only the login was submitted", 1, server.received(0x50000).size());
		}
	}
}

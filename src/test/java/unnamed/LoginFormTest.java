package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import app.AppRunner;
import app.Driver;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;

/** Issue 9, job 1: the login form (node 100) against the stand-in's accounts; short codes survive a restart. */
@RunWith(AppRunner.class)
public class LoginFormTest {
	static boolean keyboardShown(Activity a) {
		return shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	static void openLogin(Activity a) {
		Driver.tapIcon(a, "委托交易");
		assertTrue(Driver.waitFor(() -> Driver.find(a, "账号:") != null, 10000));
	}

	@Test
	public void loginRefusesAWrongPasswordLogsInAndKeepsTheShortCode() throws Exception {
		try (QuoteServer server = new QuoteServer(Driver.dataDir("accounts.txt",
				"31005|246810|资金账号|王五|20000.00|10657003003\n77007|135791|信用账号|赵六|1000.00|10657007007\n")).start()) {
			Hexin hexin = Driver.firstStart("tcp");
			assertTrue(FirstStartSocketTest.showsHome(hexin));
			openLogin(hexin);
			// The account type list is the first child of ctrlLayout.
			Spinner types = (Spinner) ((android.view.ViewGroup) hexin.findViewById(R.id.ctrlLayout)).getChildAt(0);
			assertEquals(Arrays.asList("资金账号", "信用账号"), Arrays.asList(types.getAdapter().getItem(0), types.getAdapter().getItem(1)));
			EditText account = Driver.field(hexin, "账号:"), password = Driver.field(hexin, "密码:"), code = Driver.field(hexin, "简码:");
			assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
			assertTrue("the first field has the focus", account.hasFocus() && keyboardShown(hexin));
			// A touch at half the width and 95% of the height of scrollLayout falls below the
			// fields and hides the keyboard.
			Driver.tap(hexin.findViewById(R.id.scrollLayout), 0.5f, 0.95f);
			assertFalse("a touch below the fields", keyboardShown(hexin));
			// Typing into a field brings the keyboard back.
			Driver.type(password, "111111");
			assertTrue(keyboardShown(hexin));
			// Moving the focus to the type list hides the keyboard again.
			types.requestFocus();
			assertFalse("the focus left the field", keyboardShown(hexin));

			Driver.type(account, "31005");
			Driver.type(password, "111111");
			Driver.click(hexin, "登录");
			// A wrong password shows this dialog; its 确定 closes it and leaves the form filled.
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "交易密码错误,请重新输入。") != null, 10000));
			Driver.click(hexin, "确定");
			Driver.type(password, "246810");
			Driver.type(code, "ww");
			Driver.click(hexin, "登录");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).containsAll(Arrays.asList("交易", "委托下单", "修改密码")), 10000));
			// The server records which account logged in.
			assertEquals("31005", server.answers.forms.account);

			hexin.exitApp();
			// Saved as "short,account" pairs joined by ';'.
			assertEquals("saved on exit: the latest pair, then every pair", "ww,31005;ww,31005",
					hexin.getSharedPreferences("wtsc", Context.MODE_PRIVATE).getString("WTShortcutsKey", null));
			Activity again = Driver.launch();
			assertTrue(FirstStartSocketTest.showsHome(again));
			openLogin(again);
			// Typing a saved short code replaces it with its account number.
			Driver.type(Driver.field(again, "账号:"), "ww");
			assertTrue(Driver.waitFor(() -> Driver.field(again, "账号:").getText().toString().equals("31005"), 5000));
		}
	}
}

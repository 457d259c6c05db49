package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;
import stub.Request;

/**
 * Issue 9, job 5: the login's submit (a secured entry) goes RSA-encrypted with the bundled public key;
 * the stand-in decrypts it and sends a DES key; later secured requests and replies are DES both ways.
 */
@RunWith(AppRunner.class)
public class SecuredPagesTest {
	@Test
	public void firstSecuredRequestGoesByRsaThenDesWithTheServedKey() throws Exception {
		try (QuoteServer server = new QuoteServer(Driver.dataDir("accounts.txt", "52006|975310|资金账号|钱七|30000.00|10657005005\n")).start()) {
			Hexin hexin = Driver.firstStart("tcp");
			assertTrue(FirstStartSocketTest.showsHome(hexin));
			Driver.tapIcon(hexin, "委托交易");
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "账号:") != null, 10000));
			Driver.type(Driver.field(hexin, "账号:"), "52006");
			Driver.type(Driver.field(hexin, "密码:"), "975310");
			Driver.click(hexin, "登录");
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "修改密码") != null, 10000));

			Request login = server.received(0x50000).get(0);
			// Only the top four bits of the type are compared. The login and the later change
			// carry different values there.
			assertEquals(0x20000000, login.type & 0xF0000000);
			// 64 bytes is one block of a 512-bit RSA key, so the whole login fits in a single
			// block.
			assertEquals("one RSA block", 64, login.payload.length);
			assertEquals("52006", login.values.get("2"));
			assertEquals("975310", login.values.get("3"));
			// The DesKey record must hold exactly the bytes the server sent.
			assertArrayEquals("the client keeps the key the stand-in sent", server.answers.forms.secure.key, RecordBuffer.loadRecords("DesKey"));

			Driver.tap(hexin, "修改密码");
			Driver.type(Driver.field(hexin, "原密码:"), "975310");
			Driver.type(Driver.field(hexin, "新密码:"), "864200");
			Driver.type(Driver.field(hexin, "确认新密码:"), "864200");
			Driver.click(hexin, "确定");
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "账号52006的交易密码已修改。") != null, 10000));
			List<Request> submits = server.received(0x50000);
			Request change = submits.get(submits.size() - 1);
			assertEquals(0x10000000, change.type & 0xF0000000);
			// Values 1 to 3 are the old password, the new one and its confirmation.
			assertEquals(Arrays.asList("975310", "864200", "864200"), Arrays.asList(change.values.get("1"), change.values.get("2"), change.values.get("3")));
			// The server applied the change to field 1 of account 52006.
			assertEquals("864200", server.answers.forms.accounts.get("52006")[1]);
		}
	}
}

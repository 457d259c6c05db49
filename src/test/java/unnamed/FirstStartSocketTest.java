package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import app.AppRunner;
import app.Driver;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;
import stub.Request;

/**
 * Issue 4: a first start picks server and socket, logs in and saves the choice; the next start connects
 * at once. Issue 10, job 2: the passport and the page table are stored; the next login sends the
 * passport back and gets no table, and the stored copy builds the same pages. Issue 15: the title bar
 * shows the app's name on the first-start pages.
 */
@RunWith(AppRunner.class)
public class FirstStartSocketTest {
	/**
	 * Home counts as shown only when all three labels are present; waits up to 15 s.
	 */
	static boolean showsHome(Activity a) {
		return Driver.waitFor(() -> Driver.texts(a).containsAll(Arrays.asList("首页", "行情资讯", "今日要闻")), 15000);
	}

	@Test
	public void firstStartLogsInAndTheNextStartConnectsAtOnce() throws Exception {
		try (QuoteServer server = new QuoteServer().start()) {
			Activity statement = Driver.launch();
			Driver.click(statement, "同意");
			Hexin hexin = Driver.follow(statement);
			TextView title = hexin.findViewById(R.id.left_text);
			// Checked before the server list, with it and after the type list, because no page
			// sets a title here.
			assertEquals("the app's name until a page sets its title", "证券行情", title.getText().toString());
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "127.0.0.1") != null, 10000));
			assertEquals("证券行情", title.getText().toString());
			Driver.click(hexin, "确定");
			assertTrue(Driver.texts(hexin).containsAll(Arrays.asList("tcp", "http")));
			assertEquals("证券行情", title.getText().toString());
			Driver.click(hexin, "tcp");
			Driver.find(hexin, "确定").performClick();
			Driver.draw();
			assertEquals("正在以socket方式连接服务器...", ((SplashController) Hexin.getLoader()).mainController.statusText);
			assertTrue(showsHome(hexin));
			Request login = server.received(0x70000).get(0);
			assertFalse(login.overHttp);
			// The first login has nothing stored: resource version "00" and an empty passport.
			assertEquals("00", login.values.get("ResourceVersion"));
			assertEquals(0, login.passport.length);
			// The page table is stored byte for byte as the server sent it.
			assertArrayEquals(server.answers.pages.blob(), RecordBuffer.loadRecords("resource"));
			assertArrayEquals("sid=1;user=guest".getBytes(), RecordBuffer.loadRecords("passport"));

			hexin.exitApp();
			Activity again = Driver.launch();
			assertTrue("the disclaimer was agreed to", again instanceof Hexin);
			assertTrue(showsHome(again));
			List<Request> logins = server.received(0x70000);
			assertEquals(2, logins.size());
			assertFalse(logins.get(1).overHttp);
			// The next login sends the stored passport back.
			assertArrayEquals("sid=1;user=guest".getBytes(), logins.get(1).passport);
			assertNull("holds passport and blob: empty header text", logins.get(1).text);
		}
	}

	/** Issue 20: a frame whose body the end of the stream cuts short is not handed on as whole. */
	@Test
	public void aFrameCutShortByTheEndOfTheStreamIsDropped() throws Exception {
		SocketConnector c = new SocketConnector();
		c.input = new ByteArrayInputStream("\u00FD\u00FD\u00FD\u00FD00000004\0abcd\u00FD\u00FD\u00FD\u00FD00000010\0abcde"
				.getBytes(StandardCharsets.ISO_8859_1));
		List<Integer> got = new Vector<>();
		c.setSink((data, offset, length) -> got.add(length));
		// The reader starts at status 4; reaching 6 shows the end of the stream was handled.
		c.setStatus(4);
		c.startReading();
		assertTrue(Driver.waitFor(() -> c.getStatus() == 6, 5000));
		// Only the whole first body, length 4, reaches the sink.
		assertEquals(Arrays.asList(4), got);
	}
}

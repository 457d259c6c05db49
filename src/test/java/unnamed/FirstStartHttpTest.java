package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;

/**
 * Issue 4: the first start over HTTP (connection type 3); issue 10, job 1: the "config" record keeps the
 * chosen type and server, and the next start connects with them at once.
 */
@RunWith(AppRunner.class)
public class FirstStartHttpTest {
	@Test
	public void firstStartOverHttpLogsInAndTheSavedChoiceConnectsAtOnce() throws Exception {
		try (QuoteServer server = new QuoteServer().start()) {
			Hexin hexin = Driver.firstStart("http");
			// Read before the home page appears, while the connection is still being made.
			assertEquals("正在以http方式连接服务器...", ((SplashController) Hexin.getLoader()).mainController.statusText);
			assertTrue(FirstStartSocketTest.showsHome(hexin));
			// The 0x70000 request is the login; the first one must have come over HTTP.
			assertTrue(server.received(0x70000).get(0).overHttp);
			// the record is UTF-16LE text with every even byte toggled by 0x24 (AppConfig.xorBytes)
			String config = new String(AppConfig.xorBytes(RecordBuffer.loadRecords("config")), "UTF-16LE");
			assertTrue(config, config.contains("BLOCKSOCKET=3") && config.contains("SELECTSERVER=0"));

			hexin.exitApp();
			Activity again = Driver.launch();
			assertTrue(FirstStartSocketTest.showsHome(again));
			// No server list is shown, because the saved choice is used at once.
			assertNull("no server page", Driver.find(again, "127.0.0.1"));
			// One login per start.
			assertEquals(2, server.received(0x70000).size());
			assertTrue(server.received(0x70000).get(1).overHttp);
		}
	}

	/**
	 * Issue 20: the HTTP worker hands on no body cut short and survives a reply under four bytes, posting
	 * the next request; a disconnect ends it.
	 */
	@Test
	public void theHttpWorkerDropsBadRepliesAndEndsAtDisconnect() throws Exception {
		Activity statement = Driver.launch();
		Driver.click(statement, "同意");
		Hexin hexin = Driver.follow(statement);
		assertTrue("the bundled server list is read", Driver.waitFor(() -> Driver.find(hexin, "127.0.0.1") != null, 10000));
		AtomicInteger posts = new AtomicInteger();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", QuoteServer.HTTP_PORT), 0);
		http.createContext("/", e -> { // first 10 of 20 bytes, then 2 bytes
			boolean first = posts.incrementAndGet() == 1;
			// The header announces 20 bytes, but only 10 are written; the second reply has 2
			// bytes, under the four a reply needs.
			e.sendResponseHeaders(200, first ? 20 : 2);
			e.getResponseBody().write(new byte[] {(byte) 0x80, 0, 0, 0, 0x10, 0, 0, 0, 0, 0}, 0, first ? 10 : 2);
			e.close();
		});
		http.start();
		try {
			HttpSessionConnector c = new HttpSessionConnector();
			List<Integer> got = new Vector<>();
			// Records every length handed on; it must stay empty because neither reply is whole.
			c.setSink((data, offset, length) -> got.add(length));
			c.connect();
			// The same 16-byte request is sent twice, one POST each.
			RecordBuffer b = new RecordBuffer(16);
			b.write(new byte[16], 0, 16);
			c.handleRequest(b);
			c.handleRequest(b);
			// WAITING after both posts shows the worker outlived both bad replies and waits for
			// the next request.
			assertTrue(Driver.waitFor(() -> posts.get() == 2 && c.worker.getState() == Thread.State.WAITING, 5000));
			assertEquals(Arrays.asList(), got);
			c.disconnect();
			// The join is bounded so a worker that never ends fails at the next line instead of
			// hanging the run.
			c.worker.join(2000);
			assertFalse(c.worker.isAlive());
		} finally {
			http.stop(0);
		}
	}
}

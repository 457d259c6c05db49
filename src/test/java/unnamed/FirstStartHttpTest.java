package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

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
			assertEquals("正在以http方式连接服务器...", ((SplashController) Hexin.getLoader()).view.statusText);
			assertTrue(FirstStartSocketTest.showsHome(hexin));
			assertTrue(server.received(0x70000).get(0).overHttp);
			// the record is UTF-16LE text with every even byte toggled by 0x24 (AppConfig.xorBytes)
			String config = new String(AppConfig.xorBytes(RecordBuffer.loadRecords("config")), "UTF-16LE");
			assertTrue(config, config.contains("BLOCKSOCKET=3") && config.contains("SELECTSERVER=0"));

			hexin.exitApp();
			Activity again = Driver.launch();
			assertTrue(FirstStartSocketTest.showsHome(again));
			assertNull("no server page", Driver.find(again, "127.0.0.1"));
			assertEquals(2, server.received(0x70000).size());
			assertTrue(server.received(0x70000).get(1).overHttp);
		}
	}
}

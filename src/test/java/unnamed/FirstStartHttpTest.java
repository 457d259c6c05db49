package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;

/** Issue 4: the first start over HTTP (connection type 3). */
@RunWith(AppRunner.class)
public class FirstStartHttpTest {
	@Test
	public void firstStartOverHttpLogsIn() throws Exception {
		try (QuoteServer server = new QuoteServer().start()) {
			Hexin hexin = Driver.firstStart("http");
			assertEquals("正在以http方式连接服务器...", ((SplashController) Hexin.getLoader()).view.statusText);
			assertTrue(FirstStartSocketTest.showsHome(hexin));
			assertTrue(server.received(0x70000).get(0).overHttp);
			assertEquals(3, AppConfig.connType);
		}
	}
}

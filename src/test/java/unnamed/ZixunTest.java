package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;

/** Issue 10, job 6: the bundled custom info items (customzixun, zixun_*) name the children of their parent grid. */
@RunWith(AppRunner.class)
public class ZixunTest {
	@Test
	public void theInfoGridShowsTheConfiguredNameAndItOpensItsPage() throws Exception {
		try (QuoteServer server = new QuoteServer().start()) {
			Hexin hexin = Driver.firstStart("tcp");
			assertTrue(FirstStartSocketTest.showsHome(hexin));
			// The captions checked below come from the bundled items, so their presence is
			// asserted first.
			assertTrue(AppConfig.hasZixunItems());
			Driver.tapIcon(hexin, "资讯中心");
			// The grid shows exactly these two children, in this order.
			assertTrue(Driver.waitFor(() -> IconGridTest.captions(hexin).equals(Arrays.asList("今日要闻", "自选资讯")), 5000));
			Driver.tapIcon(hexin, "自选资讯");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("某公司发布年度报告，净利润同比增长百分之十二。"), 5000));
			assertEquals(1, IconGridTest.opened(server, "notice_open").size());
		}
	}
}

package unnamed;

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

/** Issue 6, job 3: the text page (TextPage) filled by the stand-in's type-1 reply, with its button bar. */
@RunWith(AppRunner.class)
public class TextPageTest {
	@Test
	public void theReplysTitleAndTextShowWithThePagesButtons() throws Exception {
		try (QuoteServer server = new QuoteServer(IconGridTest.news(
				"1|早盘综述|沪指高开百分之零点三。",
				"3|系统公告|周六升级，暂停服务两小时。\\n请提前安排交易。")).start()) {
			Hexin hexin = IconGridTest.openGuide();
			Driver.tapIcon(hexin, "服务公告");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("今日要闻"), 5000));
			assertEquals(Arrays.asList("系统公告", "周六升级，暂停服务两小时。\n请提前安排交易。", "今日要闻", "公司公告"),
					Driver.texts(hexin));
			List<Request> requests = IconGridTest.opened(server, "bulletin_open");
			assertEquals(1, requests.size());
			assertEquals(server.answers.pages.indexOf("bulletin"), requests.get(0).lastPage);

			Driver.click(hexin, "今日要闻");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("沪指高开百分之零点三。"), 5000));
			assertEquals("早盘综述", Driver.texts(hexin).get(0));
			assertEquals(1, IconGridTest.opened(server, "news_open").size());
		}
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListAdapter;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;

/** Issue 6, job 2: the list page (StockListPage) of the stand-in's [guide_list]. */
@RunWith(AppRunner.class)
public class ListPageTest {
	static List<String> rows(Hexin hexin) {
		// Each row is its adapter item as text.
		ListAdapter adapter = Driver.list(hexin.getWindow().getDecorView()).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getItem(i)));
		return out;
	}

	@Test
	public void oneRowPerChildLabelATapOpensThatChildAndBackReturnsToTheList() throws Exception {
		try (QuoteServer server = new QuoteServer(IconGridTest.news("2|停牌公告|某股份明日停牌一天。")).start()) {
			Hexin hexin = IconGridTest.openGuide();
			Driver.tapIcon(hexin, "资讯目录");
			assertEquals("资讯目录", Driver.texts(hexin).get(0));
			// One row per child label, in child order.
			assertEquals(Arrays.asList("服务公告", "今日要闻", "公司公告"), rows(hexin));
			// The list, like the grid, is built with no navigation request.
			assertEquals("the list needs no server data", 0, server.received(0x10000).size());

			Driver.tapRow(hexin, "公司公告");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("某股份明日停牌一天。"), 5000));
			assertEquals("停牌公告", Driver.texts(hexin).get(0));
			// Exactly one navigation request for the notice_open block.
			assertEquals(1, IconGridTest.opened(server, "notice_open").size());

			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			assertEquals(Arrays.asList("服务公告", "今日要闻", "公司公告"), rows(hexin));
			// The second back returns to the grid, not to the home page.
			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			assertEquals("back on the grid, not on the home page", IconGridTest.GUIDE, IconGridTest.captions(hexin));
		}
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import app.AppRunner;
import app.Driver;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.IconItem;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;
import stub.Request;

/** Issue 6, job 1: the icon grid (IconPage) of the stand-in's [guide] page. */
@RunWith(AppRunner.class)
public class IconGridTest {
	/**
	 * Grid order; the index matches the pictures array in the test.
	 */
	static final List<String> GUIDE = Arrays.asList("资讯目录", "服务公告", "工具箱", "风险提示", "盘后数据");

	/** A data folder holding only news.txt with these rows (id|title|text[|notice]). */
	static Path news(String... rows) throws IOException {
		// A fresh folder per call, so rows from other tests never mix in.
		Path dir = Files.createTempDirectory("news");
		// One row per line, written as UTF-8.
		Files.write(dir.resolve("news.txt"), Arrays.asList(rows), StandardCharsets.UTF_8);
		return dir;
	}

	/** A first start over the socket, then a tap on the home grid's 服务指南: the [guide] grid. */
	static Hexin openGuide() {
		Hexin hexin = Driver.firstStart("tcp");
		// Waits for the home grid before tapping, then for the whole guide grid.
		assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("服务指南"), 15000));
		Driver.tapIcon(hexin, "服务指南");
		assertTrue(Driver.waitFor(() -> captions(hexin).equals(GUIDE), 5000));
		return hexin;
	}

	/**
	 * Captions in the order Driver.icons returns them.
	 */
	static List<String> captions(Activity a) {
		List<String> out = new ArrayList<>();
		for (IconItem icon : Driver.icons(a)) out.add(Driver.label(icon));
		return out;
	}

	/** The caption of the highlighted icon. */
	static String highlighted(Activity a) {
		String found = null;
		for (IconItem icon : Driver.icons(a))
			if (icon.isFocused()) {
				// A second focused icon fails here: at most one highlight.
				assertEquals("one highlight", null, found);
				found = Driver.label(icon);
			}
		// Null when no icon has the focus.
		return found;
	}

	/** The stand-in's navigation requests for the block named action, with the page each names. */
	static List<Request> opened(QuoteServer server, String action) {
		List<Request> out = new ArrayList<>();
		for (Request r : server.received(0x10000))
			if (r.index() == server.answers.pages.indexOf(action)) out.add(r);
		return out;
	}

	/**
	 * Reads the private field "icon" by reflection, so renaming that field breaks this helper.
	 */
	private static Bitmap picture(IconItem icon) throws ReflectiveOperationException {
		Field f = IconItem.class.getDeclaredField("icon");
		f.setAccessible(true);
		return (Bitmap) f.get(icon);
	}

	@Test
	public void gridShowsCaptionsAndIconsKeysMoveTheHighlightAndCentreOpensTheChild() throws Exception {
		try (QuoteServer server = new QuoteServer(news("3|系统公告|周六升级，暂停服务两小时。")).start()) {
			Hexin hexin = openGuide();
			// The grid comes from the stored page table alone, with no navigation request.
			assertEquals("the grid needs no server data", 0, server.received(0x10000).size());
			int[] pictures = {R.drawable.a131, R.drawable.a132, R.drawable.a133, R.drawable.a134, R.drawable.a135};
			List<IconItem> icons = Driver.icons(hexin);
			for (int i = 0; i < pictures.length; i++)
				assertTrue(GUIDE.get(i), picture(icons.get(i)).sameAs(BitmapFactory.decodeResource(hexin.getResources(), pictures[i])));

			// portrait: three columns, so 风险提示 and 盘后数据 make the second row
			assertEquals("资讯目录", highlighted(hexin));
			// Up on the top row leaves the highlight where it is.
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_UP);
			assertEquals("资讯目录", highlighted(hexin));
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_RIGHT);
			assertEquals("服务公告", highlighted(hexin));
			// Down from the second column of row one lands on the second column of row two.
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_DOWN);
			assertEquals("盘后数据", highlighted(hexin));
			// Right on the last icon stays there.
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_RIGHT);
			assertEquals("the last icon", "盘后数据", highlighted(hexin));
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_LEFT);
			assertEquals("风险提示", highlighted(hexin));
			// Up returns to the first row, then right moves to its second column.
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_UP);
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_RIGHT);
			assertEquals("服务公告", highlighted(hexin));

			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_CENTER);
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("周六升级，暂停服务两小时。"), 5000));
			List<Request> requests = opened(server, "bulletin_open");
			assertEquals(1, requests.size());
			// The request's lastPage names the bulletin page it came from.
			assertEquals(server.answers.pages.indexOf("bulletin"), requests.get(0).lastPage);
			// The opened page's first text is the notice title from news.txt.
			assertEquals("系统公告", Driver.texts(hexin).get(0));
		}
	}
}

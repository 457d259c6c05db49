package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;
import stub.Wire;

/**
 * Issue 10, job 4: a page table over 40960 bytes is stored in "resource", "resource~1", ... and the next
 * start builds its pages from the stored copy, whole.
 */
@RunWith(AppRunner.class)
public class BigRecordTest {
	@Test
	public void aBlobOverOneStoreIsSavedAndReadBackWhole() throws Exception {
		// three text pages of 20 KB each (one page's data must stay under 32 KB)
		StringBuilder pages = new StringBuilder("version = 7\n[home]\nkind = list\ncode = 1000\nname = 首页\nchildren = p1, p2, p3\n");
		// Keeps the last page's text for the check after the restart.
		String text = "";
		for (int p = 1; p <= 3; p++) {
			StringBuilder t = new StringBuilder();
			// Each entry like "第1页0000" is 11 bytes in UTF-8 (two 3-byte characters, five digits):
			// 1700 × 11 = 18700 bytes a page, about 56 KB for three, above the 40960 of one store.
			for (int i = 0; i < 1700; i++) t.append(String.format("第%d页%04d", p, i));
			text = t.append("完").toString();
			pages.append("[p" + p + "]\nkind = action\ntarget = t" + p + "\ncode = " + (1000 + p) + "\nlabel = 长文" + p + "\n");
			pages.append("[t" + p + "]\nkind = text\ncode = " + (1010 + p) + "\nname = 长文" + p + "\ntext = " + text + "\n");
		}
		String last = text;
		Path data = Driver.dataDir("pages.txt", pages.toString());
		try (QuoteServer server = new QuoteServer(data).start()) {
			Hexin hexin = Driver.firstStart("tcp");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("长文3"), 15000));
			byte[] blob = server.answers.pages.blob();
			// Only a blob over 40960 bytes is split, so "resource~1" must exist.
			assertTrue(blob.length > 40960);
			assertTrue(Arrays.asList(RecordStore.listTables()).contains("resource~1"));
			// Loading "resource" joins the parts back into the server's exact bytes.
			assertArrayEquals(blob, RecordBuffer.loadRecords("resource"));
			hexin.exitApp();

			Hexin again = (Hexin) Driver.launch();
			assertTrue(Driver.waitFor(() -> Driver.texts(again).contains("长文3"), 15000));
			// The second 0x70000 request, from the restart, carries no text.
			assertNull("the client holds passport and blob", server.received(0x70000).get(1).text);
			Driver.tapRow(again, "长文3");
			assertTrue(Driver.waitFor(() -> Driver.texts(again).contains(last), 5000));
		}
	}

	/** Issue 19: a page patch replaces a page kept at load (type 47) and its added page is found by its type; a null string keeps its length. */
	@Test
	public void aPagePatchIsSeenAndANullStringReadsBackAsNull() throws Exception {
		// A stored table holding one page, id 0x1000000, of type 47.
		ResourceCache.data = new Wire().str("1").u16(0).u16(1).u32(0x1000000).u16(47).u16(0).str("首页").str("首页").u16(0).toBytes();
		ResourceCache cache = new ResourceCache();
		// The patch holds two pages: the first replaces the kept page with type 48, the second,
		// added below, is new with type 1234.
		Wire patch = new Wire().u16(2).u32(0x1000000).u16(48).u16(0).str("新").str("新").u16(0);
		assertTrue(cache.insertPage(0, new ByteArrayInputStream(patch.u32(0x1000000).u16(1234).u16(0).str("加").str("加").u16(0).toBytes())));
		assertEquals(48, cache.getPage(0).type);
		// The added page goes after the kept one, at index 1.
		assertEquals(1, cache.indexOf(1234));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null must read back as null, not "", and take up room so the next string still reads
		// correctly.
		RecordBuffer.writeString(out, null);
		RecordBuffer.writeString(out, "ab");
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		assertNull(RecordBuffer.readString(in));
		assertEquals("ab", RecordBuffer.readString(in));
	}
}

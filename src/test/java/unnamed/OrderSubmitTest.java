package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.LabelEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stub.QuoteServer;
import stub.Request;

/** Issue 9, job 3: the order submit sends every flagged control's value; the stand-in answers from them. */
@RunWith(AppRunner.class)
public class OrderSubmitTest {
	@Test
	public void submitSendsTheFlaggedValuesAndShowsTheVerdict() throws Exception {
		try (QuoteServer server = new QuoteServer(LinkedOrderFormTest.data()).start()) {
			Hexin hexin = LinkedOrderFormTest.openOrder();
			assertEquals("price takes numbers", InputType.TYPE_CLASS_NUMBER,
					Driver.field(hexin, "委托价格:").getInputType() & InputType.TYPE_MASK_CLASS);
			Driver.type(Driver.field(hexin, "证券代码:"), "600001");
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "证券名称: 示例银行") != null, 6000));
			Driver.type(Driver.field(hexin, "委托数量:"), "2000");
			Driver.click(hexin, "下单");
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "委托已受理,合同号1: 买入 示例银行(600001) 2000股,价格12.50元,金额25000.00元。") != null, 6000));
			// get(1) takes the second request of this type, which is the order, not the one before
			// it.
			Request submit = server.received(0x50000).get(1);
			// Only the flagged controls' values are sent. The map's toString fixes this exact text
			// and its order.
			assertEquals("{0=0, 1=600001, 3=12.50, 5=2000}", submit.values.toString());
			// 12.50 × 2000 = 25000.00, which the server keeps in field 4 of account 10001.
			assertEquals("25000.00", server.answers.forms.accounts.get("10001")[4]);

			Driver.click(hexin, "确定");
			Driver.type(Driver.field(hexin, "委托数量:"), "300");
			Driver.click(hexin, "下单");
			assertTrue("a second order gets its own verdict", Driver.waitFor(() -> Driver.find(hexin,
					"委托已受理,合同号2: 买入 示例银行(600001) 300股,价格12.50元,金额3750.00元。") != null, 6000));
		}
	}

	/** Issue 22: an edit row's data without a prefix or without any newline; a label colour keeps its parts. */
	@Test
	public void editRowsSplitDataWithoutPrefixOrNewlineAndColoursKeepTheirParts() {
		LabelEdit row = new LabelEdit(RuntimeEnvironment.getApplication());
		// Data with no prefix keeps its leading newline and comes back unchanged.
		row.SetData("\n600001\n");
		assertEquals("\n600001\n", row.GetData());
		// Data without any newline gets two appended, so it still splits into three parts.
		row.SetData("证券代码:");
		assertEquals("证券代码:\n\n", row.GetData());
		// The 0xff alpha byte is added and the RGB parts are kept: 0x123456 becomes 0xff123456.
		assertEquals(0xff123456, PageStyles.toRgbColor(0x123456));
	}
}

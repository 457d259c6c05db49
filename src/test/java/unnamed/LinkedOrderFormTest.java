package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Spinner;

import app.AppRunner;
import app.Driver;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;
import stub.Request;

/**
 * Issue 9, job 2: on the order form the linked direction list and the fields that send by themselves
 * (code: on reaching its length; price: on change) ask the stand-in, whose replies fill the others.
 */
@RunWith(AppRunner.class)
public class LinkedOrderFormTest {
	/** Test data: one stock whose previous close is 12.00 and price now 12.50; account 10001 holds 1500 shares and 50000 yuan. */
	static Path data() throws Exception {
		// The buyable counts follow from the 50000 yuan: 50000 / 12.50 = 4000 shares, 50000 /
		// 10.00 = 5000.
		return Driver.dataDir("stocks.txt", "600001|示例银行|stock\n",
				"daily.txt", "600001|20260105|11.80|12.10|11.70|12.00|1000|12000\n600001|20260106|12.00|12.60|12.00|12.50|1000|12500\n",
				"minute.txt", "600001|0931|12.30|600\n600001|0932|12.50|400\n",
				"accounts.txt", "10001|123456|资金账号|张三|50000.00|10657001001\n", "holdings.txt", "10001|600001|1500\n");
	}

	/** Logs in and opens the order form. */
	static Hexin openOrder() {
		Hexin hexin = PasswordMobileFormTest.login("10001", "123456");
		Driver.tap(hexin, "委托下单");
		assertTrue(Driver.waitFor(() -> Driver.find(hexin, "证券代码:") != null, 10000));
		return hexin;
	}

	static Spinner directions(Activity a) {
		// The direction list is the first child of ctrlLayout.
		return (Spinner) ((ViewGroup) a.findViewById(R.id.ctrlLayout)).getChildAt(0);
	}

	static List<String> changes(QuoteServer server) {
		List<String> list = new ArrayList<>();
		// Each 0x40000 request's values rendered by toString, e.g. "{1=600001}".
		for (Request r : server.received(0x40000)) list.add(r.values.toString());
		return list;
	}

	@Test
	public void linkedListAndSelfSendingFieldsFillTheForm() throws Exception {
		try (QuoteServer server = new QuoteServer(data()).start()) {
			Hexin hexin = openOrder();
			Spinner directions = directions(hexin);
			assertEquals("卖出", directions.getAdapter().getItem(1));
			// Six digits reach the code's length, so the field sends by itself.
			Driver.type(Driver.field(hexin, "证券代码:"), "600001");
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "证券名称: 示例银行") != null, 6000));
			// The price is filled with the latest minute price, 12.50.
			assertEquals("12.50", Driver.field(hexin, "委托价格:").getText().toString());
			assertTrue(Driver.find(hexin, "可买数量: 4000股") != null);

			directions.setSelection(1);
			// Selling shows the 1500 shares held instead of the buyable count.
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "可卖数量: 1500股") != null, 6000));
			directions.setSelection(0);
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "可买数量: 4000股") != null, 6000));
			Driver.type(Driver.field(hexin, "委托价格:"), "10.00");
			assertTrue(Driver.waitFor(() -> Driver.find(hexin, "可买数量: 5000股") != null, 6000));
			// One request per change, in order: the code, direction 1, direction back to 0, then
			// the price.
			assertEquals(List.of("{1=600001}", "{0=1}", "{0=0}", "{3=10.00}"), changes(server));
		}
	}
}

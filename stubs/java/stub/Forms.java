/*
 * Stand-in for the quote/trading server (the real one cannot be had): the trading forms. It builds
 * the form definitions of stubs/pages.txt (PROTOCOL.md §6.7) and answers the form requests (opening,
 * control changes, submits) from the submitted values and its own accounts, holdings and links
 * (accounts.txt, holdings.txt, links.txt in the data folder), encrypted as §7 says when the request was.
 */
package stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class Forms {
	/** Accounts by number: {account, password, type, name, cash, SMS number of the account's branch}. */
	public final Map<String, String[]> accounts = new LinkedHashMap<>();
	/** Shares held, by account, then by stock code. */
	public final Map<String, Map<String, Long>> holdings = new HashMap<>();
	/** Link URLs by id. */
	public final Map<String, String> links = new HashMap<>();
	public final Secure secure;
	/** The account of the last good login; null before one. */
	public String account;
	/** The order form's values from its control changes, by control index. */
	private final Map<Integer, String> order = new HashMap<>();
	private final Pages pages;
	private final Market market;
	private int orders;

	public Forms(Pages pages, Market market) {
		this.pages = pages;
		this.market = market;
		try {
			secure = new Secure(Paths.get("stubs", "rsa.key"));
			for (String[] row : Market.rows(market.dir.resolve("accounts.txt"))) accounts.put(row[0], row);
			for (String[] row : Market.rows(market.dir.resolve("holdings.txt")))
				holdings.computeIfAbsent(row[0], k -> new HashMap<>()).put(row[1], Long.parseLong(row[2]));
			for (String[] row : Market.rows(market.dir.resolve("links.txt"))) links.put(row[0], row[1]);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The control type of control i of a form page: kind bits | the flags written in its line. */
	static int type(Map<String, String> page, int i) {
		String[] c = page.get("ctrl" + i).split(" ", 3);
		int kind = c[0].equals("list") ? 0x10000000 : c[0].equals("edit") ? 0x20000000 : c[0].equals("button") ? 0x40000000 : 0;
		return kind | (int) Long.parseLong(c[1].replace("0x", ""), 16);
	}

	/** The initial text of control i ("prefix\ntext\nsuffix" for an edit). */
	static String text(Map<String, String> page, int i) {
		String[] c = page.get("ctrl" + i).split(" ", 3);
		return c.length < 3 ? "" : c[2].replace("\\n", "\n");
	}

	/** The form definition (entry data): count, focus, then each control's type, frame and text. */
	static byte[] definition(Map<String, String> page) {
		int count = 0;
		while (page.containsKey("ctrl" + count)) count++;
		Wire w = new Wire().u8(count).u8(Integer.parseInt(page.getOrDefault("focus", "0")));
		for (int i = 0; i < count; i++) w.u32(type(page, i)).u32(0).u32(0).str(text(page, i)).u16(0);
		return w.toBytes();
	}

	/** True for the requests the forms answer: encrypted ones, control changes, submits, and opening a page with a service. */
	public boolean serves(Request r) {
		if ((r.type & 0x30000000) != 0 || r.kind() == 0x40000 || r.kind() == 0x50000) return true;
		Map<String, String> target = pages.get(pages.target(r.index()));
		return r.kind() == 0x10000 && target != null && target.containsKey("service");
	}

	public List<byte[]> answer(Request r) {
		int crypt = r.type & 0x30000000;
		byte[] plain = secure.open(r);
		int at = crypt == 0x20000000 ? 2 : crypt == 0x10000000 ? 6 : 0;
		byte[] reply;
		switch (r.kind()) {
		case 0x10000: reply = open(r, pages.target(r.index()) == 0xFFF0 ? r.lastPage : pages.target(r.index())); break;
		case 0x40000: {
			int i = plain[at + 1] & 0xFF;
			r.values.put("" + i, value(plain, at + 3));
			reply = change(r, r.index(), i, r.values.get("" + i));
			break;
		}
		case 0x50000: {
			for (int k = 0, n = plain[at] & 0xFF, p = at + 2; k < n; k++, p += 3 + 2 * Wire.u16(plain, p + 1))
				r.values.put("" + (plain[p] & 0xFF), value(plain, p + 1));
			reply = submit(r, r.lastPage);
			break;
		}
		default: reply = Answers.header(r.seq, 5, 0xFFFE, new byte[0]);
		}
		List<byte[]> replies = new ArrayList<>();
		// An RSA request is answered first with a new session key sealed with the fold of its plaintext (a
		// reply that switches the page makes the client drop later frames of the same request), then with
		// the answer sealed with the new key. Over HTTP (one reply per post) the fold stays the key.
		if (crypt == 0x20000000 && !r.overHttp) replies.add(secure.newKey(r.seq));
		replies.add(crypt == 0 ? reply : secure.seal(reply));
		return replies;
	}

	private static String value(byte[] b, int off) {
		return new String(b, off + 2, 2 * Wire.u16(b, off), StandardCharsets.UTF_16LE);
	}

	/** Opening page t (the client's page on screen for "current"): the login's account types, the order form's directions, a link to open, or an acknowledgement. */
	private byte[] open(Request r, int t) {
		Map<String, String> page = pages.get(t);
		switch (page == null ? "" : String.valueOf(page.get("service"))) {
		case "login": return fill(r, t, 0, String.join("\n", types()));
		case "order":
			order.clear();
			order.put(0, "0");
			return fill(r, t, 0, "买入\n卖出");
		case "contract":
			return Answers.header(r.seq, 0x41, 0xFFFE, new Wire().str(page.get("name"))
					.str(links.get(page.get("link")) + (account == null ? "" : "?account=" + account)).toBytes());
		default: return Answers.header(r.seq, 5, 0xFFFE, new Wire().toBytes());
		}
	}

	/** A kind-3 reply filling controls of form t: pairs of control index and value (a list's items, a label's text, an edit's text). */
	private byte[] fill(Request r, int t, Object... pairs) {
		Map<String, String> page = pages.get(t);
		Wire w = new Wire().u8(pairs.length / 2).u8(0);
		for (int k = 0; k < pairs.length; k += 2) {
			int i = (Integer) pairs[k];
			String v = (String) pairs[k + 1];
			if (type(page, i) >>> 28 == 2) {
				String[] parts = text(page, i).split("\n", -1);
				v = parts[0] + "\n" + v + "\n" + parts[2];
			}
			w.u8(i).u32(type(page, i)).str(v);
		}
		return Answers.header(r.seq, 3, t, w.toBytes());
	}

	/** The order form's control i changed to v: fills the name, price and the quantity available. */
	private byte[] change(Request r, int form, int i, String v) {
		order.put(i, v);
		if (i != 1) return fill(r, form, 4, available());
		String[] stock = market.stocks.get(v);
		if (stock == null) {
			order.remove(1);
			return fill(r, form, 2, "证券名称: 无此证券", 4, available());
		}
		order.put(3, String.format("%.2f", market.today(v).close));
		return fill(r, form, 2, "证券名称: " + stock[1], 3, order.get(3), 4, available());
	}

	/** "可买数量"/"可卖数量" for the order form's direction, code and price: cash / price in lots of 100, or the shares held. */
	private String available() {
		boolean sell = "1".equals(order.get(0));
		String code = order.get(1);
		double price = order.get(3) == null || order.get(3).isEmpty() ? 0 : Double.parseDouble(order.get(3));
		if (account == null || code == null || (!sell && price <= 0)) return sell ? "可卖数量: --" : "可买数量: --";
		if (sell) return "可卖数量: " + held(code) + "股";
		return "可买数量: " + (long) (Double.parseDouble(accounts.get(account)[4]) / price / 100) * 100 + "股";
	}

	private long held(String code) {
		return holdings.getOrDefault(account, new HashMap<>()).getOrDefault(code, 0L);
	}

	private byte[] alert(Request r, int form, String text) {
		return Answers.header(r.seq, 0x11, form, new Wire().str(pages.get(form).get("name")).str(text).toBytes());
	}

	/** A submit of form f: checks the values against the accounts and holdings and answers with the verdict. */
	private byte[] submit(Request r, int f) {
		Map<String, String> v = r.values;
		switch (pages.get(f).get("service")) {
		case "login": {
			String[] a = accounts.get(v.get("2"));
			if (a == null) return alert(r, f, "账号" + v.get("2") + "不存在。");
			if (!a[2].equals(types().get(Integer.parseInt(v.get("0"))))) return alert(r, f, "账号" + a[0] + "的账户类型是" + a[2] + "。");
			if (!a[1].equals(v.get("3"))) return alert(r, f, "交易密码错误,请重新输入。");
			account = a[0];
			return Answers.header(r.seq, 5, pages.target(r.index()), new byte[0]);
		}
		case "order": return alert(r, f, order(v));
		case "password": {
			String[] a = accounts.get(account);
			if (!a[1].equals(v.get("1"))) return alert(r, f, "原密码错误,密码未修改。");
			a[1] = v.get("2");
			return alert(r, f, "账号" + a[0] + "的交易密码已修改。");
		}
		case "mobile": {
			String[] a = accounts.get(account);
			return Answers.header(r.seq, 0x31, f, new Wire().str(a[5]).str("BDSJ " + a[0] + " " + v.get("1")).toBytes());
		}
		default: return alert(r, f, "");
		}
	}

	/** The account types, each once, in the order of the accounts. */
	private List<String> types() {
		LinkedHashSet<String> types = new LinkedHashSet<>();
		for (String[] a : accounts.values()) types.add(a[2]);
		return new ArrayList<>(types);
	}

	/** The verdict on an order: direction, code, price, quantity against the price limits, the cash and the shares held. */
	private String order(Map<String, String> v) {
		boolean sell = "1".equals(v.get("0"));
		String code = v.get("1");
		String[] stock = market.stocks.get(code);
		if (stock == null) return "无此证券: " + code;
		double price = v.get("3").isEmpty() ? 0 : Double.parseDouble(v.get("3"));
		long qty = v.get("5").isEmpty() ? 0 : Long.parseLong(v.get("5"));
		double prev = market.prevClose(code);
		double low = Math.round(prev * 90) / 100.0, high = Math.round(prev * 110) / 100.0;
		if (price < low || price > high) return String.format("委托价格%.2f超出涨跌停范围%.2f-%.2f。", price, low, high);
		if (qty <= 0 || !sell && qty % 100 != 0) return "买入数量须为100股的整数倍。";
		String[] a = accounts.get(account);
		double cash = Double.parseDouble(a[4]), amount = price * qty;
		if (!sell && amount > cash) return String.format("可用资金不足: 需%.2f元,可用%.2f元。", amount, cash);
		if (sell && qty > held(code)) return "可卖数量不足: 持有" + held(code) + "股。";
		a[4] = String.format("%.2f", sell ? cash + amount : cash - amount);
		holdings.computeIfAbsent(account, k -> new HashMap<>()).merge(code, sell ? -qty : qty, Long::sum);
		return String.format("委托已受理,合同号%d: %s %s(%s) %d股,价格%.2f元,金额%.2f元。", ++orders, sell ? "卖出" : "买入",
				stock[1], code, qty, price, amount);
	}
}

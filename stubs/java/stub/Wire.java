/*
 * Stand-in for the quote/trading server (the real one cannot be had): little-endian writer and reader
 * for the client's wire format (shared/PROTOCOL.md §0).
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Builds little-endian bodies: u8, u16, u32, STR (u16 count + UTF-16LE), BYTES and packed decimals. */
public class Wire {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public Wire u8(int v) { out.write(v); return this; }

	public Wire u16(int v) { out.write(v); out.write(v >> 8); return this; }

	public Wire u32(int v) { u16(v & 0xFFFF); return u16(v >>> 16); }

	public Wire str(String s) {
		u16(s.length());
		for (char c : s.toCharArray()) u16(c);
		return this;
	}

	public Wire bytes(byte[] b) { u16(b.length); return raw(b); }

	public Wire raw(byte[] b) { out.write(b, 0, b.length); return this; }

	/** A fixed-width field of w bytes holding the string as UTF-16LE, zero-padded. */
	public Wire fixed(String s, int w) {
		byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
		for (int i = 0; i < w; i++) out.write(i < b.length ? b[i] : 0);
		return this;
	}

	public int size() { return out.size(); }

	public byte[] toBytes() { return out.toByteArray(); }

	/**
	 * Packed decimal: digits in bits 0-26, minus in bit 27, bits 28-30 the count of decimals with bit 31
	 * set; a whole number has bit 31 clear (bits 28-30 then count trailing zeros).
	 */
	public static int packed(double value, int decimals) {
		long digits = Math.round(Math.abs(value) * Math.pow(10, decimals));
		while (digits >= (1 << 27)) { digits = (digits + 5) / 10; decimals--; }
		int v = (int) digits | (value < 0 ? 1 << 27 : 0);
		return decimals > 0 ? v | (decimals << 28) | 0x80000000 : v | (-decimals << 28);
	}

	public static int u16(byte[] b, int off) { return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8; }

	public static int u32(byte[] b, int off) { return u16(b, off) | u16(b, off + 2) << 16; }

	/** Reads a STR at off; returns null for a zero count. */
	public static String str(byte[] b, int off) {
		int n = u16(b, off);
		return n == 0 ? null : new String(b, off + 2, 2 * n, StandardCharsets.UTF_16LE);
	}
}

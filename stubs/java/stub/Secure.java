/*
 * Stand-in for the quote/trading server (the real one cannot be had): the encryption of secured
 * requests and their replies (PROTOCOL.md §7). The RSA private key matching the client's bundled
 * src/main/assets/pubkey.png is kept in stubs/rsa.key.
 */
package stub;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Secure {
	private final BigInteger n, d;
	private final SecureRandom random = new SecureRandom();
	/** The 16-byte DES key the client holds, as far as the stand-in knows; null before a secured request. */
	public byte[] key;

	public Secure(Path keyFile) throws IOException {
		BigInteger[] nd = new BigInteger[2];
		for (String line : Files.readAllLines(keyFile))
			if (line.startsWith("n=") || line.startsWith("d=")) nd[line.charAt(0) == 'n' ? 0 : 1] = new BigInteger(line.substring(2), 16);
		n = nd[0];
		d = nd[1];
	}

	/**
	 * The plaintext of a request's body after its 16-byte header: crypt header and payload. An RSA
	 * block is decrypted with the private key and its PKCS#1 type-2 padding stripped; the 16-byte fold
	 * of that plaintext becomes the key (the client takes it as its key on the first DES reply). A DES
	 * body is decrypted with the key held.
	 */
	public byte[] open(Request r) {
		switch (r.type & 0x30000000) {
		case 0x20000000: {
			byte[] m = new BigInteger(1, Arrays.copyOf(r.payload, 64)).modPow(d, n).toByteArray();
			byte[] block = new byte[64];
			System.arraycopy(m, Math.max(0, m.length - 64), block, Math.max(0, 64 - m.length), Math.min(64, m.length));
			int zero = 2;
			while (block[zero] != 0) zero++;
			byte[] plain = Arrays.copyOfRange(block, zero + 1, 64);
			key = new byte[16];
			for (int i = 0; i < plain.length; i++) key[i % 16] ^= plain[i];
			return plain;
		}
		case 0x10000000: return des(r.payload.clone(), Cipher.DECRYPT_MODE);
		default: return r.payload;
		}
	}

	/** A reply body encrypted with the key held: crypt bits set, payload zero-padded to 8 bytes. */
	public byte[] seal(byte[] body) {
		byte[] payload = des(Arrays.copyOf(Arrays.copyOfRange(body, 16, body.length), (body.length - 16 + 7) / 8 * 8),
				Cipher.ENCRYPT_MODE);
		return Answers.header(Wire.u32(body, 2), Wire.u32(body, 6) | 0x10000000, Wire.u16(body, 10), payload);
	}

	/** The kind-4 reply delivering a new random session key, sealed with the key held; the new key is held next. */
	public byte[] newKey(int seq) {
		byte[] next = new byte[16];
		random.nextBytes(next);
		byte[] reply = seal(Answers.header(seq, 4, 0xFFFE, next));
		key = next;
		return reply;
	}

	/** DES/ECB/NoPadding over key bytes 0..7, in place on whole 8-byte blocks. */
	private byte[] des(byte[] data, int mode) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(key, 0, 8, "DES"));
			c.doFinal(data, 0, data.length & ~7, data, 0);
			return data;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

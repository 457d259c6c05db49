package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Issue 24: pure text and number formatting in TextUtils. */
public class TextUtilsTest {
	@Test
	public void numbersRoundCarryAndPad() {
		// 11250 with 4 decimals is 1.1250, and its trailing 5 rounds up to 1.13. 1.9999 carries to
		// 2.00, and 12.34 is padded to four decimals.
		assertEquals("1.13", TextUtils.formatFixed(11250, 4, 2));
		assertEquals("2.00", TextUtils.formatFixed(19999, 4, 2));
		assertEquals("12.3400", TextUtils.formatFixed(1234, 2, 4));
		// The first field is not capped: 6000 gives 100:00.
		assertEquals("100:00", TextUtils.formatTime(6000, false));
	}

	@Test
	public void textReadingAndKeys() {
		StringBuffer line = new StringBuffer();
		// Reading from index 3 takes the empty line at 3-4 and returns 5, the index after its
		// CRLF.
		assertEquals(5, TextUtils.readLine(line, "a\r\n\r\nb\r\n", 3, 8));
		assertEquals("", line.toString());
		assertNull(TextUtils.extractTag("abc</x>", "x"));
		assertEquals("js", TextUtils.digitForCode(38) + TextUtils.digitForCode(47));
	}
}

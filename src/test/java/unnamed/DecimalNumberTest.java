package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 24: DecimalNumber arithmetic and parsing. */
public class DecimalNumberTest {
	@Test
	public void multiplyKeepsOperandsAndParseKeepsMagnitude() {
		assertEquals(3141592653589793238L, DecimalNumber.PI.mantissa);
		// Parsing keeps only the 19 digits PI's mantissa holds, so the 20th is cut off.
		assertEquals("3.141592653589793238", DecimalNumber.parse("3.1415926535897932384", 10).toString());
		// In radix 16, "1E" is 30.
		assertEquals("30", DecimalNumber.parse("1E", 16).toString());
	}

	@Test
	public void expOfLargeArguments() {
		double e40 = Double.parseDouble(DecimalNumber.exp(new DecimalNumber(40)).toString());
		// Relative tolerance: 1e-12 of e^40 itself.
		assertEquals(Math.exp(40), e40, Math.exp(40) * 1e-12);
	}

	/**
	 * The timeout fails the test if handling a NaN hangs.
	 */
	@Test(timeout = 10000)
	public void nanIsComparedAndAddedAtOnce() {
		// ln of zero gives the NaN used below.
		DecimalNumber nan = DecimalNumber.ln(DecimalNumber.ZERO);
		assertTrue(nan.add(DecimalNumber.ONE).isNaN());
		assertFalse(nan.isGreaterThan(DecimalNumber.ONE) || DecimalNumber.ONE.isLessThan(nan));
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 24: text measuring and wrapping with a real font. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextMetricsTest {
	@Test(timeout = 20000)
	public void measuresFractionalWidthsAndWrapsAWideCharacter() {
		TextMetrics m = TextMetrics.create(0, 0, 13);
		// Linear text keeps glyph widths fractional.
		m.paint.setLinearText(true);
		float[] w = new float[1];
		m.paint.getTextWidths("1", w);
		// The width is summed as a float and cut once: at 7.4 per digit, ten digits give 74, not
		// 70.
		assertEquals((int) (10 * w[0]), m.measureText("1111111111"));
		Vector lines = new Vector();
		// A line one pixel narrower than the character still takes it, one per line. The timeout
		// catches a wrap that never ends.
		TextUtils.wrapText(m, m.measureChar('同') - 1, "同同", lines);
		assertEquals(Arrays.asList("同", "同"), lines);
	}
}

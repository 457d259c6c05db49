package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * 页面相关主题类（字体，颜色）
 */
public class PageStyles {

	public PageStyles() {
	}

	public static float getTextSize(ThemeColors theme) {
		return theme.getFont().getTextSize();
	}

	/**
	 * Keeps the red, green and blue parts of a packed color and makes it opaque.
	 */
	public static int toRgbColor(int color) {
		return Color.rgb(Color.red(color), Color.green(color),
				Color.blue(color));
	}

	public static Typeface getTypeface(ThemeColors theme) {
		return Typeface.defaultFromStyle(theme.getFont().getStyle());
	}
}

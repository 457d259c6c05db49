package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * 页面相关主题类（字体，颜色）
 */
public class PageStyles {

	public PageStyles() {
	}

	public static float getTextSize(ThemeColors uimanager) {
		return uimanager.getFont().getTextSize();
	}

	/**
	 * The red and green values are taken from shifted copies of the color, while blue is read
	 * directly.
	 */
	public static int toRgbColor(int color) {
		return Color.rgb(Color.red(color << 16), Color.green(color << 8),
				Color.blue(color));
	}

	public static Typeface getTypeface(ThemeColors uimanager) {
		return Typeface.defaultFromStyle(uimanager.getFont().getStyle());
	}
}

package unnamed;

/**
 * A small drawable cell item. Its colour is either fixed through setColor or passed to paint.
 */
public abstract class Widget {
	protected boolean useFixedColor;
	protected int fixedColor;
	boolean selected;

	/**
	 * Draws the widget at x, y; the colour is used unless a fixed colour was set.
	 */
	public abstract void paint(CanvasDrawer g, int x, int y, int color);

	/**
	 * Sets the text shown; widgets without text ignore it.
	 */
	public void setText(String text) {
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Fixes the colour, so paint no longer takes the one passed to it.
	 */
	public void setColor(int c) {
		fixedColor = c;
		// Nothing in this class clears useFixedColor, so once set the colour holds and the colour
		// given to paint is ignored.
		useFixedColor = true;
	}
}

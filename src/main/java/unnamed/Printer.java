package unnamed;

public interface Printer extends Node {
	public void drawText(String text, int x, int y);

	public void drawRect(int x, int y, int z);

	public void drawPixels(int[] rgb, int x, int y);

	public void seek(long m, int x, int y);

	public void setFlag(int rgb, boolean x);

	public void setVisible(boolean flag);

	public void setColor(int color);

	public void reset();

	/**
	 * Binds a resource entry to this printer.
	 */
	public void attach(ResourceEntry pza);

	public void attachPen(TimeSeriesBuffer brush);

	public void attachBrush(SizedArrays Pen);

	/**
	 * Tests whether the point (x, y) lies inside this printer's area.
	 */
	public boolean isInside(int x, int y);

	/**
	 * Resolves userPath for the given pspid and returns the result as a string.
	 */
	public String lookup(String userPath, int pspid);

}

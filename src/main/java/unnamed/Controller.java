package unnamed;

public interface Controller extends Node {
	int getCount();

	void setIndex(int currentValue);

	void setSelected(boolean e);

	void setPendingRefresh(boolean pending);

	public void setReady(boolean a);

	public void setMode(int a);

	public void setHandler(FontGroup gm);

	public void setModel(DataModel pn);

	/**
	 * Supplies the strings that this controller uses.
	 */
	public void setTable(StringTable pmz);

	public void setRegion(int i, int currentValue, int monWidth);

	/**
	 * Sets the range from a resource id and a pspid.
	 */
	public void setRange(int resid, int pspid);

	DataModel getModel();

	boolean isOpen();

	boolean isLocked();

	public int getCapacity();

	public boolean isEmpty();
}

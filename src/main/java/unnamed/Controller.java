/*
 * Contract for a node whose state is pushed in through setters (index, selection, mode, model,
 * string table, region, range) and read back through count, capacity, open, locked and empty
 * queries.
 */
package unnamed;

public interface Controller extends Node {
	int getCount();

	void setIndex(int index);

	void setSelected(boolean selected);

	void setPendingRefresh(boolean pending);

	public void setReady(boolean ready);

	public void setMode(int mode);

	public void setHandler(FontGroup style);

	public void setModel(DataModel model);

	public void setTable(StringTable table);

	public void setRegion(int x, int y, int type);

	public void setRange(int resid, int pspid);

	DataModel getModel();

	boolean isOpen();

	boolean isLocked();

	public int getCapacity();

	public boolean isEmpty();
}

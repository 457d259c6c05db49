/*
 * Contract for a sizable node that can be opened and closed, attached to a parent resource entry,
 * and queried for dirtiness, depth and its Rect2 model.
 */
package unnamed;

public interface Editor extends Node {

	public abstract boolean isDirty();

	public abstract Rect2 getModel();

	public abstract int getDepth();

	public abstract int getHeight();

	public abstract void open();

	public abstract void close();

	public abstract void setWidth(int width);

	public abstract int getWidth();

	public abstract void setOpen(boolean open);

	public abstract void setParent(ResourceEntry parent);

	public abstract void setSize(int width, int height);

}

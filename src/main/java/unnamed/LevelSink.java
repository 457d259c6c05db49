/*
 * Node that accepts a level setting and collects index tables.
 */
package unnamed;

public interface LevelSink extends Node {

	public abstract void setLevel(int level);

	@Override
	public abstract int getLevel();

	public abstract void addIndex(IndexTable table);

}

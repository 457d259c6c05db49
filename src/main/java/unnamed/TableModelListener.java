package unnamed;

/**
 * Observer of a TableModel, told when its data or headers were replaced.
 */
public interface TableModelListener {

	/**
	 * Called after the model's data or headers changed.
	 */
	void tableModelChanged(TableModel model);
}

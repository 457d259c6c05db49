package unnamed;

/**
 * Grid of cell values and colours that the table views draw. Every cell call takes the column
 * before the row.
 */
public interface TableModel {

	/**
	 * Cells are addressed (col, row): getValueAt(2, 0) is the third cell of the first row.
	 */
	int getRowCount();

	int getColumnCount();

	/**
	 * Returns the value of a cell, or null when there is none.
	 */
	Object getValueAt(int col, int row);

	/**
	 * Returns the RGB colour of a cell.
	 */
	int getColorAt(int col, int row);

	/**
	 * Returns true when the table has a header row.
	 */
	boolean hasHeader();

	/**
	 * Returns the header of a column, or null when there is none.
	 */
	Object getColumnName(int col);

	void setCurrentRow(int row);

	int getCurrentRow();

	void setCurrentColumn(int col);

	void addListener(TableModelListener listener);

	void removeListener(TableModelListener listener);
}

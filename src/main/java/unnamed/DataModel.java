package unnamed;

import java.util.Vector;

/**
 * Table data filled from a table reply: a text and a colour per cell, stored [row][column],
 * optional column headers, the cursor, the first visible column, the table type and whether the
 * server has a previous and a next page. Writes outside the grid are ignored. Listeners are told
 * after setData and setHeaders.
 */
public class DataModel implements TableModel {
	private String[][] cells;
	private int[][] colors;
	private int columns;
	private String[] headers;
	private int currentRow;
	private int currentColumn;
	private int firstVisibleColumn;
	private int tableType;
	private boolean hasPrevPage;
	private boolean hasNextPage;
	private Vector<TableModelListener> listeners = new Vector<TableModelListener>();

	public DataModel() {
		this(0, 0);
	}

	public DataModel(int rows, int cols) {
		cells = new String[rows][cols];
		colors = new int[rows][cols];
		columns = cols;
	}

	private boolean inGrid(int col, int row) {
		// Bounds use columns, taken from the first row in setData, so every row is treated as that
		// wide.
		return cells != null && row >= 0 && row < cells.length && col >= 0 && col < columns;
	}

	private void notifyListeners() {
		// A copy, since a listener may register itself again while it is told.
		TableModelListener[] copy = listeners.toArray(new TableModelListener[0]);
		for (int i = 0; i < copy.length; i++) {
			copy[i].tableModelChanged(this);
		}
	}

	/**
	 * Neither setCell nor setValue notifies listeners; only setData and setHeaders do.
	 */
	public void setCell(int col, int row, String text, int color) {
		if (inGrid(col, row)) {
			cells[row][col] = text;
			colors[row][col] = color;
		}
	}

	/**
	 * Keeps the cell's colour.
	 */
	public void setValue(int col, int row, String text) {
		if (inGrid(col, row)) {
			cells[row][col] = text;
		}
	}

	/**
	 * Sets the column headers; null means no header row.
	 */
	public void setHeaders(String[] headers) {
		this.headers = headers;
		notifyListeners();
	}

	/**
	 * Returns the number of rows.
	 */
	public int getSize() {
		return getRowCount();
	}

	/**
	 * Returns the cells as String[row][column], or null when cleared.
	 */
	public Object getData() {
		// This is the stored array itself: writes through it change the model without telling
		// listeners.
		return cells;
	}

	public int[][] getColors() {
		return colors;
	}

	/**
	 * Replaces the cells and their colours; without colours every cell is white. Null data
	 * clears the table.
	 */
	public void setData(String[][] data, int[][] dataColors) {
		cells = data;
		// The column count comes from row 0; a null or empty table has none.
		columns = (data != null && data.length > 0) ? data[0].length : 0;
		if (data != null && dataColors == null) {
			dataColors = new int[data.length][columns];
			for (int row = 0; row < data.length; row++) {
				for (int col = 0; col < columns; col++) {
					// Example: a 2 by 3 table gets six cells of 0xFFFFFF.
					dataColors[row][col] = 0xFFFFFF;
				}
			}
		}
		// With null data the given colours are still kept, or null when none were passed.
		colors = dataColors;
		notifyListeners();
	}

	public void setData(String[][] data) {
		setData(data, null);
	}

	public void setFirstVisibleColumn(int col) {
		firstVisibleColumn = col;
	}

	public int getFirstVisibleColumn() {
		return firstVisibleColumn;
	}

	public void setTableType(int type) {
		tableType = type;
	}

	/**
	 * Returns the table type; 12 is the self-selected stock list.
	 */
	public int getTableType() {
		return tableType;
	}

	/**
	 * Sets whether the server has a previous page.
	 */
	public void setHasPrevPage(boolean prev) {
		hasPrevPage = prev;
	}

	/**
	 * Sets whether the server has a next page.
	 */
	public void setHasNextPage(boolean next) {
		hasNextPage = next;
	}

	public boolean canScrollUp() {
		return hasPrevPage;
	}

	public boolean canScrollDown() {
		return hasNextPage;
	}

	/**
	 * Places the cursor for a server page position: 1 on the first row, 2 on the last row; any
	 * other key leaves it.
	 */
	public void handleKey(int key) {
		if (key == 1) {
			currentRow = 0;
		} else if (key == 2) {
			// With no rows this sets the cursor to -1.
			currentRow = getRowCount() - 1;
		}
	}

	@Override
	public int getRowCount() {
		return cells == null ? 0 : cells.length;
	}

	@Override
	public int getColumnCount() {
		return cells == null ? 0 : columns;
	}

	@Override
	public Object getValueAt(int col, int row) {
		return inGrid(col, row) ? cells[row][col] : null;
	}

	@Override
	public int getColorAt(int col, int row) {
		// Cells outside the grid read as white, the same as the default colour in setData.
		return inGrid(col, row) ? colors[row][col] : 0xFFFFFF;
	}

	@Override
	public boolean hasHeader() {
		return headers != null;
	}

	@Override
	public String getColumnName(int col) {
		return (headers != null && col >= 0 && col < headers.length) ? headers[col] : null;
	}

	@Override
	public void setCurrentRow(int row) {
		// Not checked against the grid; any row is stored.
		currentRow = row;
	}

	@Override
	public int getCurrentRow() {
		return currentRow;
	}

	@Override
	public void setCurrentColumn(int col) {
		currentColumn = col;
	}

	@Override
	public void addListener(TableModelListener listener) {
		listeners.addElement(listener);
	}

	@Override
	public void removeListener(TableModelListener listener) {
		listeners.removeElement(listener);
	}
}

package unnamed;

public interface Printer extends Node {
	public void setTextField(String text, int row, int fieldId);

	public void setIntField(int value, int row, int fieldId);

	public void setIntArrayField(int[] values, int length, int fieldId);

	public void setLongField(long value, int row, int fieldId);

	public void selectIndicator(int indicatorType, boolean toggle);

	public void setAltMode(boolean enabled);

	public void applyAdjustAction(int action);

	public void endRecords();

	/**
	 * Binds a resource entry to this printer.
	 */
	public void attach(ResourceEntry node);

	public void attachCqg(TimeSeriesBuffer cqg);

	public void attachCq(SizedArrays cq);

	/**
	 * Starts a reply of rowCount rows from firstRow; returns false when it cannot be taken.
	 */
	public boolean beginRecords(int rowCount, int firstRow);

	/**
	 * Returns request with this page's parameters appended, and keeps a non-zero requestCode for a later resend.
	 */
	public String buildRequest(String request, int requestCode);

}

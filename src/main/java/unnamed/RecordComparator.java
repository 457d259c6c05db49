package unnamed;

/**
 * Orders records while enumerating a RecordStore.
 */
public interface RecordComparator {

	/**
	 * Returns a negative number, zero or a positive number as a sorts before, with or after b.
	 */
	int compare(byte[] a, byte[] b);

}

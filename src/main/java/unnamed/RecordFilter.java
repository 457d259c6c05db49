package unnamed;

/**
 * Selects records while enumerating a RecordStore.
 */
public interface RecordFilter {

	/**
	 * Returns true when the record is to be included.
	 */
	boolean matches(byte[] candidate);

}

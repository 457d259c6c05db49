package unnamed;

/**
 * Receives raw bytes.
 */
public interface ByteSink {

	/**
	 * Consumes a batch of bytes.
	 *
	 * @param data   source byte array
	 * @param offset starting offset within {@code data}
	 * @param length number of bytes starting at {@code offset}
	 */
	void write(byte[] data, int offset, int length);
}

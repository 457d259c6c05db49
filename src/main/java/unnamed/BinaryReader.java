/*
 * Contract for loading a byte stream and then reading bytes per control id.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public interface BinaryReader extends Node {

	boolean isReady();

	byte[] readBytes(int controlId);

	void load(ByteArrayInputStream bis);

	void apply(ExtendedEntry entry);

}

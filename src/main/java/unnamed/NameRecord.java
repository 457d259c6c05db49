/*
 * Resource entry holding one string decoded from the start of its data.
 */
package unnamed;

import java.io.InputStream;

public class NameRecord extends ResourceEntry {

	private String value;

	/**
	 * Builds a record from an id alone, so value stays null.
	 */
	public NameRecord(int id) {
		this.id = id;
	}

	public NameRecord(int flags, InputStream is) {
		super(flags, is);
		if (this.data != null) {
			try {
				// A decoding failure is only printed, leaving value null.
				this.value = RecordBuffer.decodeString(this.data, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getValue() {
		return this.value;
	}

}

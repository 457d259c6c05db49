package unnamed;

import java.io.InputStream;

public class NameRecord extends ResourceEntry {

	private String value;

	/**
	 * This constructor runs the no-argument ResourceEntry constructor, so no data is read.
	 */
	public NameRecord(int psid) {
		this.id = psid;
	}

	/**
	 * If decoding fails the value stays null and the exception is only printed.
	 */
	public NameRecord(int psid, InputStream psib) {
		super(psid, psib);
		if (this.data != null) {
			try {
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

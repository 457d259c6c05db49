package unnamed;

import java.io.InputStream;

public class StringTable extends ResourceEntry {

	private String[] strings;

	public StringTable(int psid) {
		super(psid);
		this.strings = null;
	}

	/**
	 * Reads a two-byte string count followed by the encoded strings back to back.
	 */
	public StringTable(int psid, InputStream psib) {
		super(psid, psib);
		int num = 0;
		int n = 0;
		if (this.data != null) {
			n = 0;
			num = RecordBuffer.decodeUnsigned(this.data, 0, 2);
			int count = 2;
			String[] tempStrings = new String[num];
			try {
			for (int i = 0; i < num; i++) {
				// n records the decoding step reached, for the error log
				n = 1;
				tempStrings[i] = RecordBuffer.decodeString(this.data, count);
				n = 2;
				if (	tempStrings[i] != null) {
					n = 3;
					// Each string takes two bytes per character plus two more, so "ab" moves the
					// position on by 6.
					count += (tempStrings[i].length() * 2) + 2;
					n = 4;
				} else {
					// A null string still takes two bytes.
					count += 2;
					n = 2;
				}
			}

				// Only set once every string has decoded, so a failure leaves the table null.
				this.strings = tempStrings;
			} catch (Exception e) {
				Log2.log(count + "table 构造异常 -------------" + n);
				e.printStackTrace();
			}
		}
	}

	public String[] getStrings() {
		return this.strings;
	}

}

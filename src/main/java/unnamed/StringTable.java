/*
 * Resource entry decoding a two-byte string count followed by that many strings into an array; if
 * decoding throws, the offset and reached step are logged and the array stays null.
 */
package unnamed;

import java.io.InputStream;

public class StringTable extends ResourceEntry {

	private String[] strings;

	public StringTable(int flags) {
		super(flags);
		this.strings = null;
	}

	public StringTable(int flags, InputStream is) {
		super(flags, is);
		int num = 0;
		int step = 0;
		if (this.data != null) {
			step = 0;
			num = RecordBuffer.decodeUnsigned(this.data, 0, 2);
			int offset = 2;
			String[] tempStrings = new String[num];
			try {
			for (int i = 0; i < num; i++) {
				// step records the decoding step reached, for the error log
				step = 1;
				tempStrings[i] = RecordBuffer.decodeString(this.data, offset);
				step = 2;
				if (	tempStrings[i] != null) {
					step = 3;
					// Each string advances the offset by two bytes per char plus two; e.g. "ab"
					// read at offset 2 moves it to 8.
					offset += (tempStrings[i].length() * 2) + 2;
					step = 4;
				} else {
					// A null string still consumes two bytes.
					offset += 2;
					step = 2;
				}
			}

				this.strings = tempStrings;
			} catch (Exception e) {
				Log2.log(offset + "table 构造异常 -------------" + step);
				e.printStackTrace();
			}
		}
	}

	public String[] getStrings() {
		return this.strings;
	}

}

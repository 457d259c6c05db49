/*
 * Resource entry whose data holds a one-byte count followed by that many two-byte unsigned
 * offsets, decoded once in the stream constructor and exposed as an array.
 */
package unnamed;

import java.io.InputStream;

public class IndexTable extends ResourceEntry {
	private int[] offsets;

	private byte count;

	public IndexTable(int flags) {
		super(flags);
		this.offsets = null;
		count = 0;
	}

	public IndexTable(int flags, InputStream is) {
		super(flags, is);
		if (this.data != null) {
			int num = RecordBuffer.decodeUnsigned(this.data, 0, 1);
			int pos = 1;
			this.count = (byte) num;
			// Offsets stays null when data is missing or the count is zero; e.g. a count of 2
			// reads offsets at positions 1 and 3.
			if (this.count > 0) {
				this.offsets = new int[this.count];
				for (int i = 0; i < this.count; i++) {
					int offset = RecordBuffer.decodeUnsigned(this.data, pos, 2);
					pos += 2;
					this.offsets[i] = offset;
				}
			}
		}
	}

	public int[] getOffsets() {
		return this.offsets;
	}

	public int getCount() {
		return this.count;
	}
}

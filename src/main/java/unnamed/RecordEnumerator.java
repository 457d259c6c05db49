/*
 * Walks parallel arrays of record bytes and record IDs with one shared cursor.
 */
package unnamed;

public class RecordEnumerator {

	private byte records[][];
	private int index, count;
	private int[] ids;
	private boolean ordered;
	
	public RecordEnumerator(byte[][] records, int[] ids, boolean ordered) {
		this.records = records;
		this.ids = ids;
		this.index = 0;
		this.count = records.length;
		this.ordered = ordered;
	}

	public boolean hasNext() {
		return index >=0 && index < count;
	}

	public byte[] nextRecord() {
		// nextRecord and nextId advance the same index, so calling nextRecord and then nextId
		// returns the ID of the following record, not the same one.
		return records[index++];
	}

	public int nextId() {
		return ids[index++];
	}
}

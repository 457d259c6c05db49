/*
 * Collects bytes in memory behind a 13-byte header whose size field is filled in last, and offers
 * static helpers that read and write little-endian unsigned integers, length-prefixed 16-bit
 * character strings and byte arrays on streams or arrays. These helpers share the static scratch
 * and chars buffers between calls. saveRecords splits data across record stores named name,
 * name~1, name~2 and so on, and loadRecords reads them back in that order, falling back to a
 * bundled asset when no store opens; deleteRecords removes the same set.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordBuffer extends ByteArrayOutputStream {
	public static int chunkSize = 40960;
	public static int recordSize = 40960;

	public RecordBuffer(int initialSize) {
		super(initialSize);
	}

	public byte[] getBuffer() {
		// Returns the stream's internal array itself, so fillHeader can patch bytes already
		// written; only the first size() bytes are data.
		return this.buf;
	}

	public void fillHeader(boolean publicSave) {
		// Counts the bytes after the createHeader prefix and writes that count as lowercase hex
		// ending at offset 12, over the '0' placeholders: 300 body bytes give "12c" at offsets 9
		// to 11, so the field reads "0000012c". The header must already have been written.
		int realSize = this.size() - 13;
		String s = Integer.toHexString(realSize);
		int offset = 12 - s.length();

		System.arraycopy(s.getBytes(), 0, this.buf, offset, s.length());
		if (publicSave) {
			// store the size minus 16 as four bytes at offset 25
			int bodyLength = realSize - 16;
			if (bodyLength >= 0) {
				encodeInt(bodyLength, this.buf, 25, 4);
			}
		}
	}

	public static byte[] scratch = new byte[4];

	public static int readUnsigned(InputStream is, int bytes) throws IOException {
		// Fills the shared scratch buffer, so bytes must not exceed four.
		is.read(scratch, 0, bytes);
		return decodeUnsigned(scratch, 0, bytes);
	}

	public static int decodeUnsigned(byte[] arr, int offset, int bytes) {
		if (arr == null || bytes > 4 || offset >= arr.length || arr.length <= 0 || bytes<0) {
				return -1;
		}
		int res = 0;
		// Reads little-endian, starting from the highest byte: {0x34, 0x12} gives 0x1234 = 4660.
		// Negative bytes gain 256 to count as unsigned, but four bytes with the top bit set still
		// wrap to a negative int.
		for (int n = offset + bytes - 1; n >= offset; --n) {
			res *= 256;

			if (arr[n] < 0)
				res += 256;

			res += arr[n];
		}
		return res;
	}

	public static String readString(InputStream is) throws IOException {
		int len = readUnsigned(is, 2);
		return readChars(is, len);
	}

	public static String decodeString(byte[] buf, int offset) {

		int len = decodeUnsigned(buf, offset, 2);
		offset += 2;
		return decodeChars(buf, offset, len);
	}
	
	public static void encodeInt(int i, byte[] dest, int offset, int size){
		// Writes the low size bytes of i in little-endian order, so 0x1234 with size 2 stores 0x34
		// then 0x12; a size above four writes nothing.
		if (size <= 4) {
			byte[] arr = new byte[]{(byte)i, 
						(byte)(i >> 8), 
						(byte)(i >> 16), 
						(byte)(i >> 24)};
			
			for(int n = 0; n < size; n++){
				dest[offset + n] = arr[n]; 
			}
		}
	}

	public static void writeUnsigned(OutputStream os, int val, int numBytes) throws IOException {
		encodeInt(val, scratch, 0, numBytes);
		os.write(scratch, 0, numBytes);
	}

	public static void writeString(OutputStream os, String str) throws IOException {
		int len;
		if (str != null) {
			len = str.length();
		} else
			len = 0;
		// A null string is written as an empty one, so readString reads it back as null.
		writeUnsigned(os, len, 2);

		for (int n = 0; n < len; n++) {
			int i = str.charAt(n);
			if (i < 0)
				i += 32768;
			writeUnsigned(os, i, 2);
		}
	}

	public static void writeBytes(OutputStream os, byte[] arr) throws IOException {
		int len = (arr == null ? 0 : arr.length);

		writeUnsigned(os, len, 2);

		if (len > 0) {
			os.write(arr, 0, len);
		}
	}

	public static RecordBuffer createHeader() {
		// Writes four 0xFD marker bytes, eight ASCII '0' digits that fillHeader later overwrites
		// with the body size in hex, and one zero byte: 13 bytes, matching the 13 that fillHeader
		// subtracts.
		RecordBuffer rb = new RecordBuffer(1024);
		for (int n = 0; n < 4; n++)
			rb.write(0xFD);

		for (int n = 0; n < 8; n++)
			rb.write('0');

		rb.write(0);
		return rb;
	}

	public static char[] chars = new char[16];

	public static String readChars(InputStream is, int length) throws IOException {
		// A length of zero or less yields null; otherwise each character takes two bytes, and the
		// shared chars array grows when it is too small.
		if (length <= 0) {
			return null;
		} else {
			if (chars.length < length)
				chars = new char[length];

			for (int n = 0; n < length; n++) {
				int i = readUnsigned(is, 2);

				chars[n] = (char) i;
			}
			return new String(chars, 0, length);
		}
	}

	public static String decodeChars(byte[] buf, int offset, int length) {
		String res = null;
		if (length > 0 && buf.length != 0 && offset < buf.length && length > 0) {
			if (chars.length < length)
				chars = new char[length];

			for (int n = 0; n < length; n++, offset += 2) {
				int i = decodeUnsigned(buf, offset, 2);

				chars[n] = (char) i;
			}
			res = new String(chars, 0, length);
		}
		return res;
	}

	public static void deleteRecords(String name) {
		// Removes the base store, then every listed store whose name contains name followed by
		// "~", which covers the continuation stores saveRecords creates.
		deleteStore(name);
		String[] tables = RecordStore.listTables();

		if (tables != null && tables.length > 0) {
			for (int n = 0; n < tables.length; n++)
				if (tables[n].indexOf(name + "~") >= 0)
					deleteStore(tables[n]);
		}
	}

	public static byte[] readBytes(InputStream is) throws IOException {
		byte[] res = null;
		int len = readUnsigned(is, 2);

		if (len > 0) {
			res = new byte[len];

			is.read(res, 0, len);
		}
		return res;
	}

	private static void deleteStore(String name) {
		try {
			RecordStore.deleteStore(name);
		} catch (Exception e) {
		}
	}

	public static boolean saveRecords(String name, byte[] data, int offset, int length) {
		boolean hasError = false;
		boolean retVal = false;
		int nameIndex = 0;
		RecordStore rs = null;
		// Stores data[offset, offset + length) in slices of up to recordSize bytes: 100000 bytes
		// go to name (40960), name~1 (40960) and name~2 (18080), each store being cleared first.
		// Returns false after the first exception and true otherwise, including for a length of
		// zero.
		while (length > 0 && hasError == false) {
			try {
				String fileName = nameIndex > 0 ? (name + "~" + nameIndex) : name;
				int curLength = (length > recordSize ? recordSize : length);
				length -= curLength;
				nameIndex++;
				rs = RecordStore.open(fileName, true);
				if (rs != null) {
					// 刪除所有的record
					RecordEnumerator re = rs.openEnumerator(null, null, false);
					while (re != null && re.hasNext()) {
						int id = re.nextId();
						rs.deleteRecord(id);
					}

					// 保存所有的record
					if (data != null) {
						// Chunks are added from the end of the slice backwards, so the last chunk
						// is added first; with chunkSize equal to recordSize each store gets a
						// single chunk.
						int dataOffset = offset + curLength;
						int curUsed = curLength;
						while (curUsed > 0) {
							int chunkLength = curUsed > chunkSize ? chunkSize : curUsed;
							dataOffset -= chunkLength;
							rs.addRecord(data, dataOffset, chunkLength);
							curUsed -= chunkLength;
						}
					}
					offset += curLength;
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				hasError = true;
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (Exception e) {
					}
				}
			}
		}
		if (hasError == false)
			retVal = true;
		return retVal;
	}

	public static byte[] loadRecords(String name) {
		boolean hasError = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		RecordStore rs = null;
		int tryInPublic = 0;
		int nameIndex = 0;

		// Concatenates the records of name, name~1 and so on until a store holds fewer than
		// chunkSize bytes; a store that opens without an enumerator switches to the asset
		// "/name.png".
		while (tryInPublic < 2 && hasError == false) {
			try {
				if (tryInPublic == 0) {
					String fileName = (nameIndex > 0 ? (name + "~" + nameIndex) : name);
					nameIndex++;
					rs = RecordStore.open(fileName, false);
					RecordEnumerator re = rs.openEnumerator(null, null, false);

					int len = 0;
					while (re != null && re.hasNext()) {
						byte[] arr = re.nextRecord();
						int arrLen = (arr == null ? 0 : arr.length);
						len += arrLen;
						if (arrLen > 0) {
							baos.write(arr);
						}
					}
					rs.close();

					if (re == null && tryInPublic == 0) {
						tryInPublic++;
						continue;
					}
					// A store holding exactly chunkSize bytes makes the loop open the next name.
					// If that one is missing, rs still refers to the earlier store, so the
					// exception ends the loop and the bytes read so far are returned.
					if (len < chunkSize) {
						break;
					}
				} else {
					InputStream is = Facade.openAsset("/" + name + ".png");
					if (is == null) {
						return null;
					}
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while (true) {
						int value = is.read();
						if (value == -1)
							break;

						bos.write(value);
					}
					return bos.toByteArray();
				}
			} catch (Exception e) {
				// fall back to the bundled asset only when no store could be opened
				if (tryInPublic == 0 && rs == null)
					tryInPublic++;
				else
					hasError = true;
			}
		}
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception e) {
			}
		}

		byte[] res = baos.toByteArray();
		// Reading no bytes at all is reported as null rather than an empty array.
		if (res.length <= 0) {
			res = null;
		}

		return res;
	}
}

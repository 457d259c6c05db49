/*
 * Indexes a binary blob of pages held in the static data array and serves each page as a
 * ResourceEntry. load reads a version string, a list of 4-byte ids and a page count, records each
 * page's byte offset and type in offsets, and keeps pages of types 47 and 18 in memory, with
 * AppConfig.menuItems appended after them. getPage checks the in-memory indexTable and entries
 * pair first, then entryCache, and only then parses the page from data at its recorded offset.
 * insertPage replaces one page and appends more from a stream, growing data, offsets and pageCount
 * together. The blob is saved to and loaded from RecordBuffer under "resource".
 */
package unnamed;

import com.evtanix.qs.app.android.Hexin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

public class ResourceCache {

	/**
	 * Row i of indexTable describes element i here, so the two must always grow together.
	 */
	private Vector entries;
	private IntObjectCache entryCache;
	/**
	 * Each row holds a page index and that entry's type; rows are only appended, and lookups scan
	 * from the newest.
	 */
	private int[][] indexTable;
	/**
	 * Each row holds a page's byte offset within data and its type; the array's length is the page
	 * count that getPageCount and indexOf use.
	 */
	private int[][] offsets;
	private String version;
	private int[] ids;
	private int pageCount;
	/**
	 * Shared by every instance; the constructor parses it if loadResource or an earlier insertPage
	 * has filled it.
	 */
	public static byte[] data;

	public ResourceCache() {
		this.entries = new Vector();
		this.entryCache = new IntObjectCache();
		this.ids = null;
		this.pageCount = 0;
		this.version = "00";

		// A null or empty blob leaves the version at "00" and no pages.
		if ((data != null) && (data.length > 0)) {
			load(data);
		}
	}

	private void addEntry(ResourceEntry entry, int index) {
		boolean isValid = false;
		// Only types 47 and 18 are kept; type 18 is also handed to AppConfig. Others are skipped and
		// will be read lazily by getPage.
		if ((entry == null) || (entry.type == 0)) {
			isValid = false;
		} else {
			switch (entry.type) {
			case 47:
				isValid = true;
				break;
			case 18:
				AppConfig.appendSeparators(entry);
				isValid = true;
				break;
			default:
				isValid = false;
			}
		}

		if (isValid) {
			int[][] table = null;

			// The table is copied into one a row longer on each call, so both arrays stay
			// index-aligned.
			if ((this.indexTable == null) || (this.indexTable.length == 0)) {
				table = new int[1][2];
			} else {
				table = new int[this.indexTable.length + 1][2];
				for (int i = 0; i < this.indexTable.length; i++) {
					System.arraycopy(this.indexTable[i], 0, table[i], 0, 2);
				}
			}

			table[(table.length - 1)][0] = index;
			table[(table.length - 1)][1] = entry.type;
			this.indexTable = table;
			this.entries.addElement(entry);
		}
	}

	private void setOffsets(int[][] offsets) {
		this.offsets = offsets;
	}

	private void registerEntry(ResourceEntry entry, int index) {
		int[][] table;
		// The entry is added only when its index has no row yet, so a later call for an index
		// already present is ignored.
		if ((entry != null) && (findEntry(index) == null)) {
			if ((this.indexTable == null) || (this.indexTable.length == 0)) {
				table = new int[1][2];
			} else {
				table = new int[this.indexTable.length + 1][2];
				for (int i = 0; i < this.indexTable.length; i++) {
					System.arraycopy(this.indexTable[i], 0, table[i], 0, 2);
				}
			}

			this.entries.addElement(entry);

			table[(table.length - 1)][0] = index;
			table[(table.length - 1)][1] = entry.type;
			this.indexTable = table;
		}
	}

	public static void saveResource() {
		try {
			RecordBuffer.saveRecords("resource", data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadResource() {
		try {
			data = RecordBuffer.loadRecords("resource");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ResourceEntry readEntry(int offset) {
		if (data == null) {
			return null;
		}

		// Offsets count from the start of data, so skipping offset bytes puts the stream at the
		// page header.
		ByteArrayInputStream stream = new ByteArrayInputStream(data);

		stream.skip(offset);

		return MessageFactory.create(stream);
	}

	private void appendBundle() {
		// Assumes AppConfig.menuItems and AppConfig.separatorChars have equal length; separatorChars
		// supplies each item's index.
		int bundleLength = AppConfig.menuItems.length;
		int index = 0;
		int[][] table = null;
		if ((this.indexTable == null) || (this.indexTable.length == 0)) {
			table = new int[bundleLength][2];
		} else {
			// Bundle rows start after the existing ones; for example, with 3 rows and 2 menu items
			// the table grows to 5 rows, and rows 3 and 4 get the items.
			index = this.indexTable.length;
			table = new int[this.indexTable.length + bundleLength][2];
			for (int i = 0; i < this.indexTable.length; i++) {
				System.arraycopy(this.indexTable[i], 0, table[i], 0, 2);
			}
		}

		for (int i = 0; i < bundleLength; i++) {
			
			table[index][0] = AppConfig.separatorChars[i];
			table[index][1] = AppConfig.menuItems[i].type;
			this.entries.addElement(AppConfig.menuItems[i]);
			index++;
		}

		this.indexTable = table;
	}

	public int getPageCount() {
		// offsets stays null until a blob with at least one page is loaded.
		return (this.offsets == null) ? 0 : this.offsets.length;
	}

	public ResourceEntry findEntry(int index) {
		if (this.indexTable == null) {
			return null;
		}

		// The newest row wins, so a page that insertPage replaced is found by its replacement.
		for (int i = this.indexTable.length - 1; i >= 0; i--) {
			if (this.indexTable[i][0] != index)
				continue;
			return (ResourceEntry) this.entries.elementAt(i);
		}

		return null;
	}

	/**
	 * The stream starts with a 2-byte page count. Its first page replaces page index, and the
	 * other count minus 1 pages are appended after pageCount; for example, a count of 3 with
	 * pageCount 10 adds pages 10 and 11, and pageCount becomes 12.
	 */
	public boolean insertPage(int index, InputStream is) {
		try {
			int streamPageCount = RecordBuffer.readUnsigned(is, 2);
			int[][] offsets = new int[this.offsets.length + streamPageCount - 1][2];

			for (int i = 0; i < this.pageCount; i++) {
				
				offsets[i] = this.offsets[i];
			}

			int[][] table = null;
			if ((this.indexTable == null) || (this.indexTable.length == 0)) {
				table = new int[1][2];
			} else {
				table = new int[this.indexTable.length + 1][2];
				for (int i = 0; i < this.indexTable.length; i++) {
					System.arraycopy(this.indexTable[i], 0, table[i], 0, 2);
				}
			}

			ResourceEntry replacement = ResourceEntry.read(is);
			ResourceEntry target = getPage(index);

			// The replacement keeps the old page's name, label and type, and takes its other
			// fields from the stream.
			replacement.name = target.name;
			replacement.label = target.label;
			this.entries.addElement(replacement);

			table[(table.length - 1)][0] = index;
			table[(table.length - 1)][1] = target.type;
			this.indexTable = table;

			// size is the number of bytes left after the replacement page; those bytes, the
			// appended pages, are copied onto the end of data.
			int size = is.available();
			byte[] newData;
			if (data == null) {
				newData = new byte[is.available()];
				is.read(newData);
			} else {
				newData = new byte[data.length + is.available()];
				System.arraycopy(data, 0, newData, 0, data.length);
				is.read(newData, data.length, is.available());
			}
			data = newData;
			// For a stream whose reset returns to its start, skipping the total minus size puts
			// the stream back at the first appended page.
			is.reset();
			is.skip(is.available() - size);
			int zixunCount = AppConfig.getZixunItemCount();
			boolean hasZixunItems = AppConfig.hasZixunItems();
			for (int i = this.pageCount; i < this.pageCount + streamPageCount - 1; i++) {
				
				// The stream's remaining bytes are exactly the tail of data, so data.length minus
				// available is this page's offset in data; for example, 1000 bytes with 120 left
				// gives 880.
				offsets[i][0] = (data.length - is.available());

				ResourceEntry page = ResourceEntry.read(is);
				offsets[i][1] = page.type;
				// A page whose name contains a zixun item's id is renamed to that item's title and
				// kept in memory, and the parent page's char at the item's index is pointed at the
				// new page.
				if ((hasZixunItems) && (AppConfig.zixunParentIndex >= 0) && (AppConfig.zixunParentIndex < this.pageCount)) {
					ResourceEntry parentPage = getPage(AppConfig.zixunParentIndex);
					for (int j = 0; j < zixunCount; j++) {
						ValueHolder zixunHolder = AppConfig.zixunItems[j];

						String zixunId = "" + zixunHolder.id;

						if (page.name.indexOf(zixunId) < 0)
							continue;
						page.name = zixunHolder.title;
						page.label = zixunHolder.title;

						registerEntry(page, i);

						if ((zixunHolder.index < 0) || (zixunHolder.index >= parentPage.chars.length))
							continue;
						Hexin.getSession().setBaseIndex(index);

						// The page index is stored as a char, which limits it to 0 to 65535.
						parentPage.chars[zixunHolder.index] = (char) i;

						registerEntry(parentPage, AppConfig.zixunParentIndex);

						// The new page becomes the current view only when the session's page stack
						// holds this item's index for the parent page.
						if (Hexin.getSession().pageStack.getValueById(AppConfig.zixunParentIndex) != zixunHolder.index)
							continue;
						HexinUiManager.curViewIndex = i;
					}
				}
			}

			// pageCount and offsets change only after every page has been read; an exception
			// before this point leaves them as they were, although data has already been extended.
			this.pageCount += streamPageCount - 1; 
			setOffsets(offsets);
			return true; 
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return false;
	}

	public boolean load(byte[] data) {
		if ((data == null) || (data.length <= 0)) {
			return false;
		}

		try {
			ByteArrayInputStream is;
			is = new ByteArrayInputStream(data);
			this.version = RecordBuffer.readString(is);
			// Ids are 4-byte unsigned values; a count of 0 leaves ids null, so getEntryId returns
			// 0.
			int idCount = RecordBuffer.readUnsigned(is, 2);
			if (idCount > 0) {
				this.ids = new int[idCount];
				for (int i = 0; i < idCount; i++) {
					int id = RecordBuffer.readUnsigned(is, 4);
					this.ids[i] = id;
				}
			}

			this.pageCount = RecordBuffer.readUnsigned(is, 2);
			if (this.pageCount > 0) {
				this.offsets = new int[this.pageCount][2];
			}
			for (int i = 0; i < this.pageCount; i++) {
				// The offset is the number of bytes consumed so far, that is, the total length
				// minus what remains.
				this.offsets[i][0] = (data.length - is.available());

				ResourceEntry entry = MessageFactory.create(is); 

				this.offsets[i][1] = entry.type;
				addEntry(entry, i);
			}

			// Runs even when the blob has no pages, so the menu items always follow any pages.
			appendBundle();

			return true;
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	    return false;
	}

	/**
	 * Returns the first page whose type matches, or -1 when none matches or nothing has been
	 * loaded.
	 */
	public int indexOf(int type) {
		if (this.offsets == null) {
			return -1;
		}

		for (int i = 0; i < this.offsets.length; i++) {
			if (this.offsets[i][1] != type)
				continue;
			return i;
		}

		return -1;
	}

	public String getVersion() {
		return this.version;
	}

	public ResourceEntry getPage(int pageIndex) {
		if (this.offsets == null) {
			return null;
		}

		ResourceEntry page = findEntry(pageIndex);

		// Only in-range indexes are parsed from data, and the result is put in entryCache so later
		// calls skip the parsing.
		if ((page == null) && 
				(pageIndex >= 0) && (pageIndex < this.offsets.length)) {
			page = (ResourceEntry) this.entryCache.get(pageIndex);
			if (page == null) {
				page = readEntry(this.offsets[pageIndex][0]);

				this.entryCache.put(pageIndex, page);
			}
		}

		if (page == null) {
			return null;
		}

		return page;
	}

	public int getEntryId(int index) {
		// Out-of-range indexes or a missing id list give 0 instead of throwing.
		if ((index < 0) || (this.ids == null) || (this.ids.length <= index)) {
			return 0;
		}
		return this.ids[index];
	}
}

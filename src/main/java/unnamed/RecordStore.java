/*
 * Stores byte-array records in SQLite, one table per store name, with an autoincrement record_id
 * and a recordData blob. The helper, the database and tableName are static, so each open replaces
 * the connection and target table for every instance. addRecord, deleteRecord, getRecordCount and
 * openEnumerator act on the table most recently passed to open. clearAll, deleteStore and close
 * all close the shared database.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.evtanix.qs.app.android.Hexin;

public class RecordStore {
	private static DatabaseHelper helper;
	private static SQLiteDatabase database;
	private static String tableName;
	public static int FLAG_ENABLED  = 1;
	public static int FLAG_DISABLED  = 0;
	
	private static int openCount = 0;
	
	/**
	 * Count kept by addRecord and deleteRecord. getRecordCount does not read it and queries the
	 * table instead.
	 */
	private int recordCount;
	
	public RecordStore(String name) {
		helper = new DatabaseHelper(Hexin.getInstance());
		database = helper.getWritableDatabase();
		String[] tables = listTables();
		boolean tableExists = false;
		// The null check covers listTables returning null when no user tables exist.
		for(int i = 0; tables != null && i != tables.length; i++)
		{
			if(tables[i].equals(name))
			{
				tableExists = true;
				break;
			}
		}
		if (tableExists==false) {
			try 
			{
				database.execSQL("create table \"" + name + "\""
						+ " (record_id integer primary key autoincrement, "
						+ "recordData byte[] not null)");
			}
			catch(Exception e)
			{
				// A failed create is only logged, and the store still starts with a count of 0.
				Log.e("RecordStore", "create table " + name + " e = " + e.toString());
			}
			recordCount = 0;
		}
		else
		{
			String[] columns = new String[]{"record_id"};
			Cursor mCursor = database.query("\"" + name + "\"", columns, null, null, null, null,
                    null);
			mCursor.moveToFirst();
			recordCount = mCursor.getCount();
			mCursor.close();
		}
	}
	
	public static RecordStore open(String name, boolean flag) {
		// tableName is set before the constructor runs, so instance methods target this name.
		tableName = name;
		return new RecordStore(name);
	}
	
	public static void clearAll()
	{
		helper = new DatabaseHelper(Hexin.getInstance());
		database = helper.getWritableDatabase();
		String[] tables = listTables();
		// Drops every user table listed in sqlite_master, one statement each, so a failure on one
		// table does not stop the rest.
		for(int i = 0; tables != null && i != tables.length; i++)
		{
			try{
				Log.e("clearRecordStore", "DROP TABLE IF EXISTS " + tables[i]);
				database.execSQL("DROP TABLE IF EXISTS \""+ tables[i] + "\"");
			}
			catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		database.close();
	}
	
	public static void deleteStore(String name)
	{
		if (database == null || !database.isOpen()) {
			helper = new DatabaseHelper(Hexin.getInstance());
			database = helper.getWritableDatabase();
		}
		try{
			Log.e("deleteRecordStore", "DROP TABLE IF EXISTS " + name);
			database.execSQL("DROP TABLE IF EXISTS \""+ name + "\"");
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		// Instance methods do not reopen the database, so a store must be opened again after this
		// or after clearAll.
		database.close();
	}
	
    /**
     * Rewinds with moveToFirst, as readIds does, so both can read the same cursor in either order;
     * rows come in query order.
     */
    private byte[][] readRecords(Cursor mCursor) {
    	byte[][] recordData;
    	int count = mCursor.getCount();
    	mCursor.moveToFirst();
    	int index = mCursor.getColumnIndex("recordData");
    	recordData = new byte[count][];
    	for(int i = 0; i < count; i++)
    	{
    		recordData[i] = mCursor.getBlob(index);
    		mCursor.moveToNext();
    	}
		return recordData;
	}

    private int[] readIds(Cursor mCursor) {
    	int[] recordIds;
    	int count = mCursor.getCount();
    	mCursor.moveToFirst();
    	int index = mCursor.getColumnIndex("record_id");
    	recordIds = new int[count];
    	for(int i = 0; i < count; i++)
    	{
    		recordIds[i] = mCursor.getInt(index);
    		mCursor.moveToNext();
    	}
		return recordIds;
	}
    
    
	public static String[] listTables() {
		if (database == null || !database.isOpen()) {
			helper = new DatabaseHelper(Hexin.getInstance());
			database = helper.getWritableDatabase();
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] projection = new String[]{"name"};
        qb.setTables("sqlite_master");
		// Excludes sqlite_sequence, which SQLite creates for autoincrement, and Android's
		// android_metadata, so only store tables are listed.
		Cursor mCursor = qb.query(database, projection,"type='table' and name!='sqlite_sequence' and name!='android_metadata' ", null, null, null,null);
		mCursor.moveToFirst();
		int count = mCursor.getCount();
		String[] tables = null;
		// Returns null, not an empty array, when there are no tables.
		if(count > 0)
		{
			tables = new String[count];
			for(int i = 0; i < count; i++)
			{
				tables[i] = mCursor.getString(0);
				mCursor.moveToNext();
			}
		}
		mCursor.close();
		return tables;
	}
	
	
	public int addRecord(byte[] record, int offset, int size) {
		byte[] record_insert = new byte[size];
		ContentValues initialValues = new ContentValues();
		// Copies exactly size bytes starting at offset; a range past the end of record throws
		// before any insert.
		System.arraycopy(record, offset, record_insert, 0, size);
		initialValues.put("recordData", record_insert);
		database.insert("\"" + tableName + "\"", null, initialValues);
		recordCount++;
		// Returns -1 whatever row ID the insert produced.
		return -1;
	}

	public RecordEnumerator openEnumerator(RecordFilter filter, RecordComparator cmp,
			boolean ordered) {
		RecordEnumerator enumerator = null;
        // Returns null instead of an empty enumerator when the table has no rows.
        if(getRecordCount() > 0)
        {
        	String[] columns = new String[]{"record_id", "recordData"};
        	Cursor mCursor = database.query("\"" + tableName + "\"", columns, null, null,null, null,null);
        	byte[][] datas = readRecords(mCursor);
        	int[] ids = readIds(mCursor);
            mCursor.close();
            enumerator = new RecordEnumerator(datas, ids, ordered);
        }
        return enumerator;
	}

	public void deleteRecord(int id) {
	 	String where = "record_id" + "=" + id;
 		int deleteCount = database.delete("\"" + tableName + "\"", where, null);
 		if (deleteCount < 0){
 			Log.e("RecordStroe deleteRecord","faild");
 		}
 		// Decrements recordCount whether or not a row matched. getRecordCount queries the table
 		// and is not affected.
 		recordCount --;
	}
	
	public void close()
	{
    		database.close();
	}

	public int getRecordCount() {
		String[] columns = new String[]{"record_id"};
    	// Counts rows by fetching every record_id of the current table.
    	Cursor mCursor = database.query("\"" + tableName + "\"", columns, null, null,null, null,null);
    	int ret = mCursor.getCount();
        mCursor.moveToFirst();
        mCursor.close();
		return ret;
	}
}

package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the one database that holds every record store; RecordStore creates a table per store on demand.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/** Kept stable: restoring defaults drops the tables, not the file. */
	private static final String DATABASE_NAME = "recordstore.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Empty: RecordStore creates the tables it needs, so a new file starts with none.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * The version is 1; nothing is migrated if it is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

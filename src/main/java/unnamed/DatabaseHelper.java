package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves one shared connection to a prebuilt SQLite file. That file is copied from assets when
 * none exists yet.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;
	private static final String logTag = DatabaseHelper.class.getName();

	// The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.oblara.thumbsupfacebook/databases/";

	private static String DB_NAME = "thumbsup.sqlite";

	private static final int DATABASE_VERSION = 2;
	private static Context appContext = null;
	private static SQLiteDatabase database;
	public static AtomicInteger lock = new AtomicInteger();

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		// DB_PATH is rebuilt from the context's databases folder.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		appContext = context;
	}

	/**
	 * Requires init or openWithRetry first, or it throws. It opens lazily and keeps the connection
	 * in a static field.
	 */
	public static SQLiteDatabase getDatabase() {
		if (database == null) {
			if (appContext == null) {
				throw new SQLiteException("Database is not initiated");
			}
			database = openWithRetry(appContext, 0);
		}
		return database;
	}

	private static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	public static void init(Context app) {
		// Only the first context is kept here, but openWithRetry replaces it on every call.
		if (appContext == null) {
			appContext = app;
		}
	}

	/**
	 * Creates an empty database on the system and rewrites it with your own
	 * database.
	 * */
	private boolean copyDatabaseIfNeeded() throws IOException {
		// Existence must be checked before getWritableDatabase, because that call creates the
		// file.
		boolean dbExist = databaseExists();

		// This creates the file and sets its version before the asset copy overwrites it.
		getWritableDatabase();
		if (!dbExist) {
			try {
				// Copy add reference data into created database
				copyDatabaseFromAssets();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw new Error("Error copying database " + ex.getMessage());
			}

		}
		return true;
	}

	/**
	 * Check if the database already exists to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private static boolean databaseExists() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			File file = new File(myPath);
			// A missing path or a directory counts as absent without any open attempt.
			if (!file.exists() || file.isDirectory()) {
				return false;
			} else {
				// A successful read-only open is what makes an existing file count as present.
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);
			}
		} catch (SQLiteCantOpenDatabaseException e) { // database doesn't exist
		} catch (SQLiteException e) { // database doesn't yet exist
			checkDB = null;
			// handled below
			e.printStackTrace();
		}

		if (checkDB != null) {
			checkDB.close();
		}

		// True only when the open succeeded; that handle is closed above.
		return checkDB != null;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private static void copyDatabaseFromAssets() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = appContext.getAssets().open(DB_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1 KB chunks until read reports end of stream.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each version step from oldVersion + 1 to newVersion runs in turn. Case 1 falls through
		// to case 2, so going from 1 to 2 runs only case 2.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			switch (i) {
			case 1:
				db.execSQL("CREATE TABLE `android_metadata` ( `locale` TEXT NOT NULL DEFAULT 'en_US', `database_version` TEXT);");
				db.execSQL("CREATE TABLE `credits` ( `credits` INTEGER DEFAULT 0);");
				db.execSQL("CREATE TABLE `liked_items` ( `_id` TEXT NOT NULL UNIQUE, PRIMARY KEY(_id));");
			// IF NOT EXISTS lets this step run on files that already hold these tables.
			case 2:
				db.execSQL(" CREATE TABLE IF NOT EXISTS `ranked_comments` (    `rank`\tINTEGER,"
						+ "    `user_id`\tTEXT,"
						+ "    `user_name`\tTEXT,"
						+ "    `profile_url`\tTEXT,"
						+ "    `count`\tINTEGER,"
						+ "    PRIMARY KEY(rank));");
				db.execSQL(" CREATE TABLE IF NOT EXISTS `ranked_likes` (    `rank`\tINTEGER,"
						+ "    `user_id`\tTEXT,"
						+ "    `user_name`\tTEXT,"
						+ "    `profile_url`\tTEXT,"
						+ "    `count`\tINTEGER,"
						+ "    PRIMARY KEY(rank));");
			}
		}

	}

	/**
	 * This stores the given context. On any exception it closes the helper and calls itself again
	 * with cnt counted up, until the third retry fails too.
	 */
	public static synchronized SQLiteDatabase openWithRetry(Context context,
			int cnt) {
		appContext = context;
		SQLiteDatabase tmp;
		DatabaseHelper mDbHelper = DatabaseHelper.getInstance(context);

		try {
			mDbHelper.copyDatabaseIfNeeded();
			tmp = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
			mDbHelper.close();
			if (cnt >= 3) {
				throw new SQLiteException("Database cannot be opened", e);
			}
			tmp = openWithRetry(context, cnt + 1);
		}
		return tmp;
	}

	/**
	 * Runs the SQL once after delay milliseconds on a Timer thread, then closes the shared
	 * connection so the next getDatabase reopens it.
	 */
	public static void executeDelayed(String query, long delay) {
		final String sql = query;
		final Timer timer = new Timer();

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Holds the same lock as closeDatabase.
				synchronized (lock) {
					getDatabase().execSQL(sql);
					getDatabase().close();
					database = null;
					// Cancelling ends the Timer thread after its single task.
					timer.cancel();
					timer.purge();
				}
			}
		}, delay);
	}

	public static Cursor query(String query) {
		return queryInTransaction(query);
	}

	private static Cursor queryInTransaction(String query) {
		Cursor cursor = null;

		getDatabase().beginTransaction();
		try {
			cursor = getDatabase().rawQuery(query, null);
		} catch (SQLiteException e) {
			getDatabase().endTransaction();
			// the copy replaces the file only once the connection to it is closed
			closeDatabase();
			try {
				copyDatabaseFromAssets();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return cursor;
		}
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
		return cursor;
	}

	public static void closeDatabase() {
		synchronized (lock) {
			if (getDatabase() != null && getDatabase().isOpen()) {
				getDatabase().close();
				// Clearing the field makes getDatabase open a fresh connection next time.
				database = null;
			}
		}
	}
}

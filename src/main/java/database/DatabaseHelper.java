package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the country table filled from countries.csv, the cached server list, and the
 * per-server side tables keyed by the server's host name (code). The side tables keep one row per
 * code, so repeated inserts replace instead of piling up.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Created lazily. appContext must be set before the first getInstance, or the helper is built
     * with a null context.
     */
    public static DatabaseHelper instance;
    public static Context appContext;
    /** True once onCreate ran in this process, i.e. the country table still needs filling. */
    public boolean created;

    private DatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade: raising the version alone leaves the existing tables
        // as they are.
        super(context, "servers.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance() {
        // synchronized, so two threads calling at once still get one shared instance.
        if (instance == null) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code is the key, so a repeated import replaces the rows instead of duplicating them.
        db.execSQL("CREATE TABLE country (code TEXT PRIMARY KEY ON CONFLICT REPLACE,continent TEXT,name TEXT)");
        // Same statement as ServerRepository.saveServers; cursorToServer reads the columns by index.
        db.execSQL("CREATE TABLE server (_id INTEGER PRIMARY KEY,ip TEXT,country_name TEXT,country_code TEXT,continent TEXT,speed INTEGER,uptime INTEGER,profile BLOB,port INTEGER,protocol TEXT,user TEXT UNIQUE ON CONFLICT REPLACE,nick TEXT,sessions INTEGER,total_users INTEGER,traffic INTEGER,operator TEXT,msg TEXT,last_ping TEXT,my_server INTEGER,auth_failed INTEGER,loaded_date INTEGER )");
        db.execSQL("CREATE TABLE favorite (code TEXT UNIQUE ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE used (code TEXT UNIQUE ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE hidden (code TEXT UNIQUE ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE connected (code TEXT UNIQUE ON CONFLICT REPLACE,crc TEXT)");
        db.execSQL("CREATE TABLE auth_failed (code TEXT UNIQUE ON CONFLICT REPLACE,crc TEXT)");
        // Set last, so created is true only once every table exists.
        created = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void dropTable(SQLiteDatabase db, String name) {
        // name goes into the statement as is, so it must be one of the table names above. IF
        // EXISTS makes a missing table a no-op.
        db.execSQL("DROP TABLE IF EXISTS " + name);
    }
}

/*
 * Stores servers and country data in the SQLite database behind DatabaseHelper's shared instance
 * and turns rows back into ServerVO objects. Most reads and writes first call importCountries,
 * which fills the country table from a bundled CSV after the database was created, then sets
 * initialized so later calls return at once. Writes run inside transactions closed by
 * endTransactionSafely. A full database schedules a reset on the main thread, while corruption
 * clears initialized and reimports. Background writes share the AsyncTask serial executor, so they
 * run one at a time in submission order.
 */
package app.extras;

import app.callbacks.MultiActionRunnable;
import app.callbacks.ServerLookupTask;
import app.serverconnect.ServerListPresenter2;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import logging.Logger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import database.DatabaseHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import model.Country;
import pw.velnerio.vpnapp.app.list.ServerVO;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ServerRepository {
    public final Logger log = Logger.forClass(ServerRepository.class);
    /**
     * Order matters: findCountry reads index 0 as the continent and index 1 as the name.
     */
    public static final String[] countryColumns = {"continent", "name"};
    public final Context context;
    /**
     * Cleared by onCorruptDatabase so the next importCountries call runs its checks again.
     */
    public boolean initialized = false;

    public ServerRepository(final Context context) {
        this.context = context.getApplicationContext();
        if (DatabaseHelper.instance == null) {
            DatabaseHelper.appContext = this.context.getApplicationContext();
        }
    }

    /**
     * Maps the CSV continent codes onto four stored groups; for example, "NA" and "SA" both become
     * "AM", and "EU" and "AF" both become "EA". A code missing from the map yields null, which is
     * stored as NULL.
     */
    public static HashMap buildContinentMap() {
        HashMap map = new HashMap(8);
        map.put("EU", "EA");
        map.put("NA", "AM");
        map.put("SA", "AM");
        map.put("AF", "EA");
        map.put("AS", "AS");
        map.put("SE", "OC");
        map.put("OC", "OC");
        map.put("AN", "OC");
        return map;
    }

    public static boolean existsInTable(final SQLiteDatabase db, final String table, final String code) {
        // The table name is concatenated into the SQL, so callers pass only the fixed names used
        // here; the code is bound as a parameter.
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + table + " WHERE code = ? LIMIT 1", new String[]{code});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Column indexes follow the server table's order, where 0 is _id and is not read. A favorite
     * stays FAVORITE even when connected. Otherwise the row is CONNECTED when the connected
     * table's crc for this user equals the profile checksum, then USED, else NEW.
     */
    public final ServerVO cursorToServer(final SQLiteDatabase db, final Cursor cursor) {
        String user = cursor.getString(10);
        String code = cursor.getString(3);
        // getIdentifier returns 0 when no flag drawable exists for the code, and ServerVO then
        // receives 0.
        int flagResId = context.getResources().getIdentifier("drawable/flag_" + code, null, context.getPackageName());
        byte[] profile = cursor.getBlob(7);
        ServerVO.ServerStatus status = ServerVO.ServerStatus.NEW;
        if (existsInTable(db, "favorite", user)) {
            status = ServerVO.ServerStatus.FAVORITE;
        } else {
            // This lookup opens its own handle and returns absent on any error, so a failed lookup
            // just falls through to the used check.
            Optional<String> conn = findConnectedCrc(user);
            if (conn.isPresent() && conn.get().equals(ServerVO.checksum(profile))) {
                status = ServerVO.ServerStatus.CONNECTED;
            } else if (existsInTable(db, "used", user)) {
                status = ServerVO.ServerStatus.USED;
            }
        }
        // saveServers stores the protocol as its enum name; valueOf throws for any other text.
        return new ServerVO(
              cursor.getString(1),           // ip
              cursor.getString(2),           // country_name
              code,                          // country_code
              flagResId,
              cursor.getString(4),           // continent
              profile,
              cursor.getInt(5),              // speed
              cursor.getLong(6),             // uptime
              cursor.getInt(8),              // port
              ServerVO.Protocol.valueOf(cursor.getString(9)), // protocol
              user,                          // user
              cursor.getString(11),          // nick
              cursor.getInt(12),             // sessions
              cursor.getInt(13),             // total_users
              cursor.getLong(14),            // traffic
              cursor.getString(15),          // operator
              cursor.getString(16),          // msg
              cursor.getLong(17),            // last_ping
              status,
              cursor.getInt(18) == 1,        // my_server
              cursor.getInt(19) == 1,        // auth_failed
              cursor.getLong(20)             // loaded_date
        );
    }

    /**
     * Returns quietly when the handle is closed or no transaction is open, so finally blocks and
     * error paths can call it freely. Ending without setTransactionSuccessful rolls back the
     * transaction's changes.
     */
    public final void endTransactionSafely(final SQLiteDatabase db) {
        try {
            if (!db.isOpen() || !db.inTransaction()) {
                return;
            }
            db.endTransaction();
        } catch (SQLiteFullException e) {
            this.resetDatabaseAsync();
        } catch (SQLiteDatabaseCorruptException e) {
            this.onCorruptDatabase(e);
        } catch (IllegalStateException | SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A missing row, a null crc (requireNonNull throws) or any database error all give absent.
     */
    public final Optional<String> findConnectedCrc(final String username) {
        try {
            this.importCountries();
            final SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.query("connected", new String[]{"crc"}, "code=?", new String[]{username}, null, null, null, "1");
            try {
                return cursor.moveToFirst()
                      ? Optional.of(Objects.requireNonNull(cursor.getString(0)))
                      : Optional.<String>absent();
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return Optional.absent();
        }
    }

	  /**
	   * Errors here are not caught and reach the caller. An unknown code yields a placeholder
	   * country; a found one keeps the code lower-cased, so "DE" becomes "de".
	   */
	  public final Country findCountry(final String countryCode) {
		  this.importCountries();

		  SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		  Cursor cursor = db.query("country", countryColumns, "code=?", new String[]{countryCode}, null, null, null, "1");

		  Country country;
		  try {
			  if (cursor.moveToFirst()) {
				  country = new Country(cursor.getString(1), countryCode.toLowerCase(), cursor.getString(0));
			  } else {
				  country = new Country("Unknown", "zz", "EU");
			  }
		  } finally {
			  cursor.close();
		  }

		  return country;
	  }

    public final void onCorruptDatabase(final SQLiteDatabaseCorruptException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        initialized = false;
        importCountries();
    }

    /**
     * Synchronized so that two first calls cannot both insert the CSV; the second one sees
     * initialized already set.
     */
    public final synchronized void importCountries() {
        if (initialized) {
            return;
        }
        DatabaseHelper helper = DatabaseHelper.getInstance();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // The country table only needs filling right after the database was created
            if (!helper.created) {
                initialized = true;
                return;
            }

            InputStream in = context.getAssets().open("countries.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            HashMap continentMap = buildContinentMap();
            // Splits each line on '#' into at most three trimmed parts, so a name containing '#'
            // stays whole. For example, "FR # EU # France" yields FR, EA and France.
            Splitter splitter = Splitter.on('#').trimResults().limit(3);
            db.beginTransaction();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    Iterator<String> parts = splitter.split(line).iterator();
                    ContentValues values = new ContentValues();
                    // CSV order: code, continent, name
                    values.put("code", parts.next());
                    values.put("continent", (String) continentMap.get(parts.next()));
                    values.put("name", parts.next());
                    db.insert("country", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                this.endTransactionSafely(db);
                reader.close();
                in.close();
            }
            // Reached only after the whole file was read. A line with fewer than three parts makes
            // parts.next() throw, so the transaction ends unsuccessful and rolls back. The error
            // is then recorded, and initialized stays false so the next call retries.
            initialized = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * withoutFavs keeps only the server rows whose user has a favorite row; otherwise the table is
     * dropped and recreated. In that recreated schema user is UNIQUE ON CONFLICT REPLACE, so
     * inserting a known host name replaces its row, which cacheServer relies on.
     */
    public final void saveServers(final List<ServerVO> servers, final boolean cleanUpDb, final boolean withoutFavs) {
        importCountries();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Cleanup and inserts share this transaction, so a failure before setTransactionSuccessful
        // also undoes the deletion.
        db.beginTransaction();
        if (cleanUpDb) {
            try {
                if (withoutFavs) {
                    db.execSQL("DELETE FROM server WHERE user NOT IN (SELECT code FROM favorite);");
                } else {
                    DatabaseHelper.getInstance().dropTable(db, "server");
                    db.execSQL("CREATE TABLE server (_id INTEGER PRIMARY KEY,ip TEXT,country_name TEXT,country_code TEXT,continent TEXT,speed INTEGER,uptime INTEGER,profile BLOB,port INTEGER,protocol TEXT,user TEXT UNIQUE ON CONFLICT REPLACE,nick TEXT,sessions INTEGER,total_users INTEGER,traffic INTEGER,operator TEXT,msg TEXT,last_ping TEXT,my_server INTEGER,auth_failed INTEGER,loaded_date INTEGER )");
                }
            } catch (SQLiteFullException e) {
                // The inserts are still attempted in the same transaction after the reset is
                // scheduled.
                this.resetDatabaseAsync();
            } catch (SQLiteDatabaseCorruptException e) {
                this.endTransactionSafely(db);
                this.onCorruptDatabase(e);
                // The failed transaction is ended first. After corruption handling the database is
                // fetched again and a new transaction is opened, so the inserts below run on the
                // new handle.
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
            }
        }
        try {
            Iterator<ServerVO> it = servers.iterator();
            while (it.hasNext()) {
                ServerVO server = it.next();
                // Twenty values, one per column except _id; hostName goes to user and name to
                // nick, matching what cursorToServer reads.
                ContentValues values = new ContentValues(20);
                values.put("ip", server.ip);
                values.put("country_name", server.countryName);
                values.put("country_code", server.countryCode);
                values.put("continent", server.continent);
                values.put("speed", server.speed);
                values.put("uptime", server.uptime);
                values.put("profile", server.profile);
                values.put("port", server.port);
                values.put("protocol", server.protocol.name());
                values.put("user", server.hostName);
                values.put("nick", server.name);
                values.put("sessions", server.sessions);
                values.put("total_users", server.totalUsers);
                values.put("traffic", server.traffic);
                values.put("operator", server.operator);
                values.put("msg", server.msg);
                values.put("last_ping", server.ping);
                values.put("my_server", server.myServer ? 1 : 0);
                values.put("auth_failed", server.authFailed ? 1 : 0);
                values.put("loaded_date", server.loadedDate);
                // insert signals failure by returning -1 rather than throwing, so a rejected row
                // is skipped while the rest still commit.
                db.insert("server", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteFullException e) {
            this.resetDatabaseAsync();
        } catch (SQLiteDatabaseCorruptException e) {
            this.onCorruptDatabase(e);
        } catch (IllegalStateException | SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // When an exception skipped setTransactionSuccessful, every insert of this call is
            // rolled back here.
            this.endTransactionSafely(db);
        }
    }

    /**
     * Matches the query against both the host name and the nick; any error answers false.
     */
    public final boolean hasServer(final String query) {
        try {
            this.importCountries();
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT 1 FROM server WHERE user = ? OR nick = ? LIMIT 1", new String[]{query, query});
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

	  @SuppressLint("CheckResult")
	  public final void loadServersAsync(final String username, final ServerListPresenter2 presenter) {
		  // The lookup runs on the io scheduler and its result reaches LookupResultConsumer on the
		  // main thread. The returned Disposable is discarded, so nothing here can cancel it.
		  Single.fromCallable(new ServerLookupTask(this, 1, username))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LookupResultConsumer(presenter, username));
	  }

    /**
     * Runs on the calling thread without importCountries, rewrites only auth_failed, and changes
     * nothing when no row has this host name.
     */
    public final void updateAuthFailed(final ServerVO server) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues(1);
        values.put("auth_failed", server.authFailed ? 1 : 0);
        db.update("server", values, "user=?", new String[]{server.hostName});
    }

    public final void resetDatabaseAsync() {
        // Posting with zero delay runs the reset on a later main-thread turn, not inside the
        // failing database call.
        AndroidSchedulers.mainThread().scheduleDirect(new MultiActionRunnable(3, this), 0L, TimeUnit.NANOSECONDS);
    }

    public final void updateAsync(final ServerVO server) {
        // Shares the serial executor with cacheServer, so writes from both run in the order they
        // were queued.
        AsyncTask.SERIAL_EXECUTOR.execute(new DatabaseWriteTask(this, server, 1));
    }

    /**
     * True when the server with this host name has a favorite row. Runs on the calling thread.
     */
    public final boolean isFavorite(final String hostName) {
        importCountries();
        return existsInTable(DatabaseHelper.getInstance().getReadableDatabase(), "favorite", hostName);
    }

    /**
     * Persists this one server (its row is replaced, the rest of the table stays) on the serial
     * executor, after the writes queued before it.
     */
    public final void cacheServer(final ServerVO server) {
        AsyncTask.SERIAL_EXECUTOR.execute(() -> saveServers(Collections.singletonList(server), false, false));
    }
}

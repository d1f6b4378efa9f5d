package app.serverconnect;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.extras.ServerRepository;
import database.DatabaseHelper;
import pw.velnerio.vpnapp.app.list.ServerVO;

/**
 * Inserts the server's row into a side table: kind 3 the favorite table, kind 2 the hidden table
 * (a hidden server is also dropped from the saved list, so the next start does not show it). It
 * does not read the server's status, so it may be queued before the status is set.
 */
public final class FavoriteTask implements Runnable {
    public final ServerRepository repository;
    public final int kind;
    public final ServerVO server;

    public FavoriteTask(ServerRepository repository, int kind, ServerVO server) {
        this.repository = repository;
        this.kind = kind;
        this.server = server;
    }

    @Override
    public final void run() {
        try {
            this.repository.importCountries();
            ContentValues values = new ContentValues(1);
            values.put("code", this.server.hostName);
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            // Any kind other than 2 goes to the favorite table.
            db.insert(this.kind == 2 ? "hidden" : "favorite", null, values);
            if (this.kind == 2) {
                // The server table's user column holds the host name.
                db.delete("server", "user=?", new String[]{this.server.hostName});
            }
        } catch (Exception e) {
            this.repository.log.getClass();
        }
    }
}

package app.serverconnect;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.extras.ServerRepository;
import database.DatabaseHelper;
import pw.velnerio.vpnapp.app.list.ServerVO;

/**
 * Kind 1 reads every row of the server table (the list saved by the last download), in table
 * order. A database that cannot be read gives the rows read so far, usually none.
 */
public final class RepositoryCallable implements Callable<List<ServerVO>> {
    public final int kind;
    public final ServerRepository repository;

    public RepositoryCallable(int kind, ServerRepository repository) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public final List<ServerVO> call() {
        List<ServerVO> servers = new ArrayList<>();
        try {
            this.repository.importCountries();
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM server", null);
            try {
                while (cursor.moveToNext()) {
                    // A row that fails stops the loop; the rows before it are kept.
                    servers.add(this.repository.cursorToServer(db, cursor));
                }
            } finally {
                // Closed in finally, also when a row fails.
                cursor.close();
            }
        } catch (Exception e) {
            this.repository.log.getClass();
        }
        // Never null; empty when nothing could be read.
        return servers;
    }
}

/*
 * Performs one write to the server tables of the shared database, chosen by the action code given
 * at construction. Action 0 records the server's host name in the used table. Any other action
 * inserts the host name into the favorite table or deletes it from that table, depending on the
 * server's status. Each run calls importCountries on the repository before opening the writable
 * database, and it catches every exception, so a failed write ends the run quietly.
 */
package app.extras;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseHelper;
import logging.Logger;
import pw.velnerio.vpnapp.app.list.ServerVO;

public final class DatabaseWriteTask implements Runnable {

    public final int action;
    public final ServerRepository repository;
    public final ServerVO item;

    public DatabaseWriteTask(ServerRepository repository, ServerVO item, int action) {
        this.action = action;
        this.repository = repository;
        this.item = item;
    }

    @Override
    public final void run() {
        // Only 0 is matched explicitly, so every other value, negative or large, goes to the
        // favorites branch.
        switch (this.action) {
            case 0: {
                // Records the server as recently used.
                ServerRepository repository = this.repository;
                ServerVO item = this.item;
                Logger log = repository.log;
                try {
                    repository.importCountries();
                    ContentValues values = new ContentValues(1);
                    values.put("code", item.hostName);
                    DatabaseHelper.getInstance().getWritableDatabase().insert("used", null, values);

                    log.getClass();
                } catch (Exception e) {

                    log.getClass();
                }
                return;
            }
            default: {
                // Adds or removes the server from the favorites.
                ServerRepository repository = this.repository;
                ServerVO item = this.item;
                Logger log = repository.log;
                SQLiteDatabase writableDatabase;
                ServerVO.ServerStatus category;
                ServerVO.ServerStatus favorite;
                // Preparation has its own try block, so a failure to import or to open the
                // database returns before any favorite row is touched.
                try {
                    repository.importCountries();
                    writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
                    category = item.status;
                    favorite = ServerVO.ServerStatus.FAVORITE;
                } catch (Exception e) {
                    log.getClass();
                    return;
                }
                String code = item.hostName;
                try {
                    // The status is read when the task runs. FAVORITE adds a row, and any other
                    // status, including null, deletes every row with this code.
                    if (category == favorite) {
                        ContentValues values = new ContentValues(1);
                        values.put("code", code);
                        writableDatabase.insert("favorite", null, values);
                        log.getClass();
                        return;
                    }
                    writableDatabase.delete("favorite", "code=?", new String[]{code});
                    log.getClass();
                    return;
                } catch (Exception e) {
                    log.getClass();
                }
                return;
            }
        }
    }
}

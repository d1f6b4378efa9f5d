package app.callbacks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Optional;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.extras.ServerRepository;
import database.DatabaseHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Background work with two kinds.
 * Kind 0 (Callable task, Consumer callback): runs the task on the calling (worker) thread, hands
 * its result to the callback on the main thread and returns it.
 * Kind 1 (ServerRepository repo, String id): looks the server up by host name (user) or word
 * name (nick) and returns an Optional of it; absent when there is no row or the lookup fails.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ServerLookupTask implements Callable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public ServerLookupTask(final Object target, final int kind, final Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object call() throws Exception {
        // Any kind other than 1 is handled as kind 0.
        switch (this.kind) {
            case 1: {
                final ServerRepository repo = (ServerRepository) this.target;
                final String id = (String) this.payload;
                try {
                    // Countries are imported before the query. A failure there also yields absent.
                    repo.importCountries();
                    final SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
                    // The same id is bound to both placeholders. When several rows match, LIMIT 1
                    // keeps only the first.
                    final Cursor cursor = db.rawQuery("SELECT * FROM server WHERE user=? OR nick=? LIMIT 1", new String[]{id, id});
                    try {
                        return cursor.moveToFirst() ? Optional.of(repo.cursorToServer(db, cursor)) : Optional.absent();
                    } finally {
                        // Closed in finally, so the cursor is closed even when cursorToServer
                        // throws.
                        cursor.close();
                    }
                } catch (Exception e) {
                    // Any exception, database errors included, becomes absent rather than an error
                    // in the stream.
                    return Optional.absent();
                }
            }
            default: {
                // An exception from the task leaves call at once, and the callback is then never
                // scheduled.
                final Object result = ((Callable) this.target).call();
                final Consumer callback = (Consumer) this.payload;
                // The callback is posted to the main thread with no delay; call returns without
                // waiting for it.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    try {
                        callback.accept(result);
                    } catch (Throwable e) {
                        // Checked exceptions from the callback are rethrown unchecked on the main
                        // thread.
                        throw Exceptions.propagate(e);
                    }
                }, 0L, TimeUnit.NANOSECONDS);
                return result;
            }
        }
    }
}

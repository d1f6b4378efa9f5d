package app.serverconnect;

import java.util.concurrent.atomic.AtomicInteger;

import app.callbacks.ShowErrorRunnable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.list.ServerVO;

/**
 * Counts each checked server and shows "checked k of n" on the main thread, unless the activity is
 * gone or a download's progress took over the dialog.
 */
public final class PendingCounter implements Consumer<ServerVO> {
    public final ServerListPresenter2 presenter;
    public final AtomicInteger count;

    public PendingCounter(ServerListPresenter2 presenter, AtomicInteger count) {
        this.presenter = presenter;
        this.count = count;
    }

    @Override
    public final void accept(ServerVO server) {
        // Atomic, since pinged servers arrive from several executor threads.
        int done = this.count.incrementAndGet();
        MainActivity activity = this.presenter.activity;
        // A gone activity or a running download's progress leaves the count updated but not shown;
        // the third server shows "checked 3 of n".
        if (activity != null && !activity.progressActive) {
            AndroidSchedulers.mainThread().scheduleDirect(new ShowErrorRunnable(activity, done));
        }
    }
}

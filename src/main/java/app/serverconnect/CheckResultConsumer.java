package app.serverconnect;

import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.list.ServerVO;
import serverlist.SortOrders;

/**
 * Takes the checked servers on the main thread: stores each ping, applies the saved filter (only
 * reachable servers pass when asked) and sorts by ping when asked, then refreshes the list and hides
 * the progress.
 */
public final class CheckResultConsumer implements Consumer<List<ServerVO>> {
    public final ServerListPresenter2 presenter;
    public final boolean applyFilter;
    public final int filterId;
    public final boolean sortByPing;

    public CheckResultConsumer(ServerListPresenter2 presenter, boolean applyFilter, int filterId, boolean sortByPing) {
        this.presenter = presenter;
        this.applyFilter = applyFilter;
        this.filterId = filterId;
        this.sortByPing = sortByPing;
    }

    @Override
    public final void accept(List<ServerVO> servers) {
        for (ServerVO server : servers) {
            // Each server's own measured ping goes into the shared state.
            presenter.serverState.setServerPing(server, server.ping);
        }
        // The filter also runs when a saved filter id above 0 exists, even if not asked.
        if (this.applyFilter || this.filterId > 0) {
            presenter.applyFilter(this.filterId, this.applyFilter);
        }
        if (this.sortByPing) {
            presenter.serverState.sortServers(SortOrders.fromId(4101));
        }
        // The list is refreshed once, after every change above.
        presenter.refreshAdapter();
        MainActivity activity = presenter.activity;
        if (activity != null) {
            activity.hideProgress();
        }
    }
}

package app.serverconnect;

import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;
import pw.velnerio.vpnapp.app.list.ServerVO;

/** Kind 5 hands the servers read from the database to the presenter, as a load without refresh. */
public final class ServersLoadedConsumer implements Consumer<List<ServerVO>> {
    public final int kind;
    public final ServerListPresenter2 presenter;

    public ServersLoadedConsumer(int kind, ServerListPresenter2 presenter) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void accept(List<ServerVO> servers) {
        // The list goes on as read, possibly empty, with null as the first argument.
        this.presenter.onServersLoaded(null, servers, false);
    }
}

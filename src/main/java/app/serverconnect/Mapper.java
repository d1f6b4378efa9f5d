package app.serverconnect;

import org.reactivestreams.Publisher;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;
import pw.velnerio.vpnapp.app.list.ServerVO;
import settings.PingTask;

/**
 * Kind 3 pings one server on the presenter's executor (TCP servers over TCP, the others over UDP)
 * and emits the server with the latency stored in ping (-2 unreachable).
 */
public final class Mapper implements Function<ServerVO, Publisher<ServerVO>> {
    public final int kind;
    public final ServerListPresenter2 presenter;

    public Mapper(int kind, ServerListPresenter2 presenter) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final Publisher<ServerVO> apply(ServerVO server) {
        // fromCallable delays the ping until subscription; subscribeOn moves the blocking ping
        // onto the presenter's executor.
        return Flowable.fromCallable(() -> {
            // The latency is written into the given server itself.
            server.ping = new PingTask(null, server).call().latencyMs;
            return server;
        }).subscribeOn(this.presenter.executor);
    }
}

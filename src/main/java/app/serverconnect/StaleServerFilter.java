package app.serverconnect;

import io.reactivex.rxjava3.functions.Predicate;
import pw.velnerio.vpnapp.app.list.ServerVO;

/** Passes every server when forced; otherwise only servers never pinged or pinged over 60 s ago. */
public final class StaleServerFilter implements Predicate<ServerVO> {
    public final boolean force;

    public StaleServerFilter(boolean force) {
        this.force = force;
    }

    @Override
    public final boolean test(ServerVO server) {
        // -1 means never pinged; a ping 60,001 ms old passes, one exactly 60,000 ms old does not.
        return this.force || server.ping == -1 || System.currentTimeMillis() - server.pingTime > 60000L;
    }
}

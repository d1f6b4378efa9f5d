/*
 * Pings one server with a TCP or UDP probe chosen by its protocol. The task then records the
 * latency and the time on the ServerVO and clears its pinging flag. If the list position still
 * holds this server, it posts a ScrollRunnable for that position to the Android main thread.
 */
package serverlist;

import app.callbacks.ScrollRunnable;

import app.misc.NetworkProbe;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import pw.velnerio.vpnapp.app.list.ServerListScroller;
import pw.velnerio.vpnapp.app.list.ServerVO;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public final class ServerPingTask implements Runnable {
    public final ServerListScroller scroller;
    public final ServerVO server;
    public final int position;
    public final RecyclerView recyclerView;

    public ServerPingTask(ServerListScroller scroller, ServerVO server, int position, RecyclerView recyclerView) {
        this.scroller = scroller;
        this.server = server;
        this.position = position;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        ServerVO.Protocol tcp = ServerVO.Protocol.TCP;
        // Any protocol other than TCP is probed over UDP.
        server.ping = tcp == server.protocol
                ? NetworkProbe.tcpPing(server.port, server.hostName, server.ip).latencyMs
                : NetworkProbe.udpPing(server.port, server.hostName, server.ip).latencyMs;

        // ServerListAdapter treats a ping as current only within 60 seconds of this time.
        server.pingTime = System.currentTimeMillis();
        server.pinging = false;

        // The list may have changed while the probe ran, so a row that now holds another server is
        // left alone.
        if (server.equals(scroller.cache.getServerAt(position))) {
            // View work must run on the main thread, so it is scheduled there with no delay.
            AndroidSchedulers.mainThread().scheduleDirect(new ScrollRunnable(recyclerView, position, 1), 0L, TimeUnit.NANOSECONDS);
        }
    }
}

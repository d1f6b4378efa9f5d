package serverlist;

import app.callbacks.ScrollRunnable;

import app.misc.NetworkProbe;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import pw.velnerio.vpnapp.app.list.ServerListScroller;
import pw.velnerio.vpnapp.app.list.ServerVO;

import scheduling.UiScheduler;

public final class ServerPingTask implements Runnable {
    public final ServerListScroller holder;
    public final ServerVO server;
    public final int position;
    public final RecyclerView recyclerView;

    public ServerPingTask(ServerListScroller holder, ServerVO server, int position, RecyclerView recyclerView) {
        this.holder = holder;
        this.server = server;
        this.position = position;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
    	ServerListScroller host = holder;
        ServerVO.Protocol tcp = ServerVO.Protocol.TCP;
        // Only TCP servers are probed over TCP; any other protocol is probed over UDP.
        server.latency = tcp == server.protocol
                ? NetworkProbe.pingTcp(server.port, server.hostName, server.address).millis
                : NetworkProbe.pingUdp(server.port, server.hostName, server.address).millis;

        server.lastPingAt = System.currentTimeMillis();
        // Cleared after the latency is stored, so the row never shows a finished ping without its
        // result.
        server.pinging = false;

        // The row is refreshed only if the same server still sits at this position, since the list
        // may have changed during the ping.
        if (server.equals(host.stateCache.getServerAt(position))) {
            // A zero delay asks for the update as soon as the UI scheduler runs it.
            UiScheduler.getInstance().schedule(new ScrollRunnable(recyclerView, position, 1), 0L, TimeUnit.NANOSECONDS);
        }
    }
}

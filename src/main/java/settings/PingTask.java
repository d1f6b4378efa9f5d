package settings;

import java.util.concurrent.Callable;

import app.misc.NetworkProbe;

import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import pw.velnerio.vpnapp.app.list.ServerVO;

/**
 * Pings a server: the one shown in the detail view (run on the worker executor by
 * app.callbacks.ServerLookupTask, which hands the result to handlers.PingResultHandler) and each
 * server of a check (app.serverconnect.Mapper).
 */
public final class PingTask implements Callable<NetworkProbe.ProbeResult> {
	public final ServerVO server;

	/** The fragment is the detail view that asks; the ping itself needs only the server. */
	public PingTask(DetailFragment fragment, ServerVO server) {
		this.server = server;
	}

	@Override
	public NetworkProbe.ProbeResult call() {
		// Only TCP servers are probed over TCP; any other protocol is probed over UDP.
		return server.protocol == ServerVO.Protocol.TCP
				? NetworkProbe.tcpPing(server.port, server.hostName, server.ip)
				: NetworkProbe.udpPing(server.port, server.hostName, server.ip);
	}
}

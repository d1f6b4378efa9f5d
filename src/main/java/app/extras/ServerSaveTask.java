/*
 * Wraps one call to the repository's saveServers as a Runnable, so the list and force flag
 * captured at construction are saved whenever an executor runs it.
 */
package app.extras;

import java.util.List;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class ServerSaveTask implements Runnable {
    public final List<ServerVO> servers;
    public final ServerRepository repository;
    public final boolean force;

    public ServerSaveTask(ServerRepository repository, List<ServerVO> servers, boolean force) {
        this.repository = repository;
        this.servers = servers;
        this.force = force;
    }

    @Override
    public final void run() {
        this.repository.saveServers(this.servers, true, this.force);
    }
}

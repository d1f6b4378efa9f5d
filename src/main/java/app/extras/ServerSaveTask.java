package app.extras;

import java.util.List;

import pw.velnerio.vpnapp.app.list.ServerVO;

/**
 * Runs saveServers with its second argument always true and force passed through as given.
 */
public final class ServerSaveTask implements Runnable {
    public final List<ServerVO> callback;
    public final ServerRepository repository;
    public final boolean force;

    public ServerSaveTask(ServerRepository repository, List<ServerVO> callback, boolean force_) {
        this.repository = repository;
        this.callback = callback;
        this.force = force_;
    }

    @Override
    public final void run() {
        this.repository.saveServers(this.callback, true, this.force);
    }
}

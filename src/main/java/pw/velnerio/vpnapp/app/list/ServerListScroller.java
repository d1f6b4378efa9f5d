/*
 * Listens to scrolling of the server list and, whenever the range of visible rows changes, starts
 * a background ping for each visible server from the shared StateCache that is not already being
 * pinged and was not tried in the last minute. The ServerPingTask is submitted to the app-wide
 * executor and receives this listener, the server, its row position and the RecyclerView.
 */
package pw.velnerio.vpnapp.app.list;

import logging.Logger;

import serverlist.ServerPingTask;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pw.velnerio.vpnapp.app.MainApp;

public final class ServerListScroller extends RecyclerView.OnScrollListener {
	
	public static final Logger log = Logger.forClass(ServerListScroller.class);
	
	public final LinearLayoutManager layoutManager;
	public final StateCache cache;
	/**
	 * Last visible range that was handled. Pings are only scheduled when the new range differs
	 * from it. Both values start at 0.
	 */
	public int lastFirstVisible;
	public int lastLastVisible;
	/**
	 * When true, onScrolled does nothing. The constructor stores the negation of its argument, so
	 * passing true there enables pinging.
	 */
	public boolean inactive;
	
	public ServerListScroller(LinearLayoutManager layoutManager, StateCache cache, boolean inactive) {
		super();
		this.layoutManager = layoutManager;
		this.cache = cache;
		this.inactive = !inactive;
	}
	
	@Override
	public final void onScrolled(RecyclerView view, int dx, int dy) {
		if (!this.inactive) {
			int firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
			int lastVisible = this.layoutManager.findLastVisibleItemPosition();
			// Scroll events that leave the same rows on screen are ignored, so a fling does not
			// scan the range again on every frame.
			if (firstVisibleItem != this.lastFirstVisible || lastVisible != this.lastLastVisible) {
				this.lastFirstVisible = firstVisibleItem;
				this.lastLastVisible = lastVisible;
				
				for (int i = firstVisibleItem; i <= lastVisible; ++i) {
					// getServerAt returns null for any index outside the visible list, including
					// -1 when the layout has no visible item.
					ServerVO server = this.cache.getServerAt(i);
					// ping each visible server at most once a minute
					if (server != null && !server.pinging && server.lastPingAttempt < System.currentTimeMillis() - 60000L) {
						long now = System.currentTimeMillis();
						// pinging and lastPingAttempt are set before the task is submitted, so
						// later scroll events skip this server while its ping runs. A server tried
						// at time t becomes eligible again after t + 60000 ms.
						server.pinging = true;
						server.lastPingAttempt = now;
						MainApp.ExecutorHolder.executor.submit(new ServerPingTask(this, server, i, view));
					}
				}
			}
		}
		
	}
}

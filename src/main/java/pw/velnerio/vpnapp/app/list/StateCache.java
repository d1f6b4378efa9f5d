/*
 * Keeps two lists of the same ServerVO objects. allServers is the full set, and visibleServers is
 * the filtered and sorted subset that the list shows. A position map gives the index of each
 * visible server in constant time, and activeServer holds an index into the visible list. Each
 * change to the visible list rebuilds the map and then reports the change to the ChangeObserver.
 * Connect attempts go through registerActiveServerConnectAttempt and then
 * registerActiveServerConnectSuccess, which copies the server recorded at the attempt.
 */
package pw.velnerio.vpnapp.app.list;

import android.os.AsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.misc.DeferredViewAction;

import serverlist.ServerFilter;
import com.google.common.base.MoreObjects;

/**
 * Caches and manages a collection of VPN servers as well as information about the connection state.
 */
public class StateCache implements Serializable {
	
	/**
	 * Index of each visible server, keyed by the ServerVO itself. It must be rebuilt through
	 * updateVisiblePositions after each change to visibleServers, or visibleIndexOf returns old
	 * positions.
	 */
	private final Map<ServerVO, Integer> visiblePosition = new HashMap<>();
	private final List<ServerVO> visibleServers = new ArrayList<>();
	private final List<ServerVO> allServers = new ArrayList<>();
	/**
	 * Index into visibleServers, not allServers; -1 means no active server. It is reset to -1
	 * whenever the visible list is replaced.
	 */
	private int activeServer = -1;
	/**
	 * Starts as NOOP, so notifications never need a null check before setObserver is called.
	 */
	private ChangeObserver changeObserver = ChangeObserver.NOOP;
	private String ofaSessionId;
	private ServerVO connectingServer;
	private ServerVO connectedServer;
	private String connectedServerIP;
	
	public StateCache() {
	}
	
	public static void sortAllServers(StateCache cache, Comparator cmp) {
		cache.sortAllInPlace(cmp);
	}
	
	/**
	 * Replaces the contents of allServers with a sorted copy, keeping the same list object. The
	 * visible list and the position map are left as they are.
	 */
	private void sortAllInPlace(Comparator cmp) {
		if (!this.allServers.isEmpty()) {
			List<ServerVO> sorted = this.sortList(this.allServers, cmp);
			this.allServers.clear();
			this.allServers.addAll(sorted);
		}
		
	}
	
	/**
	 * Sorts a copy, so the source list is not reordered while its elements are being read. The
	 * result cannot be modified.
	 */
	private List<ServerVO> sortList(List<ServerVO> servers, Comparator<ServerVO> cmp) {
		List copy = new ArrayList(servers);
		Collections.sort(copy, cmp);
		return Collections.unmodifiableList(copy);
	}
	
	private void updateVisiblePositions() {
		this.visiblePosition.clear();
		
		for (int i = 0; i < this.visibleServers.size(); ++i) {
			this.visiblePosition.put(this.visibleServers.get(i), i);
		}
		
	}
	
	/**
	 * A stored position larger than the visible list size is dropped and treated as missing. For
	 * example, position 5 with 3 visible servers returns -1 and removes the entry.
	 */
	private int visibleIndexOf(ServerVO server) {
		Integer i = this.visiblePosition.get(server);
		if (i == null)
			return -1;
		else if (i > this.visibleServers.size()) {
			// drop a stale position
			this.visiblePosition.remove(server);
			return -1;
		} else
			return i;
	}
	
	/**
	 * Appends to allServers only. The visible list, the positions and the observer are unchanged
	 * until setVisibleServers or setAllServers runs. Null is ignored.
	 */
	public void addServer(ServerVO server) {
		if (server != null) {
			this.allServers.add(server);
		}
		
	}
	
	/**
	 * As a side effect, an active index that no longer fits the visible list, for example after it
	 * shrank, is reset to -1.
	 */
	public ServerVO getActiveServerVO() {
		if (this.activeServer >= 0 && this.activeServer < this.visibleServers.size()) {
			return this.visibleServers.get(this.activeServer);
		} else {
			this.activeServer = -1;
			return null;
		}
	}
	
	/**
	 * Read-only view of the live list, so later changes to allServers show through it.
	 */
	public List<ServerVO> getAllServers() {
		return Collections.unmodifiableList(this.allServers);
	}
	
	public ServerVO getConnectedServer() {
		return this.connectedServer;
	}
	
	public ServerVO getConnectingServer() {
		return this.connectingServer;
	}
	
	public int getIndexOf(ServerVO server) {
		return this.visibleIndexOf(server);
	}
	
	public String getOfaSessionId() {
		return this.ofaSessionId;
	}
	
	public ServerVO getServerAt(int i) {
		return i >= 0 && i < this.visibleServers.size() ? this.visibleServers.get(i) : null;
	}
	
	public boolean hasVisibleServers() {
		return !this.visibleServers.isEmpty();
	}
	
	/**
	 * The active server counts as connected if it is the same object as connectedServer or if its
	 * ip equals the stored connected IP, so a match by address works even when the objects differ.
	 */
	public boolean isActiveServerConnected() {
		ServerVO active = this.getActiveServerVO();
		if (active == null) {
			return false;
		} else {
			return (this.connectedServer == active || active.ip.equals(this.connectedServerIP));
		}
	}
	
	public boolean isEmpty() {
		return this.allServers.isEmpty();
	}
	
	public boolean isFiltered() {
		return this.visibleServers.size() < this.allServers.size();
	}
	
	/**
	 * Stores the active visible server, or null if there is none.
	 * registerActiveServerConnectSuccess copies this value, so it must be called first.
	 */
	public void registerActiveServerConnectAttempt() {
		this.connectingServer = this.getActiveServerVO();
	}
	
	public void registerActiveServerConnectSuccess() {
		this.connectedServer = this.connectingServer;
	}
	
	/**
	 * Removes the server by index from the visible list and by object from allServers. The
	 * positions are rebuilt before the observer is told, so lookups made from the callback see the
	 * new indices.
	 */
	public void removeActiveServer() {
		if (this.activeServer >= 0 && this.activeServer < this.visibleServers.size()) {
			ServerVO server = this.visibleServers.remove(this.activeServer);
			this.activeServer = -1;
			this.updateVisiblePositions();
			this.allServers.remove(server);
			this.changeObserver.onServerListEdited(this.visibleServers);
		}
		
	}
	
	/**
	 * Clears only the connected server and its IP. The connecting server and the session id are
	 * kept.
	 */
	public void resetConnectedState() {
		this.connectedServer = null;
		this.connectedServerIP = null;
	}
	
	/**
	 * Returns whether the active index changed. For example, with 5 visible servers and index 2
	 * active, a call with 7 sets -1 and returns true, while a call with -1 when already -1 returns
	 * false.
	 */
	public boolean setActiveServer(int i) {
		int previous = this.activeServer;
		if (i >= 0 && i < this.visibleServers.size()) {
			this.activeServer = i;
		} else {
			this.activeServer = -1;
		}
		
		return previous != this.activeServer;
	}
	
	/**
	 * Both lists get the same servers, so the result is never filtered. The observer receives the
	 * replaced list and then filtered = false.
	 */
	public void setAllServers(List<ServerVO> servers) {
		this.activeServer = -1;
		this.allServers.clear();
		this.allServers.addAll(servers);
		this.visibleServers.clear();
		this.visibleServers.addAll(servers);
		this.updateVisiblePositions();
		this.changeObserver.onVisibleServersReplaced(this.visibleServers);
		this.changeObserver.onFilteredChanged(false);
	}
	
	public void setConnectAttemptSessionId(String sessionId) {
		this.ofaSessionId = sessionId;
	}
	
	public void setConnectedServerIP(String connectedServerIP) {
		this.connectedServerIP = connectedServerIP;
	}
	
	/**
	 * Sends the current visible list and filtered state right away, so a newly attached observer
	 * starts in step with the cache.
	 */
	public void setObserver(ChangeObserver observer) {
		this.changeObserver = observer;
		this.changeObserver.onVisibleServersReplaced(this.visibleServers);
		this.changeObserver.onFilteredChanged(this.isFiltered());
	}
	
	/**
	 * The flag is set even if the server is not visible. Only a visible row is reported as
	 * changed.
	 */
	public void setServerAuthFail(ServerVO vo) {
		vo.authFailed = true;
		int pos = this.visibleIndexOf(vo);
		if (pos >= 0) {
			this.changeObserver.onServerChangedAt(pos);
		}
		
	}
	
	/**
	 * Clearing pinging lets ServerListScroller schedule this server again once its last attempt is
	 * over a minute old. The observer is not notified here.
	 */
	public void setServerPing(ServerVO vo, long pingMillis) {
		vo.ping = pingMillis;
		vo.pingTime = System.currentTimeMillis();
		vo.pinging = false;
	}
	
	/**
	 * A null status is stored as NEW. Reaching CONNECTED clears an earlier authentication failure.
	 */
	public void setServerStatus(ServerVO vo, ServerVO.ServerStatus status) {
		if (vo != null) {
			vo.status = MoreObjects.firstNonNull(status, ServerVO.ServerStatus.NEW);
			if (vo.status == ServerVO.ServerStatus.CONNECTED) {
				vo.authFailed = false;
			}
			
			int pos = this.visibleIndexOf(vo);
			if (pos >= 0) {
				this.changeObserver.onServerChangedAt(pos);
			}
			
		}
		
	}
	
	/**
	 * A null filter shows all servers. In both cases the visible list keeps the order of
	 * allServers.
	 */
	public void setVisibleServers(ServerFilter filter) {
		this.activeServer = -1;
		this.visibleServers.clear();
		
		if (filter == null) {
			this.visibleServers.addAll(this.allServers);
		} else {
			for (ServerVO server : this.allServers) {
				if (filter.matches(server)) {
					this.visibleServers.add(server);
				}
			}
		}
		
		this.updateVisiblePositions();
		this.changeObserver.onVisibleServersReplaced(this.visibleServers);
		this.changeObserver.onFilteredChanged(this.isFiltered());
	}
	
	/**
	 * Only the visible list is reordered here; the order of allServers is not changed by this
	 * step. The active server stays active at its new index.
	 */
	public void sortServers(Comparator<ServerVO> cmp) {
		// The DeferredViewAction runs on AsyncTask's thread pool, at the same time as the rest of
		// this method.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new DeferredViewAction(this, 1, cmp));
		// The active server is captured as an object before the reorder, so its new index can be
		// found afterwards. For example, if it was at 0 and sorts to 3, activeServer becomes 3.
		ServerVO active = this.getActiveServerVO();
		List<ServerVO> sorted = this.sortList(this.visibleServers, cmp);
		this.visibleServers.clear();
		this.visibleServers.addAll(sorted);
		this.updateVisiblePositions();
		this.activeServer = active == null ? -1 : this.visibleIndexOf(active);
		this.changeObserver.onVisibleServersReplaced(this.visibleServers);
	}
	
	@Override
	public String toString() {
		return "StateCache{visibleServers=" + this.visibleServers.size() + ", allServers=" + this.allServers.size() + ", " +
				"activeServer=" + this.activeServer + ", changeObserver=" + this.changeObserver + '}';
	}
	
	/**
	 * A server that is not visible is inserted at the front of the visible list only, not into
	 * allServers, and made active at index 0. The observer is told of the edit. Null clears the
	 * active server.
	 */
	public void setActiveServer(ServerVO server) {
		if (server != null) {
			this.activeServer = this.visibleIndexOf(server);
			if (this.activeServer == -1) {
				this.activeServer = 0;
				this.visibleServers.add(0, server);
				this.updateVisiblePositions();
				this.changeObserver.onServerListEdited(this.visibleServers);
			}
		} else {
			this.activeServer = -1;
		}
		
	}
	
	/**
	 * onServerListEdited reports a removal or insertion in the visible list,
	 * onVisibleServersReplaced reports a whole new list, and onServerChangedAt reports a single
	 * row. The lists passed are the cache's own visibleServers.
	 */
	public interface ChangeObserver {
		
		ChangeObserver NOOP = new ChangeObserver() {
			@Override
			public void onServerListEdited(List<ServerVO> servers) {
				
			}
			
			@Override
			public void onVisibleServersReplaced(List<ServerVO> servers) {
				
			}
			
			@Override
			public void onFilteredChanged(boolean filtered) {
				
			}
			
			@Override
			public void onServerChangedAt(int position) {
				
			}
			
			@Override
			public String toString() {
				return "ChangeObserver(NOOP)";
			}
		};
		
		void onServerListEdited(List<ServerVO> servers);
		
		void onVisibleServersReplaced(List<ServerVO> servers);
		
		void onFilteredChanged(boolean filtered);
		
		void onServerChangedAt(int position);
	}
}

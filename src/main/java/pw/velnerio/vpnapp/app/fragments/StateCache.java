/*
 * Keeps a full server list, a visible subset and the index of the active entry in that subset,
 * with -1 meaning none. Replacing either list clears the selection, and removing the active entry
 * deletes it from both lists. The getters hand out the live internal lists.
 */
package pw.velnerio.vpnapp.app.fragments;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pw.velnerio.vpnapp.app.list.ServerVO;

public class StateCache implements Serializable {
    private final List<ServerVO> allServers = new ArrayList<>();
    private final List<ServerVO> visibleServers = new ArrayList<>();
    /**
     * This indexes visibleServers, not allServers.
     */
    private int activeServer = -1;

    public ServerVO getActiveServerVO() {
        if (activeServer >= 0 && activeServer < visibleServers.size()) {
            return visibleServers.get(activeServer);
        } else {
            // An index left out of range, for example after the caller shrank the live visible
            // list, is cleared here so later calls see -1.
            activeServer = -1;
        }

        return null;
    }

    public void setActiveServer(int activeServer) {
        if (activeServer >= 0 && activeServer < visibleServers.size()) {
            this.activeServer = activeServer;
        } else {
            this.activeServer = -1;
        }
    }

    public List<ServerVO> getVisibleServers() {
        return visibleServers;
    }

    public void setVisibleServers(List<ServerVO> visibleServers) {
        // The old index would point at a different server in the new list.
        activeServer = -1;
        this.visibleServers.clear();
        this.visibleServers.addAll(visibleServers);
    }

    public List<ServerVO> getAllServers() {
        return allServers;
    }

    public void setAllServers(List<ServerVO> allServers) {
        activeServer = -1;
        this.allServers.clear();
        this.allServers.addAll(allServers);
    }

    public void removeActiveServer() {
        if (activeServer >= 0 && activeServer < visibleServers.size()) {
            ServerVO serverVO = visibleServers.remove(activeServer);
            // List.remove(Object) drops only the first equal element, so any duplicate of this
            // server in allServers stays.
            allServers.remove(serverVO);
            activeServer = -1;
        }
    }
}

package entries;

import android.content.Intent;

import app.base.ComponentHost;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.list.ServerVO;

/** Shares the link of a server; the link opens that server in the app (see util.LinkParser). */
public final class ServerEntry {
    /** The shared link is this prefix followed by the server's host name. */
    public static final String LINK = "https://appserver.example/s/";

    public final ComponentHost host;

    public ServerEntry(ComponentHost host) {
        this.host = host;
    }

    /** Opens the share sheet with the server's link; does nothing without a server. */
    public void share(ServerVO server) {
        if (server == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The host name is appended as is, with no URL encoding.
        send.putExtra(Intent.EXTRA_TEXT, LINK + server.hostName);
        // createChooser shows the picker every time, even when the user has a default app for
        // ACTION_SEND.
        host.startActivity(Intent.createChooser(send, host.getString(R.string.menu_share)));
    }
}

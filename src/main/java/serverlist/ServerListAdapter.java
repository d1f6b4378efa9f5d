/*
 * Shows ServerVO items in a RecyclerView and uses ServerDiffCallback to work out which rows
 * changed when a new list is submitted. onCreateViewHolder inflates each row and hands the holder
 * its display flags and the two ServerSelector instances. onBindViewHolder then fills the title,
 * the optional subtitle lines, the flag, the status icon and the ping marker from the server at
 * that position. The holder's flags decide which of the three subtitle lines are built.
 */
package serverlist;

import logging.Logger;

import app.extras.AppSettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import selection.ServerSelector;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.ServerViewHolder;

import com.google.common.collect.Lists;


public final class ServerListAdapter extends ListAdapter {
    public static final Logger LOG = Logger.forClass(ServerListAdapter.class);
    public static final ServerDiffCallback DIFF_CALLBACK = new ServerDiffCallback();

    public final ServerSelector host;
    public final ServerSelector serverSelector;
	public final AppSettings settings;

    public ServerListAdapter(ServerSelector host, ServerSelector serverSelector, AppSettings settings) {
        super(DIFF_CALLBACK);
        this.host = host;
        this.serverSelector = serverSelector;
        this.settings = settings;
        LOG.getClass();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LOG.getClass();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list_item, parent, false);
        // These four settings are read once per created holder, so a changed setting shows only on
        // rows created after it.
        // The holder takes them as (ping, country, load, address): the ping key drives the ping
        // marker, the usage key the traffic/users line (showCountry), the stats key the
        // speed/uptime line (showLoad) and the address key the address line (showAddress).
        boolean showAddress = settings.getBoolean(R.string.pref_key_list_show_address, true);
        boolean showStats = settings.getBoolean(R.string.pref_key_list_show_stats, true);
        boolean showUsage = settings.getBoolean(R.string.pref_key_list_show_usage, false);
        boolean showPing = settings.getBoolean(R.string.pref_key_list_show_ping, true);
        return new ServerViewHolder(view, showPing, showUsage, showStats, showAddress, host, serverSelector);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServerViewHolder vh = (ServerViewHolder) holder;
        LOG.getClass();
        // The raw ListAdapter returns Object, so the item is cast to ServerVO.
        ServerVO server = (ServerVO) getItem(position);
        // The holder keeps the bound server so that its long-click handler acts on the server
        // currently shown in the row.
        vh.server = server;
        vh.titleView.setText(server.name + " [" + server.hostName + "]");
        // Each subtitle line stays null when its flag is off.
        String addressLine = null;

        if (vh.showAddress) {
            addressLine = vh.context.getString(R.string.server_row_address, server.ip, server.port, server.protocol);
        }

        String stats = null;
        if (vh.showLoad) {
            // Speed is divided by a million and truncated, not rounded, to two decimals; for
            // example, 12345678 becomes 12.34.
            float tr = server.speed / 1000F / 1000F;
            tr = (int) (tr * 100);
            tr = tr / 100;
            // Dividing by 3,600,000 turns a millisecond uptime into whole hours; for example,
            // 90,000,000 gives 25.
            long uptime = server.uptime / 1000 / 60 / 60;
            // timeUnit is passed to the format as a char. It changes from 104 to 100 when uptime
            // is above 24 and is divided by 24, so 25 becomes 1, while exactly 24 stays 24.
            int timeUnit = 104;
            if (uptime > 24) {
                uptime = uptime / 24;
                timeUnit = 100;
            }
           stats = vh.context.getString(R.string.server_row_stats, tr, uptime, (char)timeUnit,
                    server.msg);
            // A negative ping, such as -1 or -2, is shown as "x ms" instead of a number.
            if (server.ping >= 0)
                stats += String.format(", %d ms", server.ping);
            else
                stats = stats + ", x ms";
        }
        String usageLine = null;

        if (vh.showCountry) {
            int users = server.totalUsers;
            String usersUnit = "";
            // Counts above 10,000 are shown in thousands with "k", and thousands above 2,000 are
            // shown in millions with "M". For example, 15,000 becomes 15k, 3,500,000 becomes 3M,
            // and 9,999 is shown as it is.
            if (users > 10000) {
                users = users / 1000;
                usersUnit = "k";
                if (users > 2000) {
                    users = users / 1000;
                    usersUnit = "M";
                }
            }

            // Traffic is divided by 1024 three times and labelled GB; above 2000 it is divided
            // once more and labelled TB. For example, 3000 becomes 2 TB after integer division.
            long traffic = server.traffic / 1024 / 1024 / 1024;
            String trafficUnit = "GB";
            if (traffic > 2000) {
                traffic = traffic / 1024;
                trafficUnit = "TB";
            }

            usageLine = vh.context.getString(R.string.server_row_usage, traffic, trafficUnit, users, usersUnit);
        }
        // The lines are joined in the order address, stats, usage.
        vh.subtitleView.setText(ServerViewHolder.newlineJoiner.join(Lists.asList(addressLine, stats, new Object[]{usageLine})));

        vh.flagIcon.setImageResource(server.flagResource);
        // A server whose login failed always shows the red lock icon, whatever its status.
        if (server.authFailed) {
            vh.statusIcon.setImageDrawable(vh.lockIcon);
        } else {
            // Ordinals 0 to 3 map to no icon, the good, the weak and the bad ping icon; any other
            // ordinal leaves the row's current drawable in place.
            switch (server.status.ordinal()) {
                case 0:
                    vh.statusIcon.setImageDrawable(null);
                    break;
                case 1:
                    vh.statusIcon.setImageDrawable(vh.pingIconGood);
                    break;
                case 2:
                    vh.statusIcon.setImageDrawable(vh.pingIconWeak);
                    break;
                case 3:
                    vh.statusIcon.setImageDrawable(vh.pingIconBad);
                    break;
            }
        }
        // A ping result counts only if it is under 60 seconds old. Inside that window, -1 shows a
        // white circle, -2 a red circle, above 300 a yellow dot, and otherwise a green dot, or a
        // green circle when login failed. A ping in progress, a stale result or a hidden ping all
        // show a white circle.
        if (vh.showPingTime) {
            if (server.pinging) {
                vh.pingView.setText(ServerViewHolder.whiteCircle);
            } else if (server.pingTime > System.currentTimeMillis() - 60000L) {
                if (server.ping == -1) {
                    vh.pingView.setText(ServerViewHolder.whiteCircle);
                } else if (server.ping == -2) {
                    vh.pingView.setText(ServerViewHolder.redCircle);
                } else if (server.ping > 300) {
                    vh.pingView.setText(ServerViewHolder.yellowDot);
                } else {
                    if (server.authFailed)
                        vh.pingView.setText(ServerViewHolder.greenCircle);
                    else {
                        vh.pingView.setText(ServerViewHolder.greenDot);
                    }
                }
            } else {
                vh.pingView.setText(ServerViewHolder.whiteCircle);
            }
        } else {
            vh.pingView.setText(ServerViewHolder.whiteCircle);
        }
    }
}

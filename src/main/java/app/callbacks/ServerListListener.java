package app.callbacks;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.StateCache;

/**
 * Shows the changes of the StateCache on the main screen: the visible servers in the list (or the
 * download / remove-filter button instead of an empty list), the filter state in the menu, and
 * single rows whose server changed.
 */
public final class ServerListListener implements StateCache.ChangeObserver {
    public final MainActivity activity;
    public final LinearLayoutManager layoutManager;
    public final StateCache cache;

    public ServerListListener(MainActivity activity, LinearLayoutManager layoutManager, StateCache cache) {
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.cache = cache;
    }

    @Override
    public void onServerListEdited(List<ServerVO> servers) {
        // An edit and a replacement are shown the same way, by resubmitting the whole list.
        showServers(servers);
    }

    @Override
    public void onVisibleServersReplaced(List<ServerVO> servers) {
        showServers(servers);
    }

    @Override
    public void onFilteredChanged(boolean filtered) {
        // Rebuilds the menu so that its filter state matches the cache.
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void onServerChangedAt(int position) {
        // Only that row is rebound; the submitted list itself stays as it is.
        this.activity.adapter.notifyItemChanged(position);
    }

    /**
     * The adapter gets a copy, since the cache keeps changing its own list. The list is shown only
     * when visible servers exist; otherwise the primary button appears for an empty cache and the
     * secondary one for a cache whose servers are all filtered out (as MainActivity.onCreate).
     */
    private void showServers(List<ServerVO> servers) {
        MainActivity activity = this.activity;
        activity.adapter.submitList(new ArrayList<>(servers));
        // Whether servers are visible is asked of the cache, not of the list passed in.
        if (this.cache.hasVisibleServers()) {
            // The buttons are hidden with INVISIBLE, which keeps their layout space. The list is
            // hidden with GONE, which does not.
            activity.primaryButton.setVisibility(View.INVISIBLE);
            activity.secondaryButton.setVisibility(View.INVISIBLE);
            activity.serverList.setVisibility(View.VISIBLE);
        } else {
            if (this.cache.isEmpty()) {
                activity.primaryButton.setVisibility(View.VISIBLE);
                // The refresh icon's alpha is reapplied from refreshEnabled each time the button
                // is shown.
                activity.primaryButton.getCompoundDrawablesRelative()[0].setAlpha(MainActivity.alphaFor(activity.refreshEnabled));
            } else {
                activity.secondaryButton.setVisibility(View.VISIBLE);
            }
            // GONE takes the list out of the layout while a button stands in for it.
            activity.serverList.setVisibility(View.GONE);
        }
    }
}

package handlers;

import android.text.Html;
import android.view.View;

import io.reactivex.rxjava3.functions.Consumer;

import app.misc.NetworkProbe;

import pw.velnerio.vpnapp.app.MainApp;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import pw.velnerio.vpnapp.app.list.ServerVO;

/**
 * Receives the result of the detail view's PingTask on the main thread: stores the ping with the
 * server and shows it.
 */
public final class PingResultHandler implements Consumer<Object> {
	public final DetailFragment fragment;

	public PingResultHandler(DetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void accept(Object object) {
		// The cast expects a NetworkProbe.ProbeResult; any other object throws ClassCastException
		// inside the consumer.
		NetworkProbe.ProbeResult result = (NetworkProbe.ProbeResult) object;
		ServerVO server = fragment.server;
		// A result for a server the fragment no longer shows, or one arriving after the fragment
		// left its activity, is dropped.
		if (server == null || !server.hostName.equals(result.host) || !fragment.isAdded()) {
			return;
		}
		MainApp.StateCacheHolder.stateCache.setServerPing(server, result.latencyMs);
		// formatPingResult returns HTML, so the text goes through Html.fromHtml in legacy mode.
		fragment.binding.pingText.setText(Html.fromHtml(fragment.formatPingResult(result.reachable, result.latencyMs), Html.FROM_HTML_MODE_LEGACY));
		// INVISIBLE, not GONE, so the bar keeps its space and the layout does not shift.
		fragment.progressBar.setVisibility(View.INVISIBLE);
	}
}

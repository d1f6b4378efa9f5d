package pw.velnerio.vpnapp.app.fragments;

import logging.Logger;

import databinding.FragmentDetailBinding;

import app.callbacks.DispatchActionClickListener;
import app.callbacks.DispatchClickListener;
import app.callbacks.DispatchFragmentClickListener;
import app.callbacks.DispatchPasswordClickListener;
import app.callbacks.ViewClickListener;
import app.callbacks.ServerLookupTask;

import androidx.core.content.ContextCompat;
import app.misc.NetworkProbe;

import settings.IgnoreClickListener;
import settings.PingTask;

import helpers.VersionUtil;

import tasks.ConnectTask;

import handlers.PingResultHandler;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.list.ServerVO;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.concurrent.Future;

import pw.velnerio.vpnapp.app.MainApp;

/**
 * Detail view for a single selected server. Shows connect and action buttons,
 * icon, status and server information. The ping check runs on a background
 * executor to avoid blocking the UI.
 */
public class DetailFragment extends Fragment {

	/** The logger of this class */
	public static final Logger LOG = Logger.getLogger(DetailFragment.class);


	/** The view binding of the detail layout */
	public FragmentDetailBinding binding;
	/** The connect button */
	public Button connectButton;
	/** The secondary action button */
	public Button actionButton;
	/** The progress bar to indicate an ongoing ping check */
	public ProgressBar progressBar;
	/** The pending server ping, cancelled when replaced or paused */
	public Future<?> pingTask;
	/** The application context */
	public Context appContext;
	/** Whether a server has been bound to the view */
	public boolean hasServer;
	/** The current selected server, or <code>null</code> if none */
	public ServerVO server;

	/** Shared default click listeners */
	public View.OnClickListener cancelClickListener = new IgnoreClickListener();
	/**
	 * All listeners share one ignoring instance until replaced, so a click before setup does
	 * nothing.
	 */
	public View.OnClickListener retryClickListener = cancelClickListener;
	public View.OnClickListener shareClickListener = cancelClickListener;
	public View.OnClickListener copyClickListener = cancelClickListener;
	public View.OnClickListener dismissClickListener = cancelClickListener;


	/**
	 * Stores the application context of the given activity in a field.
	 * 
	 * @param activity The activity to retrieve the application context from.
	 */
	@Override
	public final void onAttach(Context activity) {
		// The application context is captured before the superclass call and outlives the
		// activity, which is why it is used for resources and connection checks.
		appContext = activity.getApplicationContext();
		super.onAttach(activity);
	}

	/**
	 * Creates the fragment view, its bindings and listeners.
	 * 
	 * @param inflater The layout inflater to use for the initial setup.
	 * @param container The layout container to attach the views to, or 
	 *        <code>null</code> if there is no such container.
	 * @param savedInstanceState The previous (saved) instance data, or 
	 *        <code>null</code> if there is none.
	 * @return The root view of the detail layout.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,
	                               ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail, container, false);
		// Look up all child views; the first missing one is reported below
		int missingId;
		// Each id is recorded before its lookup, so on the first missing child the error names
		// exactly that view. Ids that are only checked for presence are required by the layout but
		// not kept in the binding.
		lookup: {
			missingId = R.id.connect_button;
			Button connect = view.findViewById(missingId);
			if (connect == null) break lookup;
			missingId = R.id.connected_hint;
			TextView firstText = view.findViewById(missingId);
			if (firstText == null) break lookup;
			missingId = R.id.name_text;
			TextView secondText = view.findViewById(missingId);
			if (secondText == null) break lookup;
			missingId = R.id.action_button;
			Button action = view.findViewById(missingId);
			if (action == null) break lookup;
			missingId = R.id.favorite_icon;
			ImageView firstImage = view.findViewById(missingId);
			if (firstImage == null) break lookup;
			missingId = R.id.flag_image;
			ImageView secondImage = view.findViewById(missingId);
			if (secondImage == null) break lookup;
			missingId = R.id.ping_label;
			if ((TextView) view.findViewById(missingId) == null) break lookup;
			missingId = R.id.ping_text;
			TextView thirdText = view.findViewById(missingId);
			if (thirdText == null) break lookup;
			missingId = R.id.connected_button;
			Button thirdButton = view.findViewById(missingId);
			if (thirdButton == null) break lookup;
			missingId = R.id.address_text;
			TextView fourthText = view.findViewById(missingId);
			if (fourthText == null) break lookup;
			missingId = R.id.address_label;
			if ((TextView) view.findViewById(missingId) == null) break lookup;
			missingId = R.id.country_text;
			TextView fifthText = view.findViewById(missingId);
			if (fifthText == null) break lookup;
			missingId = R.id.country_label;
			if ((TextView) view.findViewById(missingId) == null) break lookup;
			missingId = R.id.host_name_text;
			TextView sixthText = view.findViewById(missingId);
			if (sixthText == null) break lookup;
			missingId = R.id.host_name_label;
			if ((TextView) view.findViewById(missingId) == null) break lookup;
			missingId = R.id.ping_progress;
			ProgressBar progress = view.findViewById(missingId);
			if (progress == null) break lookup;
			missingId = R.id.operator_text;
			TextView seventhText = view.findViewById(missingId);
			if (seventhText == null) break lookup;
			missingId = R.id.operator_label;
			if ((TextView) view.findViewById(missingId) == null) break lookup;
			missingId = R.id.speed_text;
			TextView eighthText = view.findViewById(missingId);
			if (eighthText == null) break lookup;
			missingId = R.id.speed_label;
			if ((TextView) view.findViewById(missingId) == null) break lookup;
			missingId = R.id.uptime_text;
			TextView ninthText = view.findViewById(missingId);
			if (ninthText == null) break lookup;
			missingId = R.id.uptime_label;
			if ((TextView) view.findViewById(missingId) == null) break lookup;
			missingId = R.id.sessions_text;
			TextView tenthText = view.findViewById(missingId);
			if (tenthText == null) break lookup;
			missingId = R.id.sessions_label;
			if ((TextView) view.findViewById(missingId) == null) break lookup;
			missingId = R.id.users_text;
			TextView eleventhText = view.findViewById(missingId);
			if (eleventhText == null) break lookup;
			missingId = R.id.users_label;
			if ((TextView) view.findViewById(missingId) == null) break lookup;
			missingId = R.id.traffic_text;
			TextView twelfthText = view.findViewById(missingId);
			if (twelfthText == null) break lookup;
			missingId = R.id.traffic_label;
			if ((TextView) view.findViewById(missingId) == null) break lookup;
			missingId = R.id.detail_status_text;
			TextView thirteenthText = view.findViewById(missingId);
			if (thirteenthText == null) break lookup;
			binding = new FragmentDetailBinding((RelativeLayout) view, connect,
					firstText, secondText, action, firstImage, secondImage,
					thirdText, thirdButton, fourthText, fifthText, sixthText,
					progress, seventhText, eighthText, ninthText, tenthText,
					eleventhText, twelfthText, thirteenthText);
			connectButton = connect;
			progressBar = progress;
			actionButton = action;
			// The progress bar starts hidden and is shown only while a ping is pending.
			progressBar.setVisibility(View.INVISIBLE);
			// Set listeners
			binding.connectedButton.setOnClickListener(new DispatchClickListener(1, this));
			binding.favoriteIcon.setOnClickListener(new DispatchActionClickListener(2, this));
			binding.flagImage.setOnClickListener(new DispatchFragmentClickListener(2, this));
			binding.connectButton.setOnClickListener(new DispatchPasswordClickListener(1, this));
			binding.actionButton.setOnClickListener(new ViewClickListener(2, this));
			// Return the created view
			return binding.root;
		}
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	/**
	 * Called when the fragment is inflated from a layout.
	 * 
	 * @param context The context to use.
	 * @param attrs The attributes for the fragment.
	 * @param savedInstanceState The previous (saved) instance data.
	 */
	@Override
	public final void onInflate(Context context, AttributeSet attrs,
	                            Bundle savedInstanceState) {
		super.onInflate(context, attrs, savedInstanceState);
	}

	/**
	 * Enables or disables all server- or connection-dependent components.
	 */
	@Override
	public final void onResume() {
		boolean connected = VersionUtil.isConnected(appContext);
		// Connecting needs a bound server and no active connection; the action button also needs
		// support reported by VersionUtil.
		boolean allowConnect = hasServer && !connected;
		// Disable buttons if nothing is selected for connect
		connectButton.setEnabled(allowConnect);
		actionButton.setEnabled(allowConnect &&
				VersionUtil.isActionSupported(appContext));
		// Set visibility of connect and action button
		connectButton.setVisibility(connected ?
				View.GONE : View.VISIBLE);
		actionButton.setVisibility(connected ?
				View.GONE : View.VISIBLE);
		binding.connectedButton.setVisibility(connected ?
				View.VISIBLE : View.GONE);
		binding.connectedHint.setVisibility(connected ?
				View.VISIBLE : View.GONE);
		super.onResume();
	}

	/**
	 * Cancels any pending ping.
	 */
	@Override
	public final void onPause() {
		// Cancelling with interruption stops the running probe when the fragment is paused.
		if (pingTask != null) {
			pingTask.cancel(true);
		}
		super.onPause();
	}

	/**
	 * Does nothing.
	 * 
	 * @param savedInstanceState The previous (saved) instance data.
	 */
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Formats the given status and latency as an HTML snippet.
	 * The color of the data depends on the actual values.
	 * 
	 * @param status Whether the server answered the ping.
	 * @param latency The latency (in milliseconds).
	 * @return A formatted and colored string result.
	 */
	public final String formatPingResult(Boolean status, Long latency) {
		// Unboxing makes a null status or latency throw. Latency above 300 ms counts as average,
		// and 300 ms or less as good.
		if (status) {
			if (latency > 300) {
				return "<font color=\"#FFC711\">" + getString(
						R.string.ping_status_average) + "</font> " + latency + "ms";
			} else {
				return "<font color=\"#11AA11\">" + getString(
						R.string.ping_status_good) + "</font> " + latency + "ms";
			}
		} else {
			return "<font color=\"#DD1111\">" + getString(
					R.string.ping_status_bad) + "</font>";
		}
	}

	/**
	 * Sets the state of the connect button.
	 * 
	 * @param enabled The state of the connect button.
	 */
	public final void setConnectEnabled(boolean enabled) {
		if (enabled) {
			// Enabling still respects the same rule as S: it needs a server and no connection.
			boolean connected = VersionUtil.isConnected(appContext);
			boolean allowConnect = hasServer && !connected;
			connectButton.setEnabled(allowConnect);
		} else {
			connectButton.setEnabled(false);
		}
	}

	/**
	 * Sets the server data of the current view.
	 * 
	 * @param server The server to configure the view for.
	 */
	public final void bindServer(final ServerVO server) {
		this.server = server;
		TextView pingText = binding.pingText;
		// Check if an update is currently running
		if (pingTask != null) {
			pingTask.cancel(true);
			pingTask = null;
			progressBar.setVisibility(View.INVISIBLE);
		}
		// Check the server and network state to update the status info
		String status;
		// A cached ping is reused only if it is under 15 seconds old and not -1; any other
		// negative value counts as an unreachable server and is shown as bad.
		if (server.pingTime > System.currentTimeMillis() - 15000L && server.ping != -1) {
			status = formatPingResult(server.ping >= 0, server.ping);
		} else if (NetworkProbe.isNetworkAvailable(getActivity())) {
			progressBar.setVisibility(View.VISIBLE);
			PingTask task = new PingTask(this, server);
			PingResultHandler callback = new PingResultHandler(this);
			Context mainContext = MainApp.appContext;
			// The ping runs on the shared worker executor; the Future is kept so later binds and
			// pausing can cancel it.
			pingTask = MainApp.ExecutorHolder.executor
					.submit(new ServerLookupTask(task, 0, callback));
			String pinging = getString(R.string.ping_status_checking);
			status = "<font color=\"#FAFAFA\">" + pinging + "</font>";
		} else {
			String unknown = getString(R.string.ping_status_unknown);
			status = "<font color=\"#FFA500\">" + unknown + "</font>";
		}
		// The status is always one of the HTML snippets built above, so it is parsed rather than
		// set as plain text.
		pingText.setText(Html.fromHtml(status, 0));
		// Compute some current server data based on its properties
		float speedMbps = (int) (server.speed / 1000 / 1000.0F * 100.0F) / 100.0F;
		// Uptime is in milliseconds; integer division drops partial hours, so 5399999 ms (just
		// under 1.5 h) gives 1 hour.
		long uptime = server.uptime / 1000 / 60 / 60;
		long uptimeDays = uptime / 24;
		// Below one full day the value stays in hours, otherwise it becomes whole days; 50 hours
		// shows as 2 days, and the plural form is chosen from that same number.
		uptime = (uptimeDays < 1) ? uptime : uptimeDays;
		String timeUnit = (uptimeDays < 1) ?
				appContext.getResources().getQuantityString(R.plurals.server_hour, (int) uptime) :
				appContext.getResources().getQuantityString(R.plurals.server_day, (int) uptime);
		int sessions = server.totalUsers;
		String sessionUnit = "";
		// Counts above 10000 are shown in thousands, and above 2000 thousand (2000000) in
		// millions, all truncated: 15500 gives 15k, 3500000 gives 3M, while 9999 stays as is.
		if (sessions > 10000) {
			sessions /= 1000;
			if (sessions > 2000) {
				sessions /= 1000;
				sessionUnit = "M";
			} else {
				sessionUnit = "k";
			}
		}
		String trafficUnit = "GiB";
		// Traffic in bytes becomes GiB; above 2000 GiB it switches to TiB, so 3072 GiB shows as
		// 3.0 TiB. Both checks must use the GiB value, so their order matters.
		double traffic = server.traffic / 1024L / 1024L / 1024.0;
		if (traffic > 2000.0) trafficUnit = "TiB";
		if (traffic > 2000.0) traffic /= 1024.0;
		// Update all data and visibility of the views
		binding.nameText.setText(server.name);
		binding.addressText.setText(server.ip +
				":" + server.port + " " + server.protocol);
		binding.countryText.setText(server.countryName);
		binding.hostNameText.setText(server.hostName);
		binding.operatorText.setText(server.operator);
		binding.speedText.setText(requireContext().getString(R.string.server_speed, speedMbps));
		binding.uptimeText.setText(requireContext().getString(R.string.server_uptime, (int) uptime, timeUnit));
		binding.sessionsText.setText(String.valueOf(server.sessions));
		binding.usersText.setText(requireContext().getString(R.string.server_sessions, sessions, sessionUnit));
		binding.trafficText.setText(requireContext().getString(R.string.server_traffic, traffic, trafficUnit));
		binding.flagImage.setImageResource(server.flagResource);
		binding.flagImage.setVisibility(View.VISIBLE);
		binding.favoriteIcon.setImageResource((server.status == ServerVO.ServerStatus.FAVORITE) ? R.drawable.ic_status_favorite : R.drawable.ic_status_default);
		binding.favoriteIcon.setVisibility(View.VISIBLE);
		// Flagged servers get the tinted icon; for all others any earlier compound drawable is
		// removed, so no icon is carried over from a previously bound server.
		if (server.authFailed) tintFavoriteIcon();
		else connectButton.setCompoundDrawablesRelative(null, null, null, null);
		// Enable the connect button if a server is selected and we're disconnected
		hasServer = true;
		// Only a disabled button is re-enabled, and only while disconnected; while connected, the
		// enabled state and visibility from onResume stay unchanged.
		if (!connectButton.isEnabled() && !VersionUtil
				.isConnected(appContext)) {
			connectButton.setEnabled(true);
			connectButton.setVisibility(View.VISIBLE);
			actionButton.setEnabled(VersionUtil
					.isActionSupported(appContext));
			actionButton.setVisibility(View.VISIBLE);
		}
	}

	/** Shows a red-tinted icon on the connect button */
	public final void tintFavoriteIcon() {
		Drawable icon = ContextCompat
				.getDrawable(appContext, R.drawable.ic_compass_checkered);
		// The alpha 0xDD and MULTIPLY mode darken the icon toward red rather than replacing its
		// colors.
		icon.setColorFilter(0xDDDD1111, PorterDuff.Mode.MULTIPLY);
		// Bounds must be set explicitly because setCompoundDrawablesRelative does not size the
		// drawable itself.
		icon.setBounds(new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
		connectButton.setCompoundDrawablesRelative(icon, null, null, null);
	}

	/**
	 * Posts the given message to the UI thread of the hosting activity.
	 * 
	 * @param message The content of the message.
	 */
	public final void showMessage(String message) {
		// The host activity may be gone once the fragment is detached; in that case the message is
		// dropped.
		Activity a = getActivity();
		if (a != null) {
			a.runOnUiThread(new ConnectTask(this, 3, message));
		}
	}

	/** Shows a green-tinted icon on the connect button */
	public final void tintDefaultIcon() {
		Drawable icon = ContextCompat
				.getDrawable(appContext, R.drawable.ic_checkered);
		icon.setColorFilter(0xDD11AA11, PorterDuff.Mode.MULTIPLY);
		icon.setBounds(new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
		connectButton.setCompoundDrawablesRelative(icon, null, null, null);
	}

}

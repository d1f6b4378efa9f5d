package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View binding of layout fragment_detail (DetailFragment). The views are looked up by the
 * fragment and passed in the order of their ids.
 */
public final class FragmentDetailBinding {
	/**
	 * Every field is set once in the constructor. The binding has no logic, so a null view here
	 * comes straight from the fragment's lookup.
	 */
	public final RelativeLayout root;
	public final Button connectButton;
	public final TextView connectedHint;
	public final TextView nameText;
	public final Button actionButton;
	public final ImageView favoriteIcon;
	public final ImageView flagImage;
	public final TextView pingText;
	public final Button connectedButton;
	public final TextView addressText;
	public final TextView countryText;
	public final TextView hostNameText;
	public final TextView operatorText;
	public final TextView speedText;
	public final TextView uptimeText;
	public final TextView sessionsText;
	public final TextView usersText;
	public final TextView trafficText;
	/** The status line (detail_status_text) */
	public final TextView statusText;

	/**
	 * The ping progress bar is not kept here; the fragment holds it in its own field.
	 */
	public FragmentDetailBinding(RelativeLayout root, Button connectButton, TextView connectedHint,
			TextView nameText, Button actionButton, ImageView favoriteIcon, ImageView flagImage,
			TextView pingText, Button connectedButton, TextView addressText, TextView countryText,
			TextView hostNameText, ProgressBar pingProgress, TextView operatorText, TextView speedText,
			TextView uptimeText, TextView sessionsText, TextView usersText, TextView trafficText,
			TextView statusText) {
		// The arguments follow the id order, not the field order: pingProgress sits between
		// hostNameText and operatorText. Many arguments share the TextView type, so swapping two
		// still compiles but fills the wrong views.
		this.root = root;
		this.connectButton = connectButton;
		this.connectedHint = connectedHint;
		this.nameText = nameText;
		this.actionButton = actionButton;
		this.favoriteIcon = favoriteIcon;
		this.flagImage = flagImage;
		this.pingText = pingText;
		this.connectedButton = connectedButton;
		this.addressText = addressText;
		this.countryText = countryText;
		this.hostNameText = hostNameText;
		this.operatorText = operatorText;
		this.speedText = speedText;
		this.uptimeText = uptimeText;
		this.sessionsText = sessionsText;
		this.usersText = usersText;
		this.trafficText = trafficText;
		this.statusText = statusText;
	}
}

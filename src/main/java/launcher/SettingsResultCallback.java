package launcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import pw.velnerio.vpnapp.app.DetailsActivity;

/**
 * Result of the settings screen opened from DetailsActivity; kind 1 is the only kind used.
 */
public final class SettingsResultCallback implements ActivityResultCallback<ActivityResult> {
	public final int kind;
	public final DetailsActivity activity;

	public SettingsResultCallback(int kind, DetailsActivity activity) {
		this.kind = kind;
		this.activity = activity;
	}

	/**
	 * result.getData() may be null when the settings screen finished without an Intent; it is
	 * passed on as is.
	 */
	@Override
	public void onActivityResult(ActivityResult result) {
		// Forwards with the fixed request code 24081 that DetailsActivity.onActivityResult checks.
		activity.onActivityResult(24081, result.getResultCode(), result.getData());
	}
}

package app.callbacks;

import android.view.View;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import pw.velnerio.vpnapp.app.MainActivity;

/**
 * Pauses and hides the main screen's banner while a snackbar shows, so the two do not overlap, and
 * brings it back when the snackbar is dismissed.
 */
public final class SnackbarStateListener extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    public final MainActivity activity;
    public boolean wasVisible;

    public SnackbarStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShown(Snackbar snackbar) {
        AdManagerAdView adView = this.activity.adView;
        // Visibility is recorded on each show, so onDismissed brings back only a banner that this
        // listener hid.
        this.wasVisible = adView.getVisibility() == View.VISIBLE;
        if (this.wasVisible) {
            adView.pause();
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // The banner comes back only if it was shown before and the activity is not paused.
        AdManagerAdView adView = this.activity.adView;
        // A banner that was hidden before the snackbar stays hidden.
        if (this.wasVisible && !this.activity.paused) {
            adView.setVisibility(View.VISIBLE);
            // Resumed after it is made visible again, the reverse of the pause-then-hide order in
            // onShown.
            adView.resume();
        }
    }
}

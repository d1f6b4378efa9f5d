/*
 * Holds a fragment activity and its application context and opens the app's store listing.
 * openMarketPage tries the store app's market scheme and logs rate_app only on success. Any
 * failure falls through to openWebStorePage, which opens the web listing and shows a toast if
 * nothing can handle that either.
 */
package app.extras;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import logging.Logger;
import pw.velnerio.vpnapp.app.R;
import ui.toast.Toaster;

public final class ServerFilterState {
    public static final Logger log = Logger.forClass(ServerFilterState.class);
    public final FragmentActivity activity;
    public final Context context;

    public ServerFilterState(final FragmentActivity activity) {
        super();
        this.activity = activity;
        // The application context serves intents and analytics elsewhere, while the activity
        // itself is needed to launch the review flow.
        this.context = activity.getApplicationContext();
    }

    public final void openMarketPage() {
        try {
            this.activity.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=pw.velnerio.vpnapp"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            FirebaseAnalytics.getInstance(this.context).logEvent("rate_app", null);
        } catch (Exception e) {
            this.openWebStorePage();
        }
    }

    public final void openWebStorePage() {
        Context context = this.context;

        try {
            context.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=pw.velnerio.vpnapp"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Toaster.showResourceToast(context, R.string.open_market_error, Toast.LENGTH_SHORT);
        }
    }
}

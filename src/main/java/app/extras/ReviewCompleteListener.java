/*
 * Runs when the in-app review flow completes and uses the elapsed time to decide whether the flow
 * counts as shown. startTime must be a System.nanoTime reading: completion 100 ms after it opens
 * the store page instead, while completion 2 s after it logs rate_app.
 */
package app.extras;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ReviewCompleteListener implements OnCompleteListener {
    public final ServerFilterState helper;
    public final long startTime;

    public ReviewCompleteListener(final ServerFilterState helper, final long startTime) {
        this.helper = helper;
        this.startTime = startTime;
    }

    @Override
    public final void onComplete(final Task task) {
        ServerFilterState helper = this.helper;
        // A flow that finished within 250 ms falls back to the market page
        if (System.nanoTime() - this.startTime < TimeUnit.MILLISECONDS.toNanos(250L)) {
            helper.openMarketPage();
        } else {
            FirebaseAnalytics.getInstance(helper.context).logEvent("rate_app", null);
        }
    }
}

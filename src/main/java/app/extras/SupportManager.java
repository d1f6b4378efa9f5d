/*
 * Tracks support status in shared preferences as a flag plus an optional end time and a hash tying
 * that end time to the device model. getSupportState validates these values and clears them when
 * they fail, and applySupport writes the outcome back and notifies the listener. resume connects
 * billing and queries purchases. destroy drops the activity, billing and listener, after which the
 * billing calls do nothing.
 */
package app.extras;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;

import app.billing.BillingHelper;
import logging.Logger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import app.lifecycle.ServiceLifecycle;
import support.SupportListener;

public final class SupportManager implements ServiceLifecycle {
    public static final Logger log = Logger.forClass(SupportManager.class);
    public BillingHelper billing;
    public final AppSettings preferences;
    public Activity activity;
    public SupportListener listener;

    public SupportManager(final Activity activity, final AppSettings preferences, final BillingHelper billing) {
        super();
        this.activity = activity;
        this.preferences = preferences;
        this.billing = billing;
    }

    /**
     * Hashes the manufacturer, the model and the end time's decimal text with 128-bit Murmur3, so
     * a stored hash matches only the same end value on the same device model.
     */
    public static String computeSupportHash(final long end) {
        String endStr = String.valueOf(end);
        Hasher hasher = Hashing.murmur3_128().newHasher();
        hasher.putUnencodedChars(Build.MANUFACTURER);
        hasher.putUnencodedChars(Build.MODEL);
        hasher.putUnencodedChars(endStr);
        return Base64.encodeToString(hasher.hash().asBytes(), 2);
    }

    /**
     * Returns -1 when support is off or invalid, and 2 when the flag is on with no end time above
     * zero. It returns 1 when the end lies ahead and the stored hash matches. An empty stored hash
     * is compared with null and never matches. When the result is -1 with an end set, the end,
     * hash and flag are all cleared.
     */
    public final int getSupportState() {
        int state = -1;
        AppSettings settings = this.preferences;
        if (settings.preferences.getBoolean("support", false)) {
            long end = settings.preferences.getLong("support_end", -1L);
            if (end > 0L) {
                if (end > System.currentTimeMillis()) {
                    String storedHash = settings.preferences.getString("support_hash", "");
                    if (storedHash.equals(!storedHash.isEmpty() ? computeSupportHash(end) : null)) {
                        state = 1;
                    }
                }
                if (state < 1) {
                    settings.preferences.edit().remove("support_end").apply();
                    settings.preferences.edit().remove("support_hash").apply();
                    this.preferences.putBoolean("support", false);
                }
            } else {
                state = 2;
            }
        }
        return state;
    }

    public final void setSupportFlag(final int state) {
        // State 0 removes the end time and hash and yields state 2; any other value only re-checks
        // the stored data.
        this.applySupport(state == 0);
    }

    public final void checkPurchases() {
        try {
            BillingHelper helper = this.billing;
            if (helper != null) {
                if (helper.billingClient.isReady()) {
                    helper.queryPurchases();
                } else {
                    // If the client is not ready yet, queryPurchases is queued to run once it is.
                    helper.runWhenReady(helper::queryPurchases);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public final void destroy() {
        this.activity = null;
        this.billing = null;
        this.listener = null;
    }

    public final void applySupport(final boolean reset) {
        AppSettings settings = this.preferences;
        if (reset) {
            settings.preferences.edit().remove("support_end").apply();
            settings.preferences.edit().remove("support_hash").apply();
        }
        // Without reset, only dated support with a valid hash stays on; state 2 from
        // getSupportState becomes -1 here, and the flag is set false.
        int state = reset
                ? 2
                : this.getSupportState() == 1
                    ? 1
                    : -1;
        boolean supported = state >= 1;
        settings.putBoolean("support", supported);
        if (this.listener != null) {
            this.listener.onSupportStateChanged(state);
        }
    }

    @Override
    public final void resume() {
        BillingHelper helper = this.billing;
        if (helper != null) {
            helper.connect(this);
        }
        this.checkPurchases();
    }
}

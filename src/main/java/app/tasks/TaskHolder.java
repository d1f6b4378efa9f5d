package app.tasks;

import app.billing.BillingHelper;
import app.callbacks.DeferredActionRunnable;
import app.extras.RewardedAdHelper;
import app.extras.SupportManager;
import app.preferences.PreferenceChangeCallback;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.atomic.AtomicBoolean;

import support.SupportListener;

/**
 * Ties a purchase screen (settings' support dialog or the start screen's pay button) to billing and
 * the rewarded video: SupportManager and BillingHelper report to it, and it forwards to the
 * screen's PreferenceChangeCallback. cancel() refreshes the purchase state and the price,
 * startPurchase() buys "no_ads_2017".
 */
public final class TaskHolder implements SupportListener {
    public final PreferenceChangeCallback callback;
    public final SupportManager supportManager;
    public final RewardedAdHelper helper;
    /** A video show was asked for while none was loaded; it runs once one loads. */
    public final AtomicBoolean pending;

    /**
     * These callbacks are forwarded only while callback is set, which is the listener given to the
     * three-argument constructor and may be null.
     */
    @Override
    public void showReady() {
        if (callback != null) {
            PreferenceChangeCallback listener = callback;
            listener.onLoaded();
        }
    }

    @Override
    public void showPrice(String key) {
        if (callback != null) {
            PreferenceChangeCallback listener = callback;
            listener.onChanged(key);
        }
    }

    @Override
    public void onSupportStateChanged(int flagType) {
        if (callback != null) {
            PreferenceChangeCallback listener = callback;
            listener.onFlagChanged(flagType);
        }
    }

    @Override
    public void showUnavailable() {
        if (callback != null) {
            PreferenceChangeCallback listener = callback;
            listener.onDisabled();
        }
    }

    public TaskHolder(PreferenceChangeCallback listener, SupportManager supportManager, RewardedAdHelper rewardedAdHelper) {
        // No video show is waiting until one is asked for.
        this.pending = new AtomicBoolean(false);
        this.callback = listener;
        SupportManager.log.getClass();
        // Registers this as the listener and connects billing before supportManager is stored.
        supportManager.listener = this;
        // billing may be null; then no connection is started.
        BillingHelper billingHelper = supportManager.billing;
        if (billingHelper != null)
            billingHelper.connect(supportManager);
        this.supportManager = supportManager;
        // With a rewarded helper this holder also gets its load callbacks; without one, helper
        // stays null.
        if (rewardedAdHelper != null) {
            rewardedAdHelper.loadCallback = this;
        } else {
            rewardedAdHelper = null;
        }
        this.helper = rewardedAdHelper;
    }

    public void cancel() {
        SupportManager supportManager = this.supportManager;
        // With billing unavailable the connection is ended. With "no_ads_2017" details cached the
        // state is refreshed, otherwise details are queried first. Exceptions are only recorded.
        supportManager.checkPurchases();
        supportManager.getClass();
        SupportManager.log.getClass();
        try {
            BillingHelper billingHelper = supportManager.billing;
            if (billingHelper != null) {
                BillingHelper.LOG.getClass();
                if (billingHelper.billingUnavailable.get())
                    billingHelper.endConnection();
                else {
                    if (billingHelper.productDetailsById.containsKey("no_ads_2017")) {
                        billingHelper.refreshNoAdsState();
                    } else {
                        // The runnable, kind 1, is handed to the details query to run after it.
                        billingHelper.queryProductDetails(new DeferredActionRunnable(1, billingHelper));
                    }
                }
            }
        } catch (Exception e) {
            // The exception is recorded and swallowed, so the caller gets no sign of failure and
            // nothing else changes.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Buys "no_ads_2017" on supportManager.activity, the activity the purchase flow is launched
     * on.
     */
    public void startPurchase() {
        SupportManager supportManager = this.supportManager;
        supportManager.getClass();
        SupportManager.log.getClass();
        try {
            Activity activity = supportManager.activity;
            // Does nothing without an activity. With the details cached the purchase flow starts
            // directly, otherwise it starts after the query.
            if (activity != null) {
                BillingHelper billingHelper = supportManager.billing;
                if (billingHelper != null) {
                    BillingHelper.LOG.getClass();
                    // With billing unavailable the connection is ended and no purchase starts; no
                    // message is shown from here.
                    if (billingHelper.billingUnavailable.get())
                        billingHelper.endConnection();
                    else {
                        if (billingHelper.productDetailsById.containsKey("no_ads_2017")) {
                            billingHelper.launchPurchaseFlow(activity);
                        } else {
                            // PendingConnect keeps this activity, so the flow later starts on the
                            // activity captured now.
                            billingHelper.queryProductDetails(
                                    new PendingConnect(billingHelper, 1, activity));
                        }
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

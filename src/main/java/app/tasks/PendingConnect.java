package app.tasks;

import android.app.Activity;

import app.billing.BillingHelper;

/**
 * Runs once BillingHelper.queryProductDetails has cached the product; kind 1 then starts the
 * purchase flow.
 */
public final class PendingConnect implements Runnable {
    public final BillingHelper helper;
    public final int kind;
    public final Activity activity;

    public PendingConnect(BillingHelper helper, int kind, Activity activity) {
        this.helper = helper;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // launchPurchaseFlow uses the cached product details, so this must run only after the
        // query has stored them.
        helper.launchPurchaseFlow(activity);
    }
}

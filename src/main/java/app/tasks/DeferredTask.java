package app.tasks;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;

import app.billing.BillingHelper;

/**
 * Work queued on BillingHelper.runWhenReady until billing is connected again; kind 1 launches a
 * purchase flow that failed because the service was disconnected.
 */
public final class DeferredTask implements Runnable {
    public final BillingHelper helper;
    public final Activity activity;
    public final BillingFlowParams flowParams;
    public final int kind;

    public DeferredTask(BillingHelper helper, Activity activity, BillingFlowParams flowParams, int kind) {
        this.helper = helper;
        this.activity = activity;
        this.flowParams = flowParams;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Relaunches with the activity and the params of the failed attempt, so the product and
        // offer stay those of the first try. The result of launchBillingFlow is not checked here.
        helper.billingClient.launchBillingFlow(activity, flowParams);
    }
}

// Stand-in for com.android.billingclient.api.BillingClientStateListener of Play Billing 7.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

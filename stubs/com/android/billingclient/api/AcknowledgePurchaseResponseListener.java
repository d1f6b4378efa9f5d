// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener of Play Billing 7.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

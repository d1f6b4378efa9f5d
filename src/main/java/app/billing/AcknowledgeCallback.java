package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Answer to BillingHelper.processPurchases' acknowledgement of a verified purchase.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final BillingHelper helper;
    /**
     * These are the params of the acknowledgement that this answer belongs to.
     */
    public final AcknowledgePurchaseParams params;

    public AcknowledgeCallback(BillingHelper helper, AcknowledgePurchaseParams params) {
        this.helper = helper;
        this.params = params;
    }

    /**
     * The result code is not inspected, so success and failure are handled the same way here.
     */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        // Nothing to do either way: a purchase that is still unacknowledged is acknowledged again
        // by the next purchase check (SupportManager.checkPurchases on every resume).
    }
}

package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the answer of BillingHelper.queryProductDetails back to the helper, with the action to run
 * once the details are cached.
 */
public final class ProductDetailsCallback implements ProductDetailsResponseListener {
    public final BillingHelper helper;
    /**
     * These are the params of the query that this answer belongs to.
     */
    public final QueryProductDetailsParams params;
    public final Runnable onSuccess;

    public ProductDetailsCallback(BillingHelper helper, QueryProductDetailsParams params, Runnable onSuccess) {
        this.helper = helper;
        this.params = params;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
        // The list is copied, so the helper keeps a list of its own, separate from the library's.
        // A null list throws NullPointerException here.
        helper.onProductDetailsResponse(result, new ArrayList<>(productDetailsList), onSuccess);
    }
}

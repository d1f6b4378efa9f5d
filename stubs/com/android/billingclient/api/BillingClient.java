// Stand-in for com.android.billingclient.api.BillingClient of Play Billing 7 (only what the app calls).
// It talks to no store and answers unpaid: the store knows no product and owns no purchase until a
// test adds one (addTestProduct, addTestPurchase), and a launched purchase flow buys nothing by itself.
// Answers arrive on the main thread, as the library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    private static final LinkedHashMap<String, ProductDetails> PRODUCTS = new LinkedHashMap<>();
    private static final ArrayList<Purchase> OWNED = new ArrayList<>();
    private static final HashSet<String> ACKNOWLEDGED = new HashSet<>();
    private static final CopyOnWriteArrayList<BillingClient> OPEN_FLOWS = new CopyOnWriteArrayList<>();
    private static volatile int setupResponseCode = BillingResponseCode.OK;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test-only: the store offers this product at this price. */
    public static void addTestProduct(String productId, String productType, String formattedPrice) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", productId)
                    .put("type", productType)
                    .put("oneTimePurchaseOfferDetails", new JSONObject().put("formattedPrice", formattedPrice));
            synchronized (PRODUCTS) {
                PRODUCTS.put(productId, new ProductDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Test-only: the user owns this purchase from now on. Clients whose purchase flow is open are told
     * at once through their PurchasesUpdatedListener, as after a completed flow.
     */
    public static void addTestPurchase(Purchase purchase) {
        synchronized (OWNED) {
            OWNED.add(purchase);
        }
        for (BillingClient client : OPEN_FLOWS) {
            OPEN_FLOWS.remove(client);
            client.mainHandler.post(() -> client.listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        }
    }

    /** Test-only: whether a purchase with this token was acknowledged. */
    public static boolean wasAcknowledgedForTest(String purchaseToken) {
        synchronized (ACKNOWLEDGED) {
            return ACKNOWLEDGED.contains(purchaseToken);
        }
    }

    /** Test-only: the response code of the next connection setups (OK by default). */
    public static void setTestSetupResponse(int responseCode) {
        setupResponseCode = responseCode;
    }

    /** Test-only: forget every product, purchase, acknowledgement and open flow. */
    public static void resetTestState() {
        synchronized (PRODUCTS) {
            PRODUCTS.clear();
        }
        synchronized (OWNED) {
            OWNED.clear();
        }
        synchronized (ACKNOWLEDGED) {
            ACKNOWLEDGED.clear();
        }
        OPEN_FLOWS.clear();
        setupResponseCode = BillingResponseCode.OK;
    }

    static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * This stub never calls onBillingServiceDisconnected; the library does when its service
     * connection drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            int code = ready ? BillingResponseCode.OK : setupResponseCode;
            ready = code == BillingResponseCode.OK;
            stateListener.onBillingSetupFinished(result(code));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        OPEN_FLOWS.remove(this);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        ArrayList<ProductDetails> found = new ArrayList<>();
        if (ready) {
            synchronized (PRODUCTS) {
                for (QueryProductDetailsParams.Product product : params.products) {
                    ProductDetails details = PRODUCTS.get(product.productId);
                    if (details != null && details.getProductType().equals(product.productType)) {
                        found.add(details);
                    }
                }
            }
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result(code), found));
    }

    /** Every owned purchase is a one-time product. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        ArrayList<Purchase> found = new ArrayList<>();
        if (ready && ProductType.INAPP.equals(params.productType)) {
            synchronized (OWNED) {
                found.addAll(OWNED);
            }
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result(code), found));
    }

    /** Opens the flow only; nothing is bought unless a test then calls addTestPurchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Activity and params are ignored: no purchase screen opens, unlike the library.
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        OPEN_FLOWS.addIfAbsent(this);
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (OWNED) {
                for (Purchase purchase : OWNED) {
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        code = BillingResponseCode.OK;
                    }
                }
            }
            if (code == BillingResponseCode.OK) {
                synchronized (ACKNOWLEDGED) {
                    // Only this set changes: queried purchases keep the acknowledged flag of their
                    // JSON, while the library then reports them acknowledged.
                    ACKNOWLEDGED.add(params.getPurchaseToken());
                }
            }
        }
        final int responseCode = code;
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(responseCode)));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.isOneTimeProductsEnabled()) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }
}

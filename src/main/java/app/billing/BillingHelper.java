/*
 * Sells and restores one in-app product, no_ads_2017, through a single Play Billing client and
 * reports the outcome to a SupportManager. Callers first hand over the listener through connect,
 * which either tells the view the store is ready or queues work behind runWhenReady. runWhenReady
 * starts a connection only when none is in progress and, on success, fetches product details and
 * runs the queued actions. Purchases from the store, whether from launchPurchaseFlow or
 * queryPurchases, pass through processPurchases, which checks each signature, acknowledges new
 * ones and tells the listener whether no_ads_2017 is owned. Product details are cached in
 * productDetailsById for the purchase flow and the price display.
 */
package app.billing;

import logging.Logger;

import app.tasks.DeferredTask;

import app.actions.ListenerAction;

import app.misc.Encodings;
import app.misc.ByteTables;

import app.extras.SupportManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.android.billingclient.api.AcknowledgePurchaseParams;

import support.SupportListener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also acts as the client's purchase listener, so every purchase update from the store arrives in
 * onPurchasesUpdated.
 */
public final class BillingHelper implements PurchasesUpdatedListener {
    public static final Logger LOG = Logger.getLogger(BillingHelper.class);

    public final BillingClient billingClient;
    /**
     * Runnables waiting for a connected client; runWhenReady fills it, and they run in order once
     * setup reports OK or are all dropped when setup fails.
     */
    public final ConcurrentLinkedQueue pendingActions = new ConcurrentLinkedQueue<>();
    /**
     * ProductDetails keyed by product id and filled by onProductDetailsResponse; it stays empty
     * until the first successful query, so earlier lookups return null.
     */
    public final HashMap productDetailsById = new HashMap<>(1);
    /**
     * True while a startConnection call is outstanding, so only the first of several overlapping
     * runWhenReady calls connects and the rest just enqueue.
     */
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Set when setup fails with a code meaning billing cannot work here; connect then returns
     * early, and nothing in this class clears it.
     */
    public final AtomicBoolean billingUnavailable = new AtomicBoolean(false);

    public static BillingHelper instance;

    /**
     * Synchronized so two threads cannot both see null and build two clients; the application
     * context is kept so a passed Activity is not held by the singleton.
     */
    public static synchronized BillingHelper getInstance(Context ctx) {
        LOG.getClass();
        if (instance == null) {
            instance = new BillingHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    public BillingHelper(Context ctx) {
        LOG.getClass();
        BillingClient.Builder builder = BillingClient.newBuilder(ctx);
        builder.setListener(this);
        // One-time products must allow pending purchases before build; purchases still in that
        // state are later skipped by processPurchases.
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
        BillingClient client = builder.build();
        billingClient = client;
    }

    /**
     * The action is queued before the flag check, so it runs whichever caller's connection
     * completes. For example, two calls while disconnected: the first flips connecting and calls
     * startConnection, the second only enqueues, and both run in order once setup returns OK.
     */
    public final void runWhenReady(Runnable action) {
        LOG.getClass();
        pendingActions.offer(action);
        if (!connecting.compareAndSet(false, true)) {
            return;
        }
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public final void onBillingSetupFinished(BillingResult result) {
                    // Cleared first so that a runWhenReady call made from a queued action or from
                    // the failure path can start a fresh connection.
                    connecting.set(false);

                    LOG.getClass();
                    int responseCode = result.getResponseCode();

                    // 0 = OK
                    if (responseCode != 0) {
                        // BILLING_UNAVAILABLE, FEATURE_NOT_SUPPORTED, DEVELOPER_ERROR
                        if (responseCode == 3 ||
                                responseCode == -2 ||
                            responseCode == 5) {
                            billingUnavailable.set(true);
                        }
                        // Queued actions are discarded, not retried, and endConnection then
                        // reports support as off.
                        pendingActions.clear();
                        endConnection();
                        return;
                    }

                    // Details are refreshed on every successful setup; the queued actions below do
                    // not wait for this asynchronous result.
                    queryProductDetails(null);

                    Runnable next;
                    // Polling until null also runs any action enqueued while draining.
                    while ((next = (Runnable) pendingActions.poll()) != null) {
                        LOG.getClass();
                        next.run();
                    }
                }

                @Override
                public final void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            // Reset so a later call can try again; the queued action is kept and runs only if a
            // later connection succeeds.
            connecting.set(false);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shared by queryPurchasesAsync and successful purchase updates, and a non-OK result does
     * nothing. It collects the first product id of each purchase that is not pending and whose
     * signature verifies. It then passes true to applySupport only if no_ads_2017 is among them,
     * so a null or empty list yields false.
     */
    public final void processPurchases(BillingResult result, List<Purchase> list) {
        List remainingPurchases;

        LOG.getClass();
        if (result.getResponseCode() == 0) {

            SupportManager listener = this.listener;
            // Without a listener nothing is verified or acknowledged.
            if (listener == null) {
                return;
            }

            if (list == null || list.isEmpty()) {
                remainingPurchases = Collections.emptyList();
            } else {
                remainingPurchases = new ArrayList<>(list.size());
                // The key string is built once per call, before the loop, and reused for every
                // purchase.
                String publicKeyBase64 = Encodings.decodeReversedBase64(Encodings.xorDecode(ByteTables.fifthBlob));
                for (Purchase purchase : list) {
                    // raw purchase state 4 marks a pending purchase
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        continue;
                    }

                    String purchaseData = purchase.getOriginalJson();
                    // Any empty piece leaves valid false, skips verification and drops the
                    // purchase.
                    boolean valid = !TextUtils.isEmpty(purchaseData) &&
                            !TextUtils.isEmpty(publicKeyBase64) &&
                            !TextUtils.isEmpty(purchase.getSignature());

                    if (valid) {
                        PublicKey key;
                        try {
                            byte[] decodedKey = Base64
                                    .decode(publicKeyBase64, Base64.DEFAULT);
                            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                            key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
                        } catch (NoSuchAlgorithmException e) {
                            // Key setup failures are rethrown as unchecked exceptions rather than
                            // counted as an invalid purchase.
                            throw new RuntimeException(e);
                        } catch (InvalidKeySpecException e) {
                            throw new IllegalArgumentException(e);
                        }

                        // check the purchase data against its signature
                        try {
                            Signature sig = Signature.getInstance("SHA1withRSA");
                            sig.initVerify(key);
                            sig.update(purchaseData.getBytes());

                            // The signature text is Base64; a malformed one makes decode throw
                            // IllegalArgumentException, which is caught below as a failed check.
                            valid = sig.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
                        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | IllegalArgumentException e) {
                            valid = false;
                        }
                    }

                    // Only the first product id of each verified purchase is recorded.
                    if (valid && !purchase.getProducts().isEmpty()) {
                        remainingPurchases.add(purchase.getProducts().get(0));
                        // Play Billing refunds a purchase that stays unacknowledged, so each new
                        // one is acknowledged asynchronously.
                        if (!purchase.isAcknowledged()) {
                            String pt = purchase.getPurchaseToken();

                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(pt).build();

                            AcknowledgeCallback callback = new AcknowledgeCallback(this, params);
                            billingClient.acknowledgePurchase(params, callback);
                        }
                    }
                }
            }

            SupportManager.log.getClass();
            listener.applySupport(remainingPurchases.contains("no_ads_2017"));
        }

    }


    /**
     * Depends on details cached by an earlier successful query; without them it sets flag -1 on
     * the listener and does not contact the store.
     */
    public final void launchPurchaseFlow(Activity activity) {
        ProductDetails productDetails = (ProductDetails) productDetailsById.get("no_ads_2017");
        if (productDetails == null) {
            listener.setSupportFlag(-1);
            return;
        }

        // An in-app product needs no offer token.
        BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        productParamsBuilder.setProductDetails(productDetails);

        List productParamsList = Collections.singletonList(productParamsBuilder.build());
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productParamsList).build();

        BillingResult launchResult = billingClient.launchBillingFlow(activity, flowParams);
        if (launchResult.getResponseCode() != 0) {
            LOG.getClass();
            // -1 = SERVICE_DISCONNECTED: reconnect and try again
            if (launchResult.getResponseCode() == -1) {
                // The built params are wrapped in a DeferredTask and queued, so the flow is tried
                // again once runWhenReady has reconnected.
                runWhenReady(new DeferredTask(this, activity, flowParams, 1));
            } else {
                listener.setSupportFlag(-1);
            }
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        LOG.getClass();

        SupportManager listener = this.listener;
        if (listener == null) {
            return;
        }

        // 7 = ITEM_ALREADY_OWNED, 0 = OK
        if (result.getResponseCode() == 7) {
            listener.setSupportFlag(0);
        } else if (result.getResponseCode() != 0) {
            listener.setSupportFlag(-1);
        } else {
            processPurchases(result, list);
        }
    }

    /**
     * Asks for the details of the single in-app product, and onSuccess is handed to the callback
     * object together with the params.
     */
    public final void queryProductDetails(Runnable onSuccess) {
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        List products = Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("no_ads_2017").setProductType(BillingClient.ProductType.INAPP).build());
        paramsBuilder.setProductList(products);

        QueryProductDetailsParams params = paramsBuilder.build();
        ProductDetailsCallback callback = new ProductDetailsCallback(this, params, onSuccess);
        billingClient.queryProductDetailsAsync(params, callback);
    }

    /**
     * onSuccess runs only on an OK response and after the cache is updated, so it can rely on the
     * lookups; on failure the cache is left as it was.
     */
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList productDetailsList, Runnable onSuccess) {
        if (billingResult.getResponseCode() == 0) {
            for (ProductDetails details : (ArrayList<ProductDetails>) productDetailsList) {
                // Entries are keyed by the product id, so launchPurchaseFlow and
                // refreshNoAdsState find no_ads_2017 there; a repeated id replaces the earlier
                // entry.
                productDetailsById.put(details.getProductId(), details);
            }

            if (onSuccess != null) {
                onSuccess.run();
            }
        } else {
            LOG.getClass();
            if (listener != null) {
                SupportManager.log.getClass();
            }
        }
    }

    /** Restores the purchases the store already knows, e.g. after a reinstall. */
    public final void queryPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                this::processPurchases);
    }

    /**
     * Reports the store as unusable: the view, if present, shows unavailable and support is
     * switched off; the client itself is not touched here.
     */
    public final void endConnection() {
        SupportManager listener = this.listener;
        if (listener != null) {
            SupportManager.log.getClass();
            SupportListener view = listener.listener;
            if (view != null) {
                view.showUnavailable();
            }

            listener.applySupport(false);
        }
    }

    /**
     * Shows the formatted price of no_ads_2017 when its details and a one-time offer are present;
     * a missing entry is recorded to Crashlytics instead.
     */
    public final void refreshNoAdsState() {
        ProductDetails productDetails = (ProductDetails) productDetailsById.get("no_ads_2017");
        if (productDetails == null) {
            LOG.getClass();
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("SKU not found: no_ads_2017"));
            listener.getClass();
            SupportManager.log.getClass();
        } else {
            SupportManager listener = this.listener;
            if (!(listener.listener == null || productDetails.getOneTimePurchaseOfferDetails() == null)) {
                String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                SupportManager.log.getClass();
                listener.listener.showPrice(price);
            }

        }

    }

    /**
     * Set by connect; processPurchases, onPurchasesUpdated and endConnection do nothing when it is
     * null.
     */
    public SupportManager listener;
    /**
     * Replaces any earlier listener. If billing was found unavailable it returns without touching
     * the view. If the client is not ready, a ListenerAction for the listener is queued. Otherwise
     * the view is told at once that the store is ready. Returns this so calls can be chained.
     */
    public final synchronized BillingHelper connect(SupportManager listener) {

        LOG.getClass();
        this.listener = listener;

        if (billingUnavailable.get()) {
            return this;
        }

        if (!billingClient.isReady()) {
            runWhenReady(new ListenerAction(2, listener));
        } else {
            SupportManager listener2 = this.listener;
            listener2.getClass();

            SupportManager.log.getClass();
            SupportListener view = listener2.listener;
            if (view != null) {
                view.showReady();
            }

        }
        return this;
    }

}

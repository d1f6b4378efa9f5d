package app.billing;

import app.logging.Logger;

import app.tasks.DeferredTask;

import app.actions.ListenerAction;

import app.misc.Encodings;
import app.misc.ByteTables;

import app.premium.PremiumController;

import app.reporting.CrashReporter;

import app.util.VersionUtil;

import app.views.PremiumView;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.x_2;
import com.android.billingclient.api.z_2;
import com.google.android.gms.internal.play_billing.Q_2;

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

public final class BillingHelper {
    public static final Logger LOG = Logger.getLogger(BillingHelper.class);

    public final com.android.billingclient.api.d_2 billingClient;
    public final ConcurrentLinkedQueue pendingActions = new ConcurrentLinkedQueue<>();
    public final HashMap productDetailsById = new HashMap<>(1);
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    public final AtomicBoolean billingUnavailable = new AtomicBoolean(false);

    public static BillingHelper instance;

    /**
     * The application context is used so the singleton never holds on to the Activity that first
     * asked for it.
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
        com.android.billingclient.api.c_2.a_2 builder = new com.android.billingclient.api.c_2.a_2(ctx);
        // This helper is registered as the purchases listener, so the billing client delivers
        // purchase updates back to it.
        builder.c = this;
        builder.a = new VersionUtil(22);
        if (ctx == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.a == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        com.android.billingclient.api.d_2 client;
        if (builder.c != null) {
            VersionUtil pendingParams = builder.a;
            BillingHelper purchasesListener = builder.c;
            client = builder.a()
                    ? new x_2(pendingParams, ctx, purchasesListener)
                    : new com.android.billingclient.api.d_2(pendingParams, ctx, purchasesListener);
        } else {
            VersionUtil pendingParams = builder.a;
            client = builder.a()
                    ? new x_2(pendingParams, ctx)
                    : new com.android.billingclient.api.d_2(pendingParams, ctx);
        }
        billingClient = client;
    }

    public final void runWhenReady(Runnable action) {
        LOG.getClass();
        pendingActions.offer(action);
        // Every caller enqueues first, but only the caller that flips connecting from false to
        // true starts a connection; later callers' actions are drained by that same connection
        // when setup finishes.
        if (!connecting.compareAndSet(false, true)) {
            return;
        }
        try {
            billingClient.f(new Object() {
                public final void a(com.android.billingclient.api.f result) {
                    // Cleared before anything else so a failed or finished setup lets the next
                    // runWhenReady start a fresh connection attempt.
                    connecting.set(false);

                    LOG.getClass();
                    int responseCode = result.a;

                    // 0 = OK
                    if (responseCode != 0) {
                        // BILLING_UNAVAILABLE, FEATURE_NOT_SUPPORTED, DEVELOPER_ERROR
                        if (responseCode == 3 ||
                                responseCode == -2 ||
                            responseCode == 5) {
                            // Once set, connect returns early on every later call, so these
                            // response codes stop all further connection attempts for the life of
                            // the singleton.
                            billingUnavailable.set(true);
                        }
                        // Queued actions are dropped rather than kept, so a failed setup never
                        // runs them later; the UI is switched to its unavailable state and the
                        // no-ads flag is reset to false.
                        pendingActions.clear();
                        endConnection();
                        return;
                    }

                    // Product details are requested before queued actions run, but the request is
                    // asynchronous, so an action such as launchPurchaseFlow may still find
                    // productDetailsById empty and report -1.
                    queryProductDetails(null);

                    Runnable next;
                    while ((next = (Runnable) pendingActions.poll()) != null) {
                        LOG.getClass();
                        next.run();
                    }
                }
            });
        } catch (Exception e) {
            // A connection call that throws must release the flag, otherwise runWhenReady would
            // only enqueue from then on and never reconnect.
            connecting.set(false);
            CrashReporter.getInstance().recordException(e);
        }
    }

    public final void processPurchases(com.android.billingclient.api.f result, List<Purchase> list) {
        List remainingPurchases;

        LOG.getClass();
        if (result.a == 0) {

            // Without a listener the result has nowhere to go, so purchases are neither verified
            // nor acknowledged.
            PremiumController listener = this.listener;
            if (listener == null) {
                return;
            }

            if (list == null || list.isEmpty()) {
                remainingPurchases = Collections.emptyList();
            } else {
                remainingPurchases = new ArrayList<>(list.size());
                // The decoded key is computed once per batch and reused for every purchase in the
                // list.
                String publicKeyBase64 = Encodings.decodeReversedBase64(Encodings.xorDecode(ByteTables.fifthBlob));
                for (Purchase purchase : list) {
                    // raw purchase state 4 marks a pending purchase
                    if (purchase.c.optInt("purchaseState", 1) == 4) {
                        continue;
                    }

                    String purchaseData = purchase.a;
                    // A purchase missing its data, its signature, or with an empty key is treated
                    // as invalid without attempting verification.
                    boolean valid = !TextUtils.isEmpty(purchaseData) &&
                            !TextUtils.isEmpty(publicKeyBase64) &&
                            !TextUtils.isEmpty(purchase.b);

                    if (valid) {
                        PublicKey key;
                        try {
                            byte[] decodedKey = Base64
                                    .decode(publicKeyBase64, Base64.DEFAULT);
                            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                            key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
                        } catch (NoSuchAlgorithmException e) {
                            // A missing RSA provider or a malformed embedded key is a
                            // configuration error, so it is thrown rather than treated as one bad
                            // purchase.
                            throw new RuntimeException(e);
                        } catch (InvalidKeySpecException e) {
                            throw new IllegalArgumentException(e);
                        }

                        // check the purchase data against its signature
                        try {
                            Signature sig = Signature.getInstance("SHA1withRSA");
                            sig.initVerify(key);
                            sig.update(purchaseData.getBytes());

                            // The signature is Base64 text; a malformed string makes decode throw
                            // IllegalArgumentException, which is caught below and counts as
                            // invalid.
                            valid = sig.verify(Base64.decode(purchase.b, Base64.DEFAULT));
                        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | IllegalArgumentException e) {
                            valid = false;
                        }
                    }

                    // Only the first product of a verified purchase is recorded, so a
                    // multi-product purchase counts for its first product only.
                    if (valid && !purchase.a().isEmpty()) {
                        remainingPurchases.add(purchase.a().get(0));
                        // Purchases with no acknowledged field default to acknowledged and are not
                        // acknowledged again.
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            String pt = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
                            if (pt == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }

                            com.android.billingclient.api.a_2 params = new com.android.billingclient.api.a_2();
                            params.x = pt;

                            AcknowledgeCallback callback = new AcknowledgeCallback(this, params);
                            billingClient.a(params, callback);
                        }
                    }
                }
            }

            PremiumController.LOG.getClass();
            // Ownership is recomputed from this batch alone, so an empty or fully pending list
            // turns no-ads off.
            listener.setNoAdsPurchased(remainingPurchases.contains("no_ads_2017"));
        }

    }


    public final void launchPurchaseFlow(Activity activity) {
        g_2 productDetails = (g_2) productDetailsById.get("no_ads_2017");
        if (productDetails == null) {
            // Details are only present after a successful product query; without them the flow
            // cannot start and the listener sees a failure.
            listener.onPurchaseResult(-1);
            return;
        }

        com.android.billingclient.api.e_2.a_2.a_3 productParamsBuilder = new com.android.billingclient.api.e_2.a_2.a_3();
        productParamsBuilder.a = productDetails;
        if (productDetails.a() != null) {
            productDetails.a().getClass();
            String offerToken = productDetails.a().b;
            if (offerToken != null) {
                productParamsBuilder.b = offerToken;
            }
        }

        // Only products whose field h is set require an offer token; for this in-app product the
        // token stays optional.
        if (productParamsBuilder.a.h != null && productParamsBuilder.b == null) {
            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
        }

        List productParamsList = Collections.singletonList(new com.android.billingclient.api.e_2.a_2(productParamsBuilder));
        ArrayList productParams = new ArrayList<>(productParamsList);
        boolean isEmpty = productParams.isEmpty();
        if (isEmpty) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        productParams.forEach(new z_2());

        com.android.billingclient.api.e_2 flowParams = new com.android.billingclient.api.e_2();
        flowParams.a = !isEmpty && !((com.android.billingclient.api.e_2.a_2) productParams.get(0)).a.d().isEmpty();
        // Both old-purchase inputs are always empty, so hasOldPurchase is false and the check
        // below never throws.
        boolean hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
        boolean noExternalTransaction = TextUtils.isEmpty(null);
        if (hasOldPurchase && !noExternalTransaction) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        flowParams.b = new com.android.billingclient.api.e_2.b_2();
        flowParams.d = new ArrayList<>();
        flowParams.c = Q_2.p(productParams);

        com.android.billingclient.api.f launchResult = billingClient.c(activity, flowParams);
        if (launchResult.a != 0) {
            LOG.getClass();
            // -1 = SERVICE_DISCONNECTED: reconnect and try again
            if (launchResult.a == -1) {
                runWhenReady(new DeferredTask(this, activity, flowParams, 1));
            } else {
                listener.onPurchaseResult(-1);
            }
        }
    }

    public final void onPurchasesUpdated(com.android.billingclient.api.f result, List<Purchase> list) {
        LOG.getClass();

        PremiumController listener = this.listener;
        if (listener == null) {
            return;
        }

        // 7 = ITEM_ALREADY_OWNED, 0 = OK
        if (result.a == 7) {
            listener.onPurchaseResult(0);
        } else if (result.a != 0) {
            listener.onPurchaseResult(-1);
        } else {
            // Only an OK result reaches verification; every other code is reported as a failure
            // with no purchase processing.
            processPurchases(result, list);
        }
    }

    public final void queryProductDetails(Runnable onSuccess) {
        com.android.billingclient.api.j_2.a_2 paramsBuilder = new com.android.billingclient.api.j_2.a_2();
        List products = Collections.singletonList(new com.android.billingclient.api.j_2.b_2());
        if (products == null || products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }

        HashSet productTypes = new HashSet<>();
        for (com.android.billingclient.api.j_2.b_2 product : (List<com.android.billingclient.api.j_2.b_2>) products) {
            // Every product is added as inapp, so the set never holds more than one type and the
            // mixed-type check cannot trip.
            productTypes.add("inapp");
        }

        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }

        if ((paramsBuilder.a = Q_2.p((List) products)) == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }

        com.android.billingclient.api.j_2 params = new com.android.billingclient.api.j_2(paramsBuilder);
        ProductDetailsCallback callback = new ProductDetailsCallback(this, params, onSuccess);
        billingClient.d(params, callback);
    }

    public final void onProductDetailsResponse(com.android.billingclient.api.f billingResult, ArrayList productDetailsList, Runnable onSuccess) {
        if (billingResult.a == 0) {
            for (g_2 details : (ArrayList<g_2>) productDetailsList) {
                // Entries are keyed by the product id in field c, so launchPurchaseFlow and
                // refreshNoAdsState find no_ads_2017 there; a repeated id replaces the earlier
                // entry.
                productDetailsById.put(details.c, details);
            }

            // onSuccess runs only after a successful query; on failure it is dropped without being
            // called.
            if (onSuccess != null) {
                onSuccess.run();
            }
        } else {
            LOG.getClass();
            if (listener != null) {
                PremiumController.LOG.getClass();
            }
        }
    }

    public final void endConnection() {
        PremiumController listener = this.listener;
        if (listener != null) {
            PremiumController.LOG.getClass();
            PremiumView view = listener.billingUi;
            if (view != null) {
                view.showUnavailable();
            }

            listener.setNoAdsPurchased(false);
        }
    }

    public final void refreshNoAdsState() {
        g_2 productDetails = (g_2) productDetailsById.get("no_ads_2017");
        if (productDetails == null) {
            LOG.getClass();
            // Missing details are reported to the crash reporter rather than thrown, and no price
            // is shown.
            CrashReporter.getInstance().recordException(new IllegalArgumentException("SKU not found: no_ads_2017"));
            listener.getClass();
            PremiumController.LOG.getClass();
        } else {
            PremiumController listener = this.listener;
            // listener is dereferenced without a null check here, so this must only run after
            // connect has set it.
            if (!(listener.billingUi == null || productDetails.a() == null)) {
                String price = productDetails.a().a;
                PremiumController.LOG.getClass();
                listener.billingUi.showPrice(price);
            }

        }

    }

    public PremiumController listener;
    /**
     * Synchronized so concurrent connects don't interleave the listener assignment with the
     * readiness check.
     */
    public final synchronized BillingHelper connect(PremiumController listener) {

        LOG.getClass();
        // The listener is replaced on every call, so only the most recent caller receives billing
        // callbacks.
        this.listener = listener;

        if (billingUnavailable.get()) {
            return this;
        }

        // When the client is not yet ready, the listener's action is queued to run after setup;
        // otherwise the view is told immediately that billing is ready.
        if (!billingClient.b()) {
            runWhenReady(new ListenerAction(2, listener));
        } else {
            PremiumController listener2 = this.listener;
            listener2.getClass();

            PremiumController.LOG.getClass();
            PremiumView view = listener2.billingUi;
            if (view != null) {
                view.showReady();
            }

        }
        return this;
    }

}

/*
 * Tracks whether the user holds an active Play subscription to the product SUBS_ID, and tells
 * registered listeners when that flag changes. initialize builds the one BillingClient and
 * connects. A successful connection queries existing subscriptions, and that query and
 * onPurchasesUpdated both feed processPurchases, which acknowledges new purchases, recomputes
 * isSubscribed and notifies on the main thread only on a change. launchBillingFlow fetches the
 * product's details and opens the purchase screen, whose result comes back through
 * onPurchasesUpdated. initialize must run first, because queries and the purchase flow return
 * early while the client is null or not ready.
 */
package com.brirerel.ds4droid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed to the client builder as its purchases listener, so results of the purchase screen opened
 * by launchBillingFlow arrive in onPurchasesUpdated.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    private static final String TAG = "BillingHelper";
    /**
     * One product id, used both to find the subscription among returned purchases and to request
     * its details before purchase.
     */
    public static final String SUBS_ID = "no_ads_30"; 
    
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * object.
     */
    private static BillingHelper instance;
    private BillingClient billingClient;
    /**
     * Cached result of the last processPurchases run; it stays false until a purchase query
     * succeeds, so early callers see no subscription.
     */
    private boolean isSubscribed = false;
    /**
     * The application context is kept instead of the caller's, so this long-lived singleton does
     * not hold on to an Activity.
     */
    private Context appContext;
    private final List<StatusListener> listeners = new ArrayList<>();
    /**
     * Runs connection retries and listener notifications on the main thread, so StatusListener
     * callbacks always run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingHelper() {
    }

    public static synchronized BillingHelper getInstance() {
        if (instance == null) {
            instance = new BillingHelper();
        }
        return instance;
    }

    public void initialize(Context context) {
        // Makes initialize idempotent: later calls keep the first client and context and do not
        // reconnect.
        if (billingClient != null) return;
        
        this.appContext = context.getApplicationContext();
        
        // Enable pending purchases for one-time products and prepaid plans
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .enablePrepaidPlans()
                .build();

        billingClient = BillingClient.newBuilder(appContext)
                .setListener(this)
                .enablePendingPurchases(params)
                .enableAutoServiceReconnection()
                .build();

        // The connection completes asynchronously, so queryPurchases or launchBillingFlow called
        // right after this return without doing anything until setup finishes.
        connectToPlayStore();
    }

    private void connectToPlayStore() {
        Log.d(TAG, "Connecting to Play Store...");
        if (billingClient == null) return;
        
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Connected to Play Store");
                    // Subscription state is refreshed on every successful setup, including setups
                    // reached through retries.
                    queryPurchases();
                } else {
                    Log.e(TAG, "Play Store Connection Failed: " + billingResult.getDebugMessage());
                    // Each failed setup schedules another attempt, so connecting repeats every 5
                    // seconds until a setup succeeds.
                    retryConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logs; no retry is scheduled from this callback.
                Log.w(TAG, "Play Store Disconnected");
            }
        });
    }

    private void retryConnection() {
        // Posted on the main-thread handler, so the retried connectToPlayStore runs on the main
        // thread 5000 ms later.
        mainHandler.postDelayed(() -> connectToPlayStore(), 5000);
    }

    public void queryPurchases() {
        if (billingClient == null || !billingClient.isReady()) return;

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    processPurchases(list);
                } else {
                    // On failure isSubscribed keeps its previous value and no listener is
                    // notified.
                    Log.e(TAG, "Query Purchases Failed: " + billingResult.getDebugMessage());
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        // An OK code with a null list falls through to the final branch and is logged as a
        // failure.
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            // processPurchases replaces the state wholesale, so an update list without a purchased
            // SUBS_ID entry sets isSubscribed to false.
            processPurchases(list);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "User canceled purchase");
        } else {
            Log.e(TAG, "Purchase Update Failed: " + billingResult.getDebugMessage());
        }
    }

    private void processPurchases(List<Purchase> purchases) {
        // The snapshot lets the method notify only on a transition; for example, true before and
        // only a PENDING purchase now gives false, so listeners receive false.
        boolean wasSubscribed = isSubscribed;
        boolean currentSubState = false;
        
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Purchases in any state other than PURCHASED, such as pending ones, neither count
                // nor get acknowledged; several matching purchases still give one true.
                if (purchase.getProducts().contains(SUBS_ID) && 
                    purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        // Acknowledgement runs asynchronously; the subscription counts as active
                        // at once, whatever the acknowledgement result.
                        acknowledgePurchase(purchase);
                    }
                    currentSubState = true;
                }
            }
        }

        // The queried purchases fully replace the previous subscription state
        isSubscribed = currentSubState;
        
        Log.d(TAG, "Subscription Status: " + (isSubscribed ? "ACTIVE" : "NONE"));

        if (wasSubscribed != isSubscribed) {
            // The listeners read the isSubscribed field when the posted task runs, not the value
            // at the time of posting.
            mainHandler.post(() -> notifyListeners());
        }
    }

    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // A failed acknowledgement is only logged; the purchase stays unacknowledged, so the next
        // processPurchases that sees it tries again.
        billingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Purchase acknowledged successfully");
            } else {
                Log.e(TAG, "Acknowledgement failed: " + result.getDebugMessage());
            }
        });
    }

    /**
     * Returns the cached flag without querying, so it reflects only the last completed
     * processPurchases.
     */
    public boolean isSubscribed() {
        return isSubscribed;
    }

    /**
     * Returns at once; the details query and the launch run asynchronously, and the purchase
     * outcome arrives later in onPurchasesUpdated.
     */
    public void launchBillingFlow(Activity activity) {
        if (billingClient == null || !billingClient.isReady()) {
            Log.e(TAG, "Billing client not ready");
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SUBS_ID)
                .setProductType(BillingClient.ProductType.SUBS)
                .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList == null || productDetailsList.isEmpty()) {
                    Log.e(TAG, "Failed to get product details: " + billingResult.getDebugMessage());
                    return;
                }

                // Only one product was requested, so the first entry is the SUBS_ID product.
                ProductDetails productDetails = productDetailsList.get(0);
                
                if (productDetails.getSubscriptionOfferDetails() == null || productDetails.getSubscriptionOfferDetails().isEmpty()) {
                    Log.e(TAG, "No subscription offer details found for " + SUBS_ID);
                    return;
                }

                // The first offer in the returned list is always used; any other offers or base
                // plans are ignored.
                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build());

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

                // The returned BillingResult is not checked here; success or cancellation is
                // reported through onPurchasesUpdated.
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        });
    }

    /**
     * Called on the main thread with the new value, and only when processPurchases sees the
     * subscription flag change.
     */
    public interface StatusListener {
        void onStatusChanged(boolean isSubscribed);
    }

    public void registerListener(StatusListener listener) {
        // Duplicate registration is ignored, so callers such as LevelPlayHelper.initialize may
        // register on every call.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(StatusListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // Iterating over a copy lets a listener unregister itself during its callback without a
        // ConcurrentModificationException.
        for (StatusListener listener : new ArrayList<>(listeners)) {
            listener.onStatusChanged(isSubscribed);
        }
    }
}

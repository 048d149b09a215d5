/*
 * Keeps one Play billing client per process that reports whether premium is owned and passes the
 * premium product's details to a single listener. connectAndQueryPurchases must run first. When
 * setup succeeds it starts two independent async queries, and their results reach the listener in
 * no fixed order. launchPurchase needs the SkuDetails from that query, and Play sends its outcome
 * back through onPurchasesUpdated, because this object is the client's purchases listener. Every
 * callback reads the listener field at the moment it runs. A result that arrives while it is null
 * is dropped.
 */
package com.torrodor.carradio.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.torrodor.carradio.interfaces.BillingManagerListener;

import java.util.Collections;
import java.util.List;

/**
 * Talks to Google Play billing for the one in-app product, the premium version. Premium is owned
 * only when Play reports a purchased premium product; when billing is unavailable the listener
 * hears that it is not owned.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "***** BillingManager";
    /**
     * This is the only product id requested in querySkuDetails and the only one isPurchasedPremium
     * accepts.
     */
    public static final String PREMIUM_SKU = "premium_version";
    /**
     * Created on the first getInstance call and kept for the process. Context arguments passed on
     * later calls are not used.
     */
    private static BillingManager instance;
    private final BillingClient billingClient;
    private BillingManagerListener billingManagerListener;

    private BillingManager(Context context) {
        // The application context keeps the client from holding on to an Activity. With pending
        // purchases enabled, a purchase still awaiting payment arrives in state PENDING, which
        // isPurchasedPremium rejects.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * synchronized so that two threads calling at once cannot build two billing clients.
     */
    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    /**
     * Replaces the previous listener, so only the screen that set it last gets the results.
     */
    public void setBillingManagerListener(BillingManagerListener billingManagerListener) {
        this.billingManagerListener = billingManagerListener;
    }

    /**
     * Connects, then tells the listener whether premium is owned and hands it the premium
     * product's details for the purchase dialog. A failed connection counts as not owned.
     */
    public void connectAndQueryPurchases() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Both queries run in parallel on the same connection; either callback may reach
                // the listener first.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                    querySkuDetails();
                } else {
                    Log.i(TAG, "Billing setup failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    if (billingManagerListener != null)
                        billingManagerListener.onQueriedPurchases(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // This only logs. Nothing here reconnects; a later connectAndQueryPurchases call
                // starts a new connection.
                Log.i(TAG, "Billing service disconnected.");
            }
        });
    }

    private void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            // Starts false, so an error response reports not owned, just like an empty purchase
            // list.
            boolean isPremium = false;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Any one matching purchase is enough. For example, a list holding a PENDING
                // premium and another product gives false.
                for (Purchase purchase : purchases) {
                    if (isPurchasedPremium(purchase)) {
                        isPremium = true;
                    }
                }
            }
            if (billingManagerListener != null)
                billingManagerListener.onQueriedPurchases(isPremium);
        });
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(PREMIUM_SKU))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // An OK answer for an unknown product id can be an empty list, and that empty list is
            // still handed to the listener.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null
                    && billingManagerListener != null) {
                billingManagerListener.gotInAppProducts(skuDetailsList);
            }
        });
    }

    /**
     * Opens Play's purchase screen for the given product. The result arrives in onPurchasesUpdated.
     */
    public void launchPurchase(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * A purchased premium is acknowledged first (Play refunds purchases left unacknowledged), and
     * the listener hears of it once that succeeds.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A cancelled or failed purchase ends here, and the listener is not told.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Skips other products and purchases that are not yet PURCHASED, such as pending ones.
            if (!isPurchasedPremium(purchase)) continue;
            if (purchase.isAcknowledged()) {
                if (billingManagerListener != null)
                    billingManagerListener.onPurchasedSuccessfully();
            } else {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // Acknowledging is async. The listener hears of success only after an OK
                // acknowledgement, and a failed one is reported to nobody.
                billingClient.acknowledgePurchase(params, ackResult -> {
                    if (ackResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingManagerListener != null)
                        billingManagerListener.onPurchasedSuccessfully();
                });
            }
        }
    }

    private boolean isPurchasedPremium(Purchase purchase) {
        // Both checks are needed: the product id alone would also match a purchase still pending
        // payment.
        return purchase.getSkus().contains(PREMIUM_SKU)
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }
}

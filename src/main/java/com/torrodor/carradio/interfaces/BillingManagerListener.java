package com.torrodor.carradio.interfaces;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Results of BillingManager. The screen that set itself as listener last gets them.
 */
public interface BillingManagerListener {
    void gotInAppProducts(List<SkuDetails> inAppProductsSkuDetailsList);

    void onPurchasedSuccessfully();

    void onQueriedPurchases(boolean isPremium);
}

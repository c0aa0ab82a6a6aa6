// Stand-in for the store's billing service, which is not rebuilt here: it answers unpaid, and only
// a test's own call to setRemoveAdsOwned makes remove-ads owned.
package com.zenvono.assistouch.activity.ads;

import android.app.Activity;

import com.zenvono.assistouch.activity.AdBaseActivity;

public class BillingHelper {
    private static boolean removeAdsOwned;
    private final AdBaseActivity listener;

    public BillingHelper(AdBaseActivity listener) {
        this.listener = listener;
    }

    public static void setRemoveAdsOwned(boolean owned) {
        removeAdsOwned = owned;
    }

    public boolean isRemoveAdsOwned() {
        return removeAdsOwned;
    }

    /**
     * Returns false when there is nothing to buy. Otherwise the purchase can't start with no store
     * to reach, which the activity hears as an error.
     */
    public boolean purchaseRemoveAds(Activity activity) {
        if (removeAdsOwned) {
            return false;
        }
        listener.onPurchaseError();
        return true;
    }
}

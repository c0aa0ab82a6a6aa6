package com.zenvono.assistouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.b.a.a.c;
import com.b.a.a.d;
import com.zenvono.assistouch.activity.ads.AdManager;
import com.zenvono.assistouch.activity.ads.BillingHelper;

/**
 * Base of the screens that show ads. It creates the ad manager and the billing helper before the
 * subclass builds its views, and reports the billing state once those views exist.
 */
public abstract class AdBaseActivity extends Activity {
    protected AdManager adManager;
    protected BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = new AdManager();
        billingHelper = new BillingHelper(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass's onCreate has finished, so the views these callbacks touch exist.
        onBillingReady();
        if (billingHelper.isRemoveAdsOwned()) {
            onAdsHidden();
        } else {
            onAdsVisible();
        }
    }

    public abstract void onBillingReady();

    public abstract void onAdsVisible();

    public abstract void onAdsHidden();

    public abstract void a(d unifiedNativeAd);

    public abstract void onPurchaseCancelled();

    public abstract void onPurchaseError();

    public abstract void a(c purchase);

    public abstract void a(c purchase, String productId, String developerPayload);

    public abstract void a(int resultCode, Intent data);

    public abstract void c(Intent billingIntent);
}

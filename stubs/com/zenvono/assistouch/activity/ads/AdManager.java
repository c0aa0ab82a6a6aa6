// Stand-in for the ad network, a service that is not rebuilt here: no ad is ever filled, so the
// ad containers stay empty and an interstitial closes at once.
package com.zenvono.assistouch.activity.ads;

import android.view.View;

public class AdManager {
    public void loadBannerAd(View container) {
    }

    public void loadNativeAd(View container) {
    }

    public void showInterstitialAd(AdCallback callback) {
        callback.onAdClosed();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}

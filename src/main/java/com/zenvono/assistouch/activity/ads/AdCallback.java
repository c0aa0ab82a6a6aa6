package com.zenvono.assistouch.activity.ads;

/**
 * Told when an interstitial ad closes, or at once when none was shown.
 */
public interface AdCallback {
    void onAdClosed();
}

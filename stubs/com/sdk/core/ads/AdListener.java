package com.sdk.core.ads;

/**
 * Stand-in for the maker's ad library: callbacks of an interstitial ad.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

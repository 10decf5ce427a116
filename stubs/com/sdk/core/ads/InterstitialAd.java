package com.sdk.core.ads;

import android.content.Context;

import com.sdk.core.CoreApp;

/**
 * Stand-in for the maker's ad library: an interstitial that never fills. Each load reports a
 * no-fill error to the listener on the main thread.
 */
public class InterstitialAd {
    public static final int ERROR_NO_FILL = 3;
    private final AdListener listener;

    public InterstitialAd(Context context, AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        CoreApp.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

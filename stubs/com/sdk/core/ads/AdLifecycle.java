package com.sdk.core.ads;

import android.app.Activity;

/**
 * Stand-in for the maker's ad library: no ad is ever on screen, so the lifecycle calls do nothing
 * and back is never taken by an ad.
 */
public class AdLifecycle {
    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean handleBackPressed() {
        return false;
    }
}

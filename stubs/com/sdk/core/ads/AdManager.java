package com.sdk.core.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's ad library: there is no ad network here, so init only logs.
 */
public class AdManager {
    public static void init(Context context) {
        Log.i("AdManager", "ads stand-in: no ad network");
    }
}

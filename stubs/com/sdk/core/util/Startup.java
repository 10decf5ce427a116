package com.sdk.core.util;

import android.util.Log;

/**
 * Stand-in for the maker's start-up hook: there is nothing to start here, so it only logs.
 */
public class Startup {
    public static void init() {
        Log.i("Startup", "startup stand-in");
    }
}

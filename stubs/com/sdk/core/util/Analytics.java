package com.sdk.core.util;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the maker's analytics: each event and its values are written to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    public static void onEventWithValue(String event, Map<String, String> params, int value) {
        Log.i(TAG, event + " " + params + " value=" + value);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }
}

package com.sdk.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the maker's common library (not served by any registry): the application base
 * class, which keeps the application context and a main-thread handler for the rest of the app.
 */
public class CoreApp extends Application {
    public static Context context;
    public static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        handler = new Handler(Looper.getMainLooper());
    }
}

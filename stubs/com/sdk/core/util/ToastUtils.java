package com.sdk.core.util;

import android.widget.Toast;

import com.sdk.core.CoreApp;

public class ToastUtils {
    public static void show(String text) {
        Toast.makeText(CoreApp.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(CoreApp.context.getString(resId));
    }
}

package com.sdk.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sdk.core.util.AppUtils;

/**
 * Asks the user to rate the app; the positive button opens the app's store page.
 */
public class PromptDialog {
    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AlertDialog show() {
            return new AlertDialog.Builder(activity)
                    .setMessage("Enjoying the videos? Please rate the app.")
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.rate(activity);
                        }
                    })
                    .setNegativeButton("Later", null)
                    .show();
        }
    }
}

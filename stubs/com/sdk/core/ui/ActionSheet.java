package com.sdk.core.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import com.sdk.core.util.ScreenUtils;

/**
 * A sheet at the bottom of the screen. Sliding it out of the bottom reports isBottomOut, closing
 * it otherwise (back, a touch outside) reports isClosed, and the slide is reported as it goes.
 */
public class ActionSheet {
    public interface Callback {
        void onResult(boolean isClosed, boolean isBottomOut, boolean isDone);

        void onSlide(float scrollPercent);
    }

    public static class Builder {
        private final Activity activity;
        private boolean cancelable;
        private Callback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public BottomSheetDialog show() {
            final BottomSheetDialog dialog = new BottomSheetDialog(activity);
            TextView content = new TextView(activity);
            content.setText("Slide down to exit");
            int padding = ScreenUtils.dp2px(activity, 24);
            content.setPadding(padding, padding, padding, padding);
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    callback.onResult(true, false, false);
                }
            });
            // Replaces the dialog's own callback, which would report a slide-out as a cancel.
            BottomSheetBehavior.from((View) content.getParent()).setBottomSheetCallback(
                    new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View sheet, int state) {
                            if (state == BottomSheetBehavior.STATE_HIDDEN) {
                                dialog.dismiss();
                                callback.onResult(false, true, false);
                            }
                        }

                        @Override
                        public void onSlide(@NonNull View sheet, float offset) {
                            callback.onSlide(offset);
                        }
                    });
            dialog.show();
            return dialog;
        }
    }
}

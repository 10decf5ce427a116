package com.sdk.core.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtils {
    private static final long DEFAULT_DURATION = 600;

    /**
     * Pulses the view (grows and shrinks back) after delay ms; a duration of 0 or less takes the
     * default. The listener, when given, hears the animation's start and end.
     */
    public static void play(View view, Animator.AnimatorListener listener, long delay, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f, 1f));
        set.setStartDelay(delay);
        set.setDuration(duration > 0 ? duration : DEFAULT_DURATION);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}

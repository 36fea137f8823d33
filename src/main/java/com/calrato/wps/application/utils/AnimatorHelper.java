/*
 * Attention animations: scaleViewMove shakes a view sideways (the unticked consent box), and
 * scaleView lets a view swell and settle back (a newly selected tab icon). The listener, when not
 * null, hears the animation's start and end.
 */
package com.calrato.wps.application.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorHelper {

    public static void scaleViewMove(View view, long duration, Animator.AnimatorListener listener) {
        float d = view.getResources().getDisplayMetrics().density * 8;
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, "translationX", 0, -d, d, -d, d, -d / 2, d / 2, 0);
        shake.setDuration(duration);
        if (listener != null) shake.addListener(listener);
        shake.start();
    }

    public static void scaleView(View view, long duration, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f));
        set.setDuration(duration);
        if (listener != null) set.addListener(listener);
        set.start();
    }
}

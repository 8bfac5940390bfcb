// Stands for the RevMob SDK's exit-animation listener of FullscreenActivity.
package com.revmob;

import android.view.animation.Animation;

/**
 * Finishes the activity when its animation ends; nothing else.
 */
public final class FullscreenActivity$7 implements Animation.AnimationListener {

    private final FullscreenActivity activity;

    public FullscreenActivity$7(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

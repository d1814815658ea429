/*
 * Supplies empty start and repeat callbacks, so a subclass writes only onAnimationEnd.
 */
package com.velreria.xcurrency.plus.calculator.main;

import android.view.animation.Animation;

/**
 * An animation listener for callers that only react to the end.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Animates a view's layout height between two values, and can make a second view follow it at a
 * fixed extra height.
 */
package com.velreria.xcurrency.plus.calculator.main;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    View targetView;
    View secondaryView;
    int baseHeight;
    int extraHeight;
    int heightDelta;
    boolean expanding;

    public ResizeAnimation(View view, int startHeight, int endHeight, boolean expand) {
        targetView = view;
        baseHeight = startHeight;
        heightDelta = endHeight - startHeight;
        expanding = expand;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: start 100 and end 300 at time 0.25 give 150 when expanding and 250 when not, so
        // a collapse runs from the end height back to the start height.
        int value = (int) (expanding ? (heightDelta * interpolatedTime) : (heightDelta * (1 - interpolatedTime)));
        targetView.getLayoutParams().height = baseHeight + value;
        targetView.requestLayout();

        // secondaryView and extraHeight are not set by the constructor; when secondaryView is null
        // this step is skipped, otherwise that view is kept extraHeight taller than the target.
        if (secondaryView != null) {
            int targetExpectedHeight = extraHeight + targetView.getLayoutParams().height;
            secondaryView.getLayoutParams().height = targetExpectedHeight;
            secondaryView.requestLayout();
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

/*
 * A ConstraintLayout loading indicator that binds its own child views with ButterKnife once
 * inflation finishes, and that its host can hide.
 */
package com.velreria.xcurrency.plus.realrate.main;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class LoadingProgressBar extends ConstraintLayout {
    private Unbinder unbinder;

    public LoadingProgressBar(Context context) {
        this(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing if onFinishInflate never ran, because the unbinder is only stored there.
     */
    public void unbindViews() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * GONE takes it out of layout, and it also stops being clickable, so it no longer consumes
     * clicks.
     */
    public void hide() {
        this.setVisibility(GONE);
        this.setClickable(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
    }
}

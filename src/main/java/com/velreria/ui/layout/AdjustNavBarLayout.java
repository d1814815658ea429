/*
 * Reports navigation bar changes to a listener by rechecking, after every layout pass of this
 * layout, whether the bar is present. The first check always notifies, and later checks notify
 * only when presence differs from the last stored state. The layout listener is registered only in
 * onFinishInflate, so this works when the layout is inflated from XML; release removes it and
 * drops the listener and the activity.
 */
package com.velreria.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import lib.base.ui.util.NavigationBarUtil;

public class AdjustNavBarLayout extends ConstraintLayout implements View.OnLayoutChangeListener {

    private boolean navBarVisible;
    private boolean firstLayout = true;
    /**
     * Cast at construction, so the layout's context must be an Activity.
     */
    protected Activity activity = (Activity) getContext();
    private OnNavigationBarListener navBarListener;

    public AdjustNavBarLayout(Context context) {
        this(context, null);
    }

    public AdjustNavBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustNavBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * After this call no further callbacks occur, and onLayoutChange must not run, because
     * activity is null.
     */
    public void release() {
        removeOnLayoutChangeListener(this);
        navBarListener = null;
        activity = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addOnLayoutChangeListener(this);
    }

    // Notifies the listener on the first layout and whenever the navigation bar state changes.
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // firstLayout is cleared only once a listener exists, so a listener set after earlier
        // layouts still gets the first notification.
        if (navBarListener != null) {
            boolean hasNavigationBar = NavigationBarUtil.hasNavigationBar(activity, activity.getWindow());
            if (firstLayout) {
                firstLayout = false;
                navBarVisible = hasNavigationBar;
                navBarListener.onNavigationBarChanged();
            } else if (hasNavigationBar != navBarVisible) {
                navBarVisible = hasNavigationBar;
                navBarListener.onNavigationBarChanged();
            }
        }
    }

    public void setOnNavigationBarListener(OnNavigationBarListener listener) {
        navBarListener = listener;
    }

    public interface OnNavigationBarListener {
        void onNavigationBarChanged();
    }
}

/*
 * A process-wide singleton that builds the side drawer around an inflated DrawerView. It forwards
 * the drawer's open and close events to a RealRateListener. The drawer starts locked closed.
 * bindDrawer, or init, must run first, since drawerHelper stays null until then and every other
 * method uses it.
 */
package com.velreria.xcurrency.plus.realrate.drawer;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import lib.base.ui.util.WindowUtils;

import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.realrate.main.RealRateListener;

public class DrawerManager {

    /**
     * Created lazily by getInstance with double-checked locking and kept for the life of the
     * process.
     */
    private static DrawerManager instance;

    private DrawerView drawerView;

    private Drawer drawerHelper;

    /**
     * Ordinals serve as menu ids: DrawerView stores them in each DrawerItem and DrawerAdapter
     * compares against them.
     */
    public enum DrawerMenuId {
        TIPS,
        FEEDBACK,
        RATING,
        DISCLAIMER,
        ABOUT_US,
        SETTING
    }

    private DrawerManager() {

    }

    public static DrawerManager getInstance() {
        if (instance == null) {
            synchronized (DrawerManager.class) {
                if (instance == null) {
                    instance = new DrawerManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, Bundle savedInstanceState, RealRateListener listener) {
        bindDrawer(activity, savedInstanceState, listener);
    }

    public void bindDrawer(Activity activity, Bundle savedInstanceState, final RealRateListener listener) {
        // Inflating runs DrawerView.onFinishInflate, which creates its adapter, so setPresenter on
        // the next line has one to call.
        drawerView = (DrawerView) LayoutInflater.from(activity).inflate(LayoutRes.view_drawer, null, false);
        drawerView.setPresenter(listener);
        DrawerBuilder builder = new DrawerBuilder();
        builder.withActivity(activity);
        builder.withTranslucentStatusBar(true);
        builder.withCustomView(drawerView);
        builder.withSavedInstance(savedInstanceState);
        builder.withOnDrawerListener(new Drawer.OnDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                listener.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                listener.onDrawerClosed();
            }
        });
        drawerHelper = builder.build();
        // The drawer layout stops fitting system windows, and the main container is fitted to the
        // status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            drawerHelper.getDrawerLayout().setFitsSystemWindows(false);
            WindowUtils.fitStatusBar(activity, activity.findViewById(ViewIds.main_container));
        }
        // Starts locked until a caller enables it with setDrawerEnabled(true).
        setDrawerEnabled(false);
    }

    public Drawer getDrawer() {
        return drawerHelper;
    }


    public void onDetach() {

    }

    public void openDrawer() {
        drawerHelper.openDrawer();
    }

    /**
     * In LOCK_MODE_LOCKED_CLOSED the user cannot swipe the drawer open, though openDrawer can
     * still open it from code.
     */
    public void setDrawerEnabled(boolean enable) {
        if (enable) {
            // unlocked
            drawerHelper.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            // locked closed
            drawerHelper.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void closeDrawer() {
        drawerHelper.closeDrawer();
    }
}

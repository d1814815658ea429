/*
 * Provides the drawer's content. After inflation it binds its views, fills the menu list with four
 * items, shows the app version, and listens for taps on the settings area. Menu rows are handled
 * by DrawerAdapter, while the settings area opens the settings screen for a result from the
 * hosting MainActivity.
 */
package com.velreria.xcurrency.plus.realrate.drawer;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velreria.xcurrency.plus.MainActivity;
import com.velreria.xcurrency.plus.SettingActivity;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.realrate.main.RealRateListener;
import com.velreria.xcurrency.plus.util.AppResources;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawerView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.settings_layout)
    ConstraintLayout settings;
    @BindView(R.id.version_tv)
    TextView version;

    @BindView(R.id.menu_list)
    RecyclerView recyclerView;

    private DrawerAdapter adapter;

    public DrawerView(Context context) {
        this(context, null);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must come before initList, which uses the bound recyclerView and version fields.
        ButterKnife.bind(this, this);
        initList();
        bindClicks();
    }

    private void bindClicks() {
        settings.setOnClickListener(this);
    }

    private void initList() {
        adapter = new DrawerAdapter(getContext());
        adapter.setItems(getItemList());
        recyclerView.setAdapter(adapter);
        // For example, a version name of 1.2.0 is shown as "v1.2.0".
        version.setText("v" +  AppResources.getAppVersionName(getContext()));
    }

    /**
     * Only TIPS, FEEDBACK, RATING and ABOUT_US rows are listed, and settings is reached through
     * its own layout. The list is copied into an ArrayList because Arrays.asList has a fixed size.
     */
    private List<DrawerItem> getItemList() {
        List<DrawerItem> itemList = new ArrayList<>(listOf(
                new DrawerItem(DrawerManager.DrawerMenuId.TIPS.ordinal(), DrawableRes.plus_leftbar_tips, getContext().getString(StringIds.plus_calculator_tips)),
                new DrawerItem(DrawerManager.DrawerMenuId.FEEDBACK.ordinal(), DrawableRes.plus_leftbar_feedback, getContext().getString(StringIds.plus_feedback)),
                new DrawerItem(DrawerManager.DrawerMenuId.RATING.ordinal(), DrawableRes.plus_leftbar_like, getContext().getString(StringIds.plus_like_us)),
                new DrawerItem(DrawerManager.DrawerMenuId.ABOUT_US.ordinal(), DrawableRes.plus_leftbar_about, getContext().getString(StringIds.personal_version_terms))
        ));
        return itemList;
    }

    /**
     * Needs onFinishInflate to have run, since the adapter is created there.
     */
    public void setPresenter(RealRateListener listener) {
        adapter.setPresenter(listener);
    }

    private void openSettings() {
        // The cast assumes the view is hosted directly by MainActivity. The result comes back
        // there under request code 1000.
        MainActivity mainActivity = (MainActivity) getContext();
        Intent intent = new Intent(mainActivity, SettingActivity.class);
        mainActivity.startActivityForResult(intent, 1000);

        AnalyticsEvents.drawerClickSetting();
    }

    private List<DrawerItem> listOf(DrawerItem... objs) {
        return Arrays.asList(objs);
    }

    @Override
    public void onClick(View v) {
        // Only the settings layout registers this listener, so other views are ignored.
        if (v == settings) {
            openSettings();
        }
    }
}

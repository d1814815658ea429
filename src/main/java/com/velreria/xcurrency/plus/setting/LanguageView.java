/*
 * Slide-in panel that lists the languages from LanguageUtil.getLanguageList in a ListView sized to
 * show every item at once. onFinishInflate binds the views, installs the adapter and click
 * handlers, then adds up the measured item heights to set the list height. Tapping an item logs
 * and saves its language value, applies it with LocaleUtils.setLocale, refreshes and disables the
 * list, and 100 ms later calls LanguageListener.onLanguageChanged. The exit button and hide()
 * slide the panel out over 130 ms and call onHidden once it is GONE.
 */
package com.velreria.xcurrency.plus.setting;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.LanguageUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

import lib.base.ui.util.DensityUtil;

public class LanguageView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.languagelist)
    ListView languageList;
    @BindView(R.id.exitLanguage)
    ImageView exit;

    private LanguageAdapter adapter;
    private Unbinder unbinder;

    /**
     * The listener is dropped first, so a language-change task still pending from onItemClick
     * finds null and does nothing. After unbind the bound fields are null.
     */
    public void release() {
        listener = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.makeInAnimation(getContext(), false);
        animation.setDuration(130);
        startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // There is no visibility test here: each tap starts the slide-out, and onHidden fires when
        // it ends.
        if (v == exit) {
            Animation animation = AnimationUtils.makeOutAnimation(getContext(), true);
            animation.setDuration(130);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onHidden();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because every line below uses languageList or exit.
        unbinder = ButterKnife.bind(this, this);
        adapter = new LanguageAdapter(getContext(), LanguageUtil.getLanguageList());
        languageList.setAdapter(adapter);
        languageList.setOnItemClickListener(this);
        exit.setOnClickListener(this);
        exit.setBackgroundDrawable(getResources().getDrawable(DrawableRes.plus_ripple_rounded_oval_bg));

        int totalHeight = 0;
        int itemSum = adapter.getCount();
        for (int i = 0; i < itemSum; i++) {
//            获取listview的每一个item
            View listItem = adapter.getView(i, null, languageList);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
            listItem.measure(0, 0);
//            获取item的高度和
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = languageList.getLayoutParams();
        // The height is the sum of the item heights, plus one divider between each pair of items,
        // plus 30 dp of slack. For 5 items of 120 px with 2 px dividers, that is 600 + 2 × 4 plus
        // the pixel value of 30 dp. With no items, the divider term is negative.
        params.height = totalHeight
                + (languageList.getDividerHeight() * (adapter.getCount() - 1) + DensityUtil.dpToPx(getContext(), 30.0F));
        languageList.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter row is a map, and its "language" entry is the value that gets logged,
        // stored and applied.
        String language = adapter.getData().get(position).get("language");
        // The previous value is read before putString overwrites it, so the log receives the old
        // value and then the new one.
        AnalyticsEvents.logSettingLanguageReplace(PreferenceHelper.getStringOrEmpty(getContext(), "SHARE_LANGUAGE_KEY"), language);
        PreferenceHelper.putString(getContext(), "SHARE_LANGUAGE_KEY", language);
        LocaleUtils.setLocale(language, getContext());
        adapter.notifyDataSetChanged();
        // Blocks further taps while the change is applied; nothing in this class enables the list
        // again.
        languageList.setEnabled(false);
        // The listener is read when the task runs, 100 ms later, so a release() in between turns
        // the call into a no-op.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLanguageChanged();
                }
            }
        }, 100);
    }

    public interface LanguageListener {
        void onHidden();

        void onLanguageChanged();
    }

    private LanguageListener listener;

    public LanguageView(Context context) {
        this(context, null);
    }

    public void setListener(LanguageListener listener) {
        this.listener = listener;
    }

    public LanguageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Uses the same slide-out as the exit button, and returns true if the slide-out started or
     * false if the panel was not visible.
     */
    public boolean hide() {
        if (getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.makeOutAnimation(getContext(), true);
            animation.setDuration(130);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onHidden();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation);
            return true;
        } else {
            return false;
        }
    }

    public LanguageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}

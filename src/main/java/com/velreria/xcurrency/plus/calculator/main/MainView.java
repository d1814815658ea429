/*
 * Hosts the calculator screen, which has a custom keyboard, a title bar, an exit button and a
 * currency list, with a CalculatorPresenter doing the work behind them. Key taps go to the
 * presenter, which sends results back through the MainViewContract methods: rates, loading or
 * status titles, and input blocking. Inflation binds the views first, then initViews must create
 * the presenter. The list adapter only exists after the first showRates call, so methods that use
 * the presenter or adapter without a null check depend on that order. A downward drag slides the
 * view and asks the listener to close it, and destroy releases the bindings and stops the
 * presenter.
 */
package com.velreria.xcurrency.plus.calculator.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velreria.keyboard.KeyboardAdapter;
import com.velreria.keyboard.KeyboardKeys;
import com.velreria.keyboard.KeyboardView;
import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.realrate.drawer.DrawerManager;
import com.velreria.xcurrency.plus.update.RateUpdater;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.ColorUtils;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.FontUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

import base.lib.currency.Currency;

import io.reactivex.Observable;

import java.util.List;

public class MainView extends BaseLayout implements MainViewContract
        , KeyboardAdapter.OnKeyListener, View.OnClickListener,
        MainCurrencyAdapter.AmountListener {

    /**
     * Host callbacks; null until setListener is called and again after destroy, so every use
     * checks it first.
     */
    private MainViewListener listener;

    /**
     * When set, move events pass straight to the children instead of dragging the view. It is set
     * by blockInput, by a non-downward move and by a closing drag, and only unblockInput clears
     * it.
     */
    private boolean blocked;

    /**
     * Cleared once a drag closes the view, so later events skip the drag logic; each hide or show
     * animation sets it again when it ends.
     */
    private boolean touchEnabled = true;

    private CalculatorPresenter presenter;

    private Unbinder unbinder;

    @BindView(R.id.mainKeyboardView)
    KeyboardView keyboardView;

    @BindView(R.id.titleImage)
    TextView titleTextView;

    @BindView(R.id.exitMain)
    ImageView exitMain;

    @BindView(R.id.currencyListview)
    ListView currencyListView;

    private MainCurrencyAdapter adapter;

    /**
     * Last vertical distance from the press point in pixels, positive downward; ACTION_UP reads it
     * to decide whether to spring back.
     */
    private float dragOffset;

    private int touchStartY;

    /**
     * Set by destroy so the delayed title reset in showStatus does nothing once the views are
     * unbound.
     */
    private boolean destroyed = false;

    private Typeface titleTypeface;

    /**
     * Holds the view with the same id the binding uses for titleTextView, found separately so the
     * localized font can be applied.
     */
    private TextView titleImageView;

    public MainView(Context context) {
        this(context, null);
    }

    public MainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void bindListeners() {
        titleTextView.setOnClickListener(this);
        exitMain.setOnClickListener(this);
    }

    @Override
    public void setupKeyboard(Drawable[] icons) {
        // Four columns of calculator keys, with a pressed highlight of light grey at 29% alpha;
        // this view receives the clicks.
        keyboardView.setNumColumns(4);
        keyboardView.setKeys(KeyboardKeys.CALCULATOR, icons);
        keyboardView.setKeyCodePressedColor(ColorUtils.withAlpha(Color.parseColor("#cccccc"), 0.29f));
        keyboardView.setListener(this);
    }

    @Override
    public void onKeyClick(int index) {
        // The key's label at that index is what the presenter receives; a tap enters it as input,
        // while a long press passes it to onAction.
        String key = keyboardView.getCurrentNumberList()[index];
        presenter.onInput(key);
    }

    @Override
    public void onKeyLongClick(int index) {
        String key = keyboardView.getCurrentNumberList()[index];
        presenter.onAction(key);
    }

    @Override
    public void showLoading() {
        // Shrinks the title and makes it unclickable while loading; the delayed reset in
        // showStatus restores size 20 and clickability.
        titleTextView.setText(StringIds.plus_loading);
        titleTextView.setClickable(false);
        titleTextView.setTextSize(12);
        titleTextView.setTextColor(Color.parseColor("#2c323c"));
    }

    private void hideWithAnimation() {
        // Slides from the current offset down by the view's full height, then sets the view GONE
        // and accepts touches again.
        ObjectAnimator anim =
                ObjectAnimator.ofFloat(this, "TranslationY", getTranslationY(), getMainViewHeight());
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MainView.this.setVisibility(GONE);
                touchEnabled = true;
            }
        });
        anim.start();
    }

    private void showWithAnimation() {
        // The view is made visible first so the slide back to offset 0 can be seen.
        show();
        ObjectAnimator anim =
                ObjectAnimator.ofFloat(this, "TranslationY", getTranslationY(), 0);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                touchEnabled = true;
            }
        });
        anim.start();
    }

    // Dragging the view down by a sixth of its height closes it; a shorter drag springs back.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // After a closing drag disables touch, every event goes straight to the children until an
        // animation re-enables it.
        if (touchEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchStartY = (int) ev.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (listener != null) {
                        // Called on every move event, not only the first move of a gesture.
                        listener.onDragStart();
                    }

                    // Raw screen coordinates keep the offset stable while the view itself is being
                    // translated.
                    dragOffset = (int) ev.getRawY() - touchStartY;

                    if (blocked) {
                        // A blocked gesture still reaches the children through the normal
                        // dispatch.
                        return super.dispatchTouchEvent(ev);
                    }

                    if (dragOffset > 0) {
                        setTranslationY(dragOffset);
                        // Example: a 1200 px tall view closes at 200 px (integer division), so a
                        // 150 px drag keeps following the finger.
                        if (Math.abs(dragOffset) >= getHeight() / 6){
                            touchEnabled = false;
                            if (listener != null) {
                                AnalyticsEvents.calculatorDown();
                                listener.onClose();
                            }
                            blocked = true;
                            // Returning false reports the move as not handled, and the children do
                            // not receive it.
                            return false;
                        }
                    } else {
                        // A zero or upward move blocks dragging and is reported as handled without
                        // reaching the children; blocked stays set for later gestures until
                        // unblockInput clears it.
                        blocked = true;
                        return true;
                    }
                    break;
                }
                // A cancelled drag springs back as a released one does, and the cancel reaches the
                // children.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Example: with a 1200 px height, releasing at 150 px animates back to 0 over
                    // 400 ms, whereas a 200 px drag has already disabled touch and started
                    // closing.
                    if (Math.abs(dragOffset) < getHeight() / 6) {
                        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "TranslationY", getTranslationY(), 0);
                        anim.setDuration(400);
                        anim.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                        anim.start();
                    }
                    break;
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }


    }

    /**
     * Needs the adapter, which only exists after the first showRates.
     */
    public void closeItem(int position) {
        adapter.closeItem(position);
    }

@Override
    protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding comes first because bindListeners and the font setup below use the bound views.
    unbinder = ButterKnife.bind(this, this);
    titleTypeface = FontUtil.getLocalizedFont();
    bindListeners();
    titleImageView = (TextView) findViewById(ViewIds.titleImage);
    titleImageView.setTypeface(titleTypeface);
}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public int getMainViewHeight() {
        return getHeight();
    }

    public void notifyChanged() {
        adapter.setRateVisible(true);
        adapter.notifyDataSetChanged();
    }

    public void onCurrencySelected(int position) {

        // Tapping the already selected row refreshes rates and clears the presenter's input; any
        // other row recalculates the rates and redraws the list with rates shown.
        if (position == adapter.getSelectedIndex()) {
            adapter.refreshRates();
            presenter.clear();
        } else {
            adapter.recalculateRates();
            adapter.setRateVisible(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void shakeSelectedItem() {
        adapter.shakeSelectedItem();
    }

    public void filterCurrencies(String text) {
        // The presenter is reset even when no adapter exists yet; the text becomes the adapter's
        // location code, with input mode turned off.
        presenter.reset();
        if (adapter != null) {
            adapter.setInputMode(false);
            adapter.setLocationCode(text);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The flag is set before unbinding so a pending showStatus runnable sees it and skips the
        // views that are now null.
        destroyed = true;
        listener = null;
        // These null checks cover a view destroyed before inflation finished or before initViews
        // created the presenter.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.stop();
        }
    }

    public boolean handleBackPressed() {
        // Returns true only while the view is visible, telling the caller the back press was
        // consumed; the actual closing is left to the listener.
        boolean ret = false;
        if (getVisibility() == VISIBLE) {
            ret = true;
            if (listener != null) {
                listener.onClose();
            }
        }
        return ret;
    }

    @Override
    public void hide() {
        // Clicks are turned off for the slide-out, and the adapter, which must already exist,
        // submits the selected rate.
        setClickable(false);
        hideWithAnimation();
        AnalyticsEvents.calculatorSourcePageEnd();
        adapter.submitSelectedRate();
    }

    @Override
    public void show() {
        super.show();
        // Disables the drawer each time the view is shown.
        DrawerManager.getInstance().setDrawerEnabled(false);
        AnalyticsEvents.calculatorSourcePageStart();
    }

    public void refreshData() {
        presenter.layoutCurrencies(true);
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.enableSwipe();
        }
    }

    public Observable<?> getRatesObservable() {
        return presenter.getRateObservable();
    }

    public void initViews() {
        // Must run after inflation, since it uses the bound views, and before any call that relies
        // on the presenter.
        presenter = new CalculatorPresenter(this);
        presenter.initKeyboard(getContext());
        presenter.startTimer();

        currencyListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        currencyListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        currencyListView.setDividerHeight(0);
        currencyListView.setCacheColorHint(Color.TRANSPARENT);

        exitMain.setBackgroundDrawable(getResources().getDrawable(DrawableRes.plus_ripple_rounded_oval_bg));
    }

    public void showAnimated(boolean isMainVisible) {
        if (isMainVisible) {
            showWithAnimation();
        }
    }

    public void restoreLastInputCurrency() {
        if (adapter != null) {
            adapter.restoreLastInputCurrency();
        }
    }

    @Override
    public void blockInput() {
        blocked = true;
    }

    @Override
    public void unblockInput() {
        blocked = false;
    }

    @Override
    public void showStatus(boolean failed) {
        if (failed) {
            // Shows the error or the update time for 2.5 seconds, then restores the title,
            // refreshes the rates and makes the title clickable again.
            titleTextView.setText(getResources().getString(StringIds.plus_error_tips));
        } else {
            titleTextView.setText(getResources().getString(StringIds.plus_update_time) + CurrencySettings.getRateUpdateTimeText(getContext()));
        }
        titleTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (adapter != null) {
                    adapter.refreshRates();
                }
                titleTextView.setTextSize(20);
                titleTextView.setTextColor(Color.parseColor("#2c323c"));
                titleTextView.setText(StringIds.plus_xcurrency);
                titleTextView.setClickable(true);
            }
        }, 2500);
    }

    @Override
    public void onAmountChanged(String number) {
        // Amount changes reach the presenter's expression only while the adapter is editing; other
        // changes are ignored.
        if (adapter.isEditing) {
            presenter.setExpression(number);
        }
    }

    public void resetAdapter() {
        if (adapter != null) {
            adapter.refreshList();
        }
    }

    @Override
    public void showRates(List<Currency> items, int selectedItemHeight, int itemHeight, double availableHeight) {
        // The adapter is built once, on the first call, and reused after that; the item sizes are
        // applied before the new items.
        if (adapter == null) {
            adapter = new MainCurrencyAdapter(getContext(), this);
            adapter.setAmountListener(this);
            currencyListView.setAdapter(adapter);
        }
        adapter.setItemSizes(selectedItemHeight, itemHeight, availableHeight);
        adapter.setItems(items);
    }

    @Override
    public void setSearchFilter(String key) {
        // Both search entry points pass the text to the adapter in the same way.
        adapter.applyInputText(key);
    }

    @Override
    public void setSearchText(String text) {
        adapter.applyInputText(text);
    }

    public void resetRates() {
        // Lays out the currencies again, then asks RateUpdater to broadcast an update.
        presenter.layoutCurrencies(false);
        RateUpdater.getInstance().sendUpdateBroadcast(getContext());
    }

    @Override
    public void onRightSlide(List<String> rates, int index) {

        // Without a listener nothing happens, including the preference write; otherwise the flag
        // under that key is stored as false and the list is redrawn.
        if (listener != null) {
            listener.onRightSlide(rates, index);
            PreferenceHelper.putBoolean(getContext(), "KEY_RIGHT_SILDE_SIGN", false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLeftSlide(String dest, List<String> compared, int index) {
        if (listener != null) {
            listener.onLeftSlide(dest, compared, index);
            PreferenceHelper.putBoolean(getContext(), "KEY_LEFT_SILDE_SIGN", false);
            adapter.notifyDataSetChanged();
        }
    }

    public void onCurrencyPicked(String code, String origin) {
        if (listener != null) {
            listener.onCurrencyPicked(code, origin);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleTextView) {
            AnalyticsEvents.calculatorClickLogo();
            // A tap on the title reloads currencies for the system country and the language tag
            // from LocaleUtils.
            presenter.loadCurrency(LocaleUtils.getSystemLocale().getCountry(), LocaleUtils.getLanguageTag(getContext()));
        } else if (v == exitMain) {
            if (listener != null) {
                AnalyticsEvents.calculatorHide();
                listener.onClose();
            }
        }
    }

    public void updateRate(Currency item, int index) {
        adapter.updateItem(item, index);
    }

    public void setListener(MainViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks the host implements to react to picks, slides, drags and close requests; this view
     * only asks to close and never hides itself here.
     */
    public interface MainViewListener {
        void onCurrencyPicked(String newCode, String originCode);

        void onLeftSlide(String dest, List<String> compared, int index);

        void onRightSlide(List<String> codes, int index);

        void onDragStart();

        void onClose();
    }

}

/*
 * Runs the live-rate screen: three list pages (collect, fiat, crypto) in a ViewPager with custom
 * tab labels, plus a floating calculator button, a search entry, a drawer and a price-currency
 * chooser. bindViews inflates the three scroll views, and initViews, called from onFinishInflate,
 * puts them into the pager, so bindViews must run first. init then gives each page its section key
 * and supplies mainView and the search view, so it must come before clicks or refreshes. Selecting
 * a tab asks the presenter to fetch that section by key. Results come back through public setters
 * and section-keyed methods such as onRefreshComplete and showNetError. Search, the chooser, the
 * calculator and rate clicks disable the drawer; onDismissed, onDrawerClosed and onActivityResumed
 * enable it again.
 */
package com.velreria.xcurrency.plus.realrate.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.calculator.choosecurrency.ChooseCurrencyView;
import com.velreria.xcurrency.plus.calculator.main.MainView;
import com.velreria.xcurrency.plus.currency.concern.CurrencyItem;
import com.velreria.xcurrency.plus.realrate.drawer.DrawerManager;
import com.velreria.xcurrency.plus.realrate.search.RealRateSearchView;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencyListUtil;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.FontUtil;
import com.velreria.xcurrency.plus.util.PreferenceHelper;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;
import base.lib.currency.Currency;
import lib.base.ui.util.DensityUtil;
import lib.base.ui.util.WindowUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RealRateView extends BaseLayout implements RealRateListener, ChooseCurrencyView.ChooseCurrencyListener {

@BindView(R.id.real_rate_title)
TextView realRateTitle;

@BindView(R.id.menu)
ImageView menu;

@BindView(R.id.search_real_rate_view)
ConstraintLayout searchView;

@BindView(R.id.tab_layout)
AdaptiveTabLayout scrollTabLayout;

@BindView(R.id.view_pager)
ViewPager viewPager;

@BindView(R.id.calculator)
ImageView calculator;

@BindView(R.id.choose_price_currency_view)
ChooseCurrencyView chooseCurrencyView;

/**
 * Resting translationY of the calculator button, read once in initViews; showCalculator always
 * animates back to this value.
 */
private float calculatorTranslationY;
/**
 * The latest show or hide animation; both methods cancel it before starting their own, so two
 * animators never move the button at once.
 */
private Animator calculatorAnimator;
private RealRatePresenter presenter;
private RealRateScrollAdapter scrollAdapter;
/**
 * Pages in pager order: 0 collect, 1 fiat, 2 crypto. Tab positions, the switch in
 * setDataForCurrentTab and the keys given in init all depend on this order.
 */
RealRateScrollView collectScrollView;
RealRateScrollView fiatScrollView;
RealRateScrollView cryptoScrollView;
/**
 * Taken from the constructor context, which must be an Activity or the cast throws
 * ClassCastException; destroy sets it to null.
 */
private Activity activity;
/**
 * Set only by init; calculator, rate-click and refresh paths read it, so they need init to have
 * run.
 */
private MainView mainView;
private RealRateSearchView realRateSearchView;
/**
 * True until the first onActivityResumed, so the starting tab is chosen and styled only once.
 */
private boolean firstLoad = true;

public RealRateView(Context context, AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
  activity = (Activity) context;
  // Created before inflation finishes, with this view as the presenter's target.
  presenter = new RealRatePresenter(context, this);
}

public RealRateView(Context context, AttributeSet attrs) {
  this(context, attrs, 0);
}

public RealRateView(Context context) {
  this(context, null);
}

/**
 * Needs the scroll view fields already inflated by bindViews; otherwise the adapter is given null
 * pages.
 */
private void initViews() {
  //记录计算器按钮的初始位置
  calculatorTranslationY = calculator.getTranslationY();
  realRateTitle.setTypeface(FontUtil.getLocalizedFont());

  List<RealRateScrollView> scrollViews = new ArrayList<>();
  scrollViews.add(collectScrollView);
  scrollViews.add(fiatScrollView);
  scrollViews.add(cryptoScrollView);

  scrollAdapter = new RealRateScrollAdapter(scrollViews);
  // A limit of 2 keeps every page of the three alive from any position, so switching tabs never
  // destroys a list or its loaded data.
  viewPager.setOffscreenPageLimit(2);
  viewPager.setAdapter(scrollAdapter);
  // setupWithViewPager makes one default tab per page; they are removed below and replaced with
  // the custom labels.
  scrollTabLayout.setupWithViewPager(viewPager);

  ArrayList<View> tv = new ArrayList<>();
  // Index i follows page order, so label 0 is collect, 1 fiat and 2 crypto.
  for(int i = 0; i < 3; i++) {
    TextView textview = new TextView(getContext());
    textview.setSingleLine();
    textview.setTextSize(14);
    textview.setTextColor(Color.parseColor("#a1a7ab"));
    textview.setTypeface(FontUtil.getDefaultFont());

    if(i == 0) {
      textview.setText(StringIds.plus_custom_currency);
    }
    if(1 == i) {
      textview.setText(StringIds.plus_fiat_currency);
    }
    if(2 == i) {
      textview.setText(StringIds.plus_crypto_currency);
    }

    textview.setGravity(Gravity.CENTER);

    TextPaint paint = textview.getPaint();
    String text = textview.getText().toString();
    // Tab width is the measured text plus 40dp: if 40dp converts to 80px, a label measuring 60px
    // gets a 140px tab.
    int textWidth = (int) Layout.getDesiredWidth(text, paint);
    textWidth += DensityUtil.dpToPx(getContext(), 40);
    FrameLayout.LayoutParams tvLayoutParams = new FrameLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    textview.setLayoutParams(tvLayoutParams);
    tv.add(textview);
  }

  // The default tabs are cleared before setTabViews, so only the custom labels remain; each starts
  // in the grey unselected style.
  scrollTabLayout.removeAllTabs();
  scrollTabLayout.setTabViews(tv);
  scrollTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#2b3038"));

  menu.setBackgroundResource(DrawableRes.plus_ripple_rounded_oval_bg);
  searchView.setBackgroundResource(DrawableRes.plus_ripple_rounded_oval_bg);
}

private void bindListeners() {
  // Listeners are attached after initViews, so selection events raised while the tabs are rebuilt
  // reach no listener.
  scrollTabLayout.addOnTabSelectedListener(tabSelectedListener);
  menu.setOnClickListener(menuClickListener);
  searchView.setOnClickListener(searchClickListener);
  calculator.setOnClickListener(calculatorClickListener);
  chooseCurrencyView.setListener(this);
  viewPager.addOnPageChangeListener(pageChangeListener);
}

/**
 * Within this class, only hideCalculator hides the button; any page swipe that settles brings it
 * back.
 */
private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

  @Override
  public void onPageScrolled(int i, float v, int i1) {

  }

  // When onPageScrollStateChanged() gets 0, the calculator button slides back to its recorded position with no delay.
  @Override
  public void onPageScrollStateChanged(int i) {
    if(i == 0) {
      showCalculator(false);
    }
  }

  @Override
  public void onPageSelected(int i) {
  }
};

/**
 * The calculator button calls onCalculatorClicked(), which disables the drawer and shows mainView.
 */
private OnClickListener calculatorClickListener = new OnClickListener() {
  @Override
  public void onClick(View v) {
    onCalculatorClicked();
  }
};

private OnClickListener searchClickListener = new OnClickListener() {
  @Override
  public void onClick(View v) {
    onSearchClicked();
  }
};

private OnClickListener menuClickListener = new OnClickListener() {
  @Override
  public void onClick(View v) {
    openDrawer();
  }
};

/**
 * onTabUnselected() restores the grey, normal-weight look and onTabSelected() applies the dark, bold look. These are the
 * same colors that initViews and onActivityResumed use.
 */
private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    // The custom view is one of the TextViews set by setTabViews in initViews, which is why the
    // cast holds.
    TextView tabView = (TextView) tab.getCustomView();
    tabView.setTextColor(Color.parseColor("#a1a7ab"));
    tabView.setTypeface(FontUtil.getDefaultFont());
    AnalyticsEvents.logClick();
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    TextView tabView = (TextView) tab.getCustomView();
    tabView.setTextColor(Color.parseColor("#2b3038"));
    tabView.setTypeface(FontUtil.getLocalizedFont());
    // These keys are the same section strings given to each page in init and matched in
    // onRefreshComplete and showNetError; a position outside 0 to 2 fetches nothing.
    switch (tab.getPosition()) {
      case 0:
        presenter.fetchRates("collect");
        AnalyticsEvents.liveRatesClickOptional();
        break;
      case 1:
        presenter.fetchRates("FIAT");
        AnalyticsEvents.liveRatesClickFiat();
        break;
      case 2:
        presenter.fetchRates("CRYPTO");
        AnalyticsEvents.liveRatesClickCrypto();
        break;
    }
    // Logged as position + 1, so the crypto tab at position 2 is reported as 3.
    AnalyticsEvents.logLiveRatesSort(tab.getPosition() + 1);
    AnalyticsEvents.logTabShown();
  }
};

public void setCollectData(List<CurrencyItem> data) {
  collectScrollView.setData(data);
}

public void setCryptoData(List<CurrencyItem> data) {
  cryptoScrollView.setData(data);
}

public void setFiatData(List<CurrencyItem> data) {
  fiatScrollView.setData(data);
}

/**
 * Chooses the page by the selected tab, relying on tab order matching page order; any position
 * outside 0 to 2 matches no case and the data is dropped.
 */
public void setDataForCurrentTab(List<CurrencyItem> data) {
  switch (scrollTabLayout.getSelectedTabPosition()) {
    case 0:
      setCollectData(data);
      break;
    case 1:
      setFiatData(data);
      break;
    case 2:
      setCryptoData(data);
      break;
  }
}

public void onRefreshComplete(String section) {
  //刷新成功后，恢复tab的点击
  scrollTabLayout.setClickable(true);
  scrollTabLayout.setEnabled(true);

  // A key other than the three known ones, including an empty key, finishes all three pages at
  // once.
  if (TextUtils.equals(section,"collect")) {
    collectScrollView.stopRefreshing();
    collectScrollView.showList();
  } else if (TextUtils.equals(section,"FIAT")) {
    fiatScrollView.stopRefreshing();
    fiatScrollView.showList();
  } else if (TextUtils.equals(section,"CRYPTO")) {
    cryptoScrollView.stopRefreshing();
    cryptoScrollView.showList();
  } else {
    collectScrollView.stopRefreshing();
    collectScrollView.showList();
    fiatScrollView.stopRefreshing();
    fiatScrollView.showList();
    cryptoScrollView.stopRefreshing();
    cryptoScrollView.showList();
  }
  // The success message has the stored rate update time text appended to it.
  Toast.makeText(activity, getContext().getString(StringIds.plus_toast_refresh_real_rate_succeed) + CurrencySettings.getRateUpdateTimeText(getContext()), Toast.LENGTH_SHORT).show();
}

@Override
public void reportClick() {
  AnalyticsEvents.logClick();
}

public void setPriceCurrency(String priceCurrency) {
  // Applied to all three pages so every list quotes in the same currency.
  collectScrollView.setPriceCurrency(priceCurrency);
  fiatScrollView.setPriceCurrency(priceCurrency);
  cryptoScrollView.setPriceCurrency(priceCurrency);
}

/**
 * 释放
 */
@Override
public void destroy() {
  super.destroy();
  activity = null;
  // The views are null-checked because unbind in the binding class clears these fields, and
  // destroy may run after that.
  if (scrollTabLayout != null) {
    scrollTabLayout.removeOnTabSelectedListener(tabSelectedListener);
  }
  if (collectScrollView != null)
    collectScrollView.destroy();
  if (fiatScrollView != null)
    fiatScrollView.destroy();
  if (cryptoScrollView != null)
    cryptoScrollView.destroy();
  if (viewPager != null)
    viewPager.removeOnPageChangeListener(pageChangeListener);
}

@Override
public void bindViews() {
  super.bindViews();
  // Three separate instances of one layout are inflated with no parent; the pager adds them to its
  // container later, in instantiateItem.
  collectScrollView = (RealRateScrollView) LayoutInflater.from(getContext()).inflate(LayoutRes.view_real_rate_scrollview, null);
  fiatScrollView = (RealRateScrollView) LayoutInflater.from(getContext()).inflate(LayoutRes.view_real_rate_scrollview, null);
  cryptoScrollView = (RealRateScrollView) LayoutInflater.from(getContext()).inflate(LayoutRes.view_real_rate_scrollview, null);
}

public boolean closeOverlay() {
  // Short-circuits: if the chooser handles the back press, the drawer is not touched.
  return closeCurrencyChooser() || closeDrawer();
}

@Override
protected void onFinishInflate() {
  super.onFinishInflate();
  initViews();
  bindListeners();
}

public boolean closeCurrencyChooser() {
  return chooseCurrencyView.onBackPressed();
}

public boolean closeDrawer() {
  DrawerManager.getInstance().closeDrawer();
  // The result is the drawer's open state read right after it was asked to close.
  return DrawerManager.getInstance().getDrawer().isDrawerOpen();
}

public void openDrawer() {
  DrawerManager.getInstance().openDrawer();
}

public void hideCalculator() {
  if (calculatorAnimator != null) {
    calculatorAnimator.cancel();
  }
  // Animates from wherever the button is now to twice its height: a 56px button resting at 0 ends
  // at 112. Starting from the current value lets a cancelled show hand over without a jump.
  Animator hideAnimator =
    ObjectAnimator.ofFloat(calculator, "translationY", calculator.getTranslationY(),
      calculator.getHeight() * 2);
  hideAnimator.setDuration(300);
  // Kept, so a show started before it ends cancels it.
  calculatorAnimator = hideAnimator;
  hideAnimator.start();
}

public void refreshRates() {
  //在刷新过程中，不允许点击tab
  scrollTabLayout.setClickable(false);
  scrollTabLayout.setEnabled(false);

  // Needs init to have set mainView. Only subscribeOn is set, so onError and onComplete run on the
  // thread where the observable emits.
  mainView.getRatesObservable().subscribeOn(SchedulerProvider.getInstance().getScheduler()).subscribe(new Observer<Object>() {
    Disposable d;

    // The tabs stay disabled until onRefreshComplete enables them again. On error, the presenter's
    // failure report runs instead. On completion, rates reload with an empty section key.
    @Override
    public void onSubscribe(Disposable d) {
      if (d.isDisposed()) {
        return;
      }
      this.d = d;
    }

    @Override
    public void onNext(Object o) {

    }

    @Override
    public void onError(Throwable e) {
      presenter.reportRefreshFailed();
    }

    @Override
    public void onComplete() {
      presenter.loadRates("");
      d.dispose();
    }
  });
}

public void refreshConcern() {
  // Reloads using the empty section key, the same call refreshRates makes on completion, but
  // without first fetching through mainView.
  presenter.loadRates("");
}

public void onPriceCurrencyClicked() {
  presenter.showBaseCurrency();
}

public void showRefreshFailed() {
  // Stops the refresh indicator on all three pages, since the failure is not tied to one section,
  // then shows the failure toast.
  collectScrollView.stopRefreshing();
  fiatScrollView.stopRefreshing();
  cryptoScrollView.stopRefreshing();
  Toast.makeText(activity, StringIds.plus_toast_refresh_real_rate_fail, Toast.LENGTH_SHORT).show();
}

public void onCalculatorClicked() {
  // The drawer stays disabled until something calls setDrawerEnabled(true), such as
  // onActivityResumed, onDismissed or onDrawerClosed.
  DrawerManager.getInstance().setDrawerEnabled(false);
  mainView.showAnimated(true);
  AnalyticsEvents.logCalculatorSource(2);
  reportClick();
}

public void onSearchClicked() {
  DrawerManager.getInstance().setDrawerEnabled(false);
  // The presenter publishes its cached currencies before the search view is shown.
  presenter.publishCachedCurrencies();
  realRateSearchView.showSearch(activity);
  AnalyticsEvents.liveRatesClickSearch();
  reportClick();
}

public void init(Bundle savedInstanceState, MainView mainView, RealRateSearchView realRateSearchView) {
  this.mainView = mainView;
  this.realRateSearchView = realRateSearchView;
  // Each page's owner and section key are set here; the keys must match those used in
  // onTabSelected, onRefreshComplete and showNetError.
  collectScrollView.attach(this, "collect");
  fiatScrollView.attach(this, "FIAT");
  cryptoScrollView.attach(this, "CRYPTO");
  chooseCurrencyView.init();
  // The shared DrawerManager receives the activity, the saved state and this view.
  DrawerManager.getInstance().init(activity, savedInstanceState, this);
}

public void onDrawerClosed(boolean collectChanged) {
  DrawerManager.getInstance().setDrawerEnabled(true);
  // Selecting tab 0 fires onTabSelected, which fetches collect again, unless tab 0 is already
  // selected; reselection does nothing.
  if (collectChanged) {
    scrollTabLayout.getTabAt(0).select();
  }
  onTabChanged();
}

/**
 * Animates over 300ms from the current translation back to the resting value; delay true waits
 * 600ms before starting, false starts at once.
 */
public void showCalculator(boolean delay) {
  if (calculatorAnimator != null) {
    calculatorAnimator.cancel();
  }
  calculatorAnimator =
    ObjectAnimator.ofFloat(calculator, "translationY", calculator.getTranslationY(),
      calculatorTranslationY);
  calculatorAnimator.setDuration(300);

  if (delay) {
    Log.e("Calculator", "showCalculator: 600");
    calculatorAnimator.setStartDelay(600);
  } else {
    Log.e("Calculator", "showCalculator: 0");
    calculatorAnimator.setStartDelay(0);
  }

  calculatorAnimator.start();
}

public void showNetError(String section) {
  if (TextUtils.equals(section,"collect")) {
    collectScrollView.showNetError();
  } else if (TextUtils.equals(section,"FIAT")) {
    fiatScrollView.showNetError();
  } else if (TextUtils.equals(section,"CRYPTO")) {
    cryptoScrollView.showNetError();
  }
}

public void showCurrencyChooser(List<String> codes) {
  // The drawer stays disabled until the chooser's onDismissed enables it again.
  DrawerManager.getInstance().setDrawerEnabled(false);
  chooseCurrencyView.showWithCurrencies(codes, 1);
  reportClick();
}

public void onRateClicked(CurrencyItem item) {
  DrawerManager.getInstance().setDrawerEnabled(false);
  // Passes the item's code and key to mainView, so init must have run first.
  mainView.onCurrencyPicked(item.getCode(), item.getKey());
  reportClick();
}

@Override
public void onDrawerOpened() {
  reportClick();
}

public void onDrawerClosed() {
  // Called without arguments, a close is treated as no change to the collection.
  onDrawerClosed(false);
}

public void onTabChanged() {
  // Same logging as onTabSelected, for paths where no tab click happened, such as resume, drawer
  // close or a new base currency.
  AnalyticsEvents.logLiveRatesSort(scrollTabLayout.getSelectedTabPosition() + 1);
  AnalyticsEvents.logTabShown();
}

public boolean toggleFavorite(CurrencyItem rateItem, boolean realtime){
  // The realtime flag is used only when collecting. Uncollecting always returns false, whatever
  // the presenter does.
  if (!rateItem.isSelected()) {
    return presenter.collectCurrency(rateItem, realtime);
  } else {
    presenter.uncollectCurrency(rateItem);
    return false;
  }
}

public void sortRates(String sortType, List<CurrencyItem> items, String category) {
  presenter.sortCurrencies(sortType, items, category);
}

@Override
public void onDismissed() {
  DrawerManager.getInstance().setDrawerEnabled(true);
}

@Override
public void onSelected(List<String> fromSelectedCodes, Currency selectedCurrency) {
  // Does nothing unless a source code and a chosen currency are present. Otherwise the currency is
  // added to the common list, set as the base, and rates reload with the empty key.
  if (fromSelectedCodes != null && fromSelectedCodes.size() > 0 && selectedCurrency != null) {
    AnalyticsEvents.logLiveRatesQuoteCurrency(fromSelectedCodes.get(0), selectedCurrency.getCode());
    CurrencyListUtil.addToCommonUsualList(this.getContext(), selectedCurrency);
    presenter.setBaseCurrency(selectedCurrency);
    refreshConcern();
    onTabChanged();
  }
}

public void onActivityResumed(Activity activity) {
  WindowUtils.setStatusBarMode(activity, true);
  show();
  DrawerManager.getInstance().setDrawerEnabled(true);
  if (firstLoad) {
    firstLoad = false;
    // A missing preference defaults to "[]", so it counts as an empty list. Selecting tab 1 goes
    // through onTabSelected, which styles it and fetches FIAT. Tab 0 is never selected here, so
    // its look and fetch are applied directly.
    if (TextUtils.equals("[]", PreferenceHelper.getString(getContext(), "CONCERN_CURRENCY", "[]"))) {
      scrollTabLayout.getTabAt(1).select();
    } else {
      //手动设置默认tab的选中样式，并加载数据
      TextView tabView = (TextView) scrollTabLayout.getTabAt(0).getCustomView();
      tabView.setTextColor(Color.parseColor("#2b3038"));
      tabView.setTypeface(FontUtil.getLocalizedFont());
      presenter.fetchRates("collect");
    }
  }
  onTabChanged();
}
}

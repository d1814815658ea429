/*
 * Hosts the live-rate list for one category: a swipe-to-refresh ListView with a sortable header,
 * an empty-state tip, a loading bar and a network-error panel. onFinishInflate creates the adapter
 * and wires the listeners. attach must then supply the RealRateView that receives refresh, search,
 * item, price-currency, sort and favorite requests. setData sorts incoming items by the current
 * order and hands them to the adapter, unless the error panel is showing. Scrolling hides or shows
 * the calculator through RealRateView and enables pull-to-refresh only at the very top.
 */
package com.velreria.xcurrency.plus.realrate.main;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.currency.concern.CurrencyItem;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencyListUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class RealRateScrollView extends BaseLayout {
    @BindView(R.id.none_currency_tips)
    ConstraintLayout noneCurrencyTips;
    @BindView(R.id.title_layout)
    ConstraintLayout titleLayout;
    @BindView(R.id.price_currency_layout)
    ConstraintLayout priceCurrencyLayout;
    @BindView(R.id.price_currency)
    TextView priceCurrency;
    @BindView(R.id.amplitude)
    TextView amplitude;
    @BindView(R.id.real_rate_listview)
    ListView realRateListView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading_bar)
    LoadingProgressBar loadingBar;
    @BindView(R.id.add_img)
    ImageView addimg;
    @BindView(R.id.real_rate_network_error_layout)
    RelativeLayout netErrorLayout;

    private RealRateAdapter adapter;
    private CompositeDisposable disposables;
    private RealRateView rateView;
    /**
     * Holds "SORT_DEFAULT", "SORT_AMPLITUDE_UP" or "SORT_AMPLITUDE_LOW". sortClickListener cycles
     * it, and setData sorts by it.
     */
    private String sortType = "SORT_DEFAULT";
    private String category;
    /**
     * isHidden and isShown record the last calculator call, so each change of direction reaches
     * rateView only once instead of on every scroll event.
     */
    private boolean isHidden = false;
    private boolean isShown = false;

    private ScrollDirectionListener scrollListener = new ScrollDirectionListener() {
        @Override
        void onScrollUp() {
            if (!isShown) {
                rateView.showCalculator(false);
                isShown = true;
                isHidden = false;
            }
        }

        @Override
        void onScrollDown() {
            if (!isHidden) {
                rateView.hideCalculator();
                isHidden = true;
                isShown = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // super.onScroll must run first, because it does the direction tracking that calls
            // onScrollUp and onScrollDown.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            if (view.getChildAt(0) == null) {
                return;
            }
            // Refresh is enabled only when row 0 is first and flush with the top. For example, if
            // row 0 is first but scrolled 12 px up (top -12), refresh is disabled so the gesture
            // scrolls the list instead.
            boolean enable = firstVisibleItem == 0 && view.getChildAt(0).getTop() == 0;
            swipeRefreshLayout.setEnabled(enable);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops after a hide, the calculator is shown again with true. isShown
            // stays false, so the next upward scroll still calls showCalculator(false).
            if (scrollState == SCROLL_STATE_IDLE) {
                if (isHidden && !isShown) {
                    rateView.showCalculator(true);
                    isHidden = false;
                }
            }
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rateView.onSearchClicked();
        }
    };

    private View.OnTouchListener refreshTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true while a refresh runs consumes the touch, so the list cannot be
            // scrolled or tapped until it ends.
            return swipeRefreshLayout.isRefreshing();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            rateView.refreshRates();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            rateView.onRateClicked(adapter.getItem(position));
        }
    };


    private OnClickListener priceCurrencyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            rateView.onPriceCurrencyClicked();
        }
    };

    /**
     * Maps the sort type to an analytics code: "SORT_DEFAULT" is 1, "SORT_AMPLITUDE_UP" is 2, and
     * any other value is 3.
     */
    private int getSortCode(String sortType) {
        int sortCode;
        if (TextUtils.equals(sortType, "SORT_DEFAULT")) {
            sortCode = 1;
        } else if (TextUtils.equals(sortType, "SORT_AMPLITUDE_UP")) {
            sortCode = 2;
        } else {
            sortCode = 3;
        }
        return sortCode;
    }

    private OnClickListener sortClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // This is the code of the order being left; it is logged below together with the new
            // one.
            int oldSortType = getSortCode(sortType);
            // Cycles default, up, low and back to default, and swaps the header's trailing arrow
            // to match.
            if (TextUtils.equals(sortType, "SORT_DEFAULT")) {
                sortType = "SORT_AMPLITUDE_UP";
                amplitude.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getContext().getResources().getDrawable(DrawableRes.plus_list_ic_sort_down), null);
            } else if (TextUtils.equals(sortType, "SORT_AMPLITUDE_UP")) {
                sortType = "SORT_AMPLITUDE_LOW";
                amplitude.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getContext().getResources().getDrawable(DrawableRes.plus_list_ic_sort_up), null);
            } else {
                sortType = "SORT_DEFAULT";
                amplitude.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getContext().getResources().getDrawable(DrawableRes.plus_list_ic_sort_default), null);
            }
            // sortRates gets a copy of the adapter's items, so the adapter's own list is not
            // handed out.
            ArrayList<CurrencyItem> allCurrencyItems = new ArrayList<>(adapter.getItems());
            rateView.sortRates(sortType, allCurrencyItems, category);
            AnalyticsEvents.liveRatesClickSequence();
            // Only "collect", "FIAT" and "CRYPTO" log a switch, as 1, 2 and 3. For example, going
            // from default to up in FIAT logs (2, 1, 2). Other categories only log the click.
            if (TextUtils.equals(category, "collect")) {
                AnalyticsEvents.logLiveRatesClickSequenceSwitch(1, oldSortType, getSortCode(sortType));
            } else if (TextUtils.equals(category, "FIAT")) {
                AnalyticsEvents.logLiveRatesClickSequenceSwitch(2, oldSortType, getSortCode(sortType));
            } else if (TextUtils.equals(category, "CRYPTO")) {
                AnalyticsEvents.logLiveRatesClickSequenceSwitch(3, oldSortType, getSortCode(sortType));
            }
        }
    };

    public RealRateScrollView(Context context) {
        this(context, null);
    }

    public RealRateScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealRateScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called after inflation, because adapter is created in onFinishInflate. The category
     * given here drives both sorting and analytics.
     */
    public void attach(RealRateView rateView, String category) {
        this.rateView = rateView;
        this.category = category;
        adapter.setRateView(rateView);
    }

    public void refreshItem(CurrencyItem item) {
        adapter.refreshItem(realRateListView, item);
    }

    private void bindListeners() {
        priceCurrencyLayout.setOnClickListener(priceCurrencyClickListener);
        amplitude.setOnClickListener(sortClickListener);
        realRateListView.setOnItemClickListener(itemClickListener);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        realRateListView.setOnTouchListener(refreshTouchListener);
        addimg.setOnClickListener(addClickListener);
        realRateListView.setOnScrollListener(scrollListener);
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        adapter = new RealRateAdapter(getContext());
        realRateListView.setAdapter(adapter);
        realRateListView.setDrawSelectorOnTop(false);
        amplitude.setText(getContext().getResources().getString(StringIds.plus_amplitude) + " ");
        amplitude.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getContext().getResources().getDrawable(DrawableRes.plus_list_ic_sort_default), null);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#2b3038"));
    }

    public void setPriceCurrency(String code) {
        priceCurrency.setText(" " + code);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clears the disposables and releases the adapter. The null check skips unbinding when
        // loadingBar has been cleared.
        disposables.clear();
        adapter.release();
        if (loadingBar != null) {
            loadingBar.unbindViews();
        }
    }

    public void showList() {
        loadingBar.hide();
        realRateListView.setVisibility(VISIBLE);
        // Hiding the error panel is what lets setData update the list again.
        netErrorLayout.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews runs first because the item click listener reads from the adapter that it
        // creates.
        initViews();
        bindListeners();
    }

    public void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void showNetError() {
        loadingBar.hide();
        // The title is also hidden. showList does not restore it, but the next non-empty setData
        // does.
        titleLayout.setVisibility(View.GONE);
        realRateListView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    public void setData(List<CurrencyItem> items) {
        // While the error panel is visible, new data is dropped until showList hides the panel.
        if (netErrorLayout.getVisibility() == VISIBLE) {
            return;
        }
        // A null list keeps the loading bar up and leaves the list unchanged. An empty list shows
        // the no-currency tip and disables pull-to-refresh.
        if (items != null) {
            loadingBar.hide();
            if (items.size() == 0) {
                swipeRefreshLayout.setEnabled(false);
                titleLayout.setVisibility(View.GONE);
                noneCurrencyTips.setVisibility(View.VISIBLE);
            } else {
                swipeRefreshLayout.setEnabled(true);
                titleLayout.setVisibility(View.VISIBLE);
                noneCurrencyTips.setVisibility(View.GONE);
            }
            // Sorting uses the current sortType and category, and it runs before the adapter
            // copies the list.
            CurrencyListUtil.sortCurrencies(getContext(), sortType, items, category);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns raw scroll callbacks into up or down events by tracking, between calls, the first
     * visible position and the top offset of the first child.
     */
    private abstract class ScrollDirectionListener implements AbsListView.OnScrollListener {
        private int lastTop;
        private int lastFirstPosition;
        /**
         * Zero means that any pixel of movement within the same first row counts.
         */
        private int scrollThreshold = 0;

        abstract void onScrollUp();

        abstract void onScrollDown();

        private boolean isSameFirstItem(int firstVisibleItem) {
            return firstVisibleItem == lastFirstPosition;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Nothing is reported, and the stored state is left alone, when there are no children
            // or when the first or last row is visible. So the ends of the list never toggle the
            // calculator.
            if (view.getChildAt(0) == null) {
                return;
            }
            // 可视区域中的第一个item数等于0
            if (firstVisibleItem == 0) {
                return;
            }
            // 可视区域中最后一个item为最后一个
            if (view.getLastVisiblePosition() == totalItemCount - 1) {
                return;
            }
            // Within one row, only a shrinking top offset counts, and it counts as down. For
            // example, lastTop going from -20 to -35 fires onScrollDown, while -35 to -20 only
            // updates lastTop.
            if (isSameFirstItem(firstVisibleItem)) {
                int newScrollY = getTopOffset(view);
                boolean isSignificantDelta = Math.abs(lastTop - newScrollY) > scrollThreshold;
                if (isSignificantDelta) {
                    if (lastTop > newScrollY) {
                        onScrollDown();
                    }
                }
                lastTop = newScrollY;
            } else {
                // Across rows, the direction comes from the change in position: 3 to 5 fires
                // onScrollDown and 5 to 3 fires onScrollUp. The offset is then re-based on the new
                // first row.
                if (firstVisibleItem > lastFirstPosition) {
                    onScrollDown();
                } else if (firstVisibleItem < lastFirstPosition) {
                    onScrollUp();
                }
                lastTop = getTopOffset(view);
                lastFirstPosition = firstVisibleItem;
            }
        }

        private int getTopOffset(AbsListView view) {
            return (view == null || view.getChildAt(0) == null) ? 0 : view.getChildAt(0).getTop();
        }
    }

}

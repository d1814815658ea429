/*
 * Shows a search panel whose query field runs a presenter search on every non-empty change and
 * lists the results through RealRateRecyAdapter. The constructor creates the presenter, and
 * onFinishInflate creates the adapter and attaches listeners. setRateView must be called before
 * rows are tapped or the panel is closed. showSearch clears the query and the changed flag,
 * animates the panel in and opens the keyboard after 200 ms. The exit button, or closeIfShown,
 * hides the keyboard and the panel, logs the query and tells RealRateView whether any favourite
 * changed.
 */
package com.velreria.xcurrency.plus.realrate.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.realrate.main.RealRateView;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.KeyboardUtil;
import com.velreria.xcurrency.plus.currency.concern.CurrencyItem;
import lib.base.ui.util.WindowUtils;

import java.util.List;

public class RealRateSearchView extends BaseLayout implements SearchViewContract {


    @BindView(R.id.exit)
    ImageView exit;

    @BindView(R.id.query_text)
    EditText queryText;

    @BindView(R.id.clear_img)
    ImageView clearImg;

    @BindView(R.id.search_list_view)
    RecyclerView searchListView;
    /**
     * Cast from the constructor's context, so this view must be created with an Activity context.
     */
    private Activity activity;
    private RealRateSearchPresenter searchPresenter;
    private RealRateRecyAdapter adapter;
    private RealRateView rateView;

    private RealRateRecyAdapter.OnItemClickListener itemClickListener = new RealRateRecyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick() {
            KeyboardUtil.hideKeyboard(activity, queryText);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only a user drag hides the keyboard; scrolling started by code does not reach the
            // dragging state.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                KeyboardUtil.hideKeyboard(activity, queryText);
            }
        }
    };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting empty text fires QueryTextWatcher, which hides the list and the clear icon.
            queryText.setText("");
        }
    };

    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KeyboardUtil.hideKeyboard(activity, RealRateSearchView.this);
            hide();
            // Logs the query still in the field at close time.
            AnalyticsEvents.logLiveRatesSearchContent(queryText.getText().toString());
            // Passes the adapter's flag, which showSearch reset to false when the panel opened.
            rateView.onDrawerClosed(adapter.isChanged());
        }
    };


    public RealRateSearchView(Context context) {
        this(context, null);
    }


    private void bindListeners() {
        exit.setOnClickListener(exitClickListener);
        queryText.addTextChangedListener(new QueryTextWatcher());
        clearImg.setOnClickListener(clearClickListener);
        searchListView.addOnScrollListener(scrollListener);
        adapter.setClickListener(itemClickListener);
    }

    private void setupViews() {
        adapter = new RealRateRecyAdapter(getContext());
        searchListView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchListView.setAdapter(adapter);
        exit.setBackgroundResource(DrawableRes.plus_ripple_rounded_oval_bg);
    }

    @Override
    public void destroy() {
        super.destroy();
        adapter = null;
    }

    private class QueryTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence c, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence c, int start, int before, int count) {
            // An empty query hides the list without searching, so old results stay in the adapter
            // out of sight. Other text is lower-cased before each search, so "Usd" searches "usd".
            if (TextUtils.equals("", c)) {
                searchListView.setVisibility(GONE);
            } else {
                searchPresenter.search(c.toString().toLowerCase());
                searchListView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is shown only while the field holds text.
            if (TextUtils.isEmpty(s)) {
                if (clearImg.getVisibility() == VISIBLE) {
                    clearImg.setVisibility(GONE);
                }
            } else {
                if (GONE == clearImg.getVisibility()) {
                    clearImg.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void hide() {
        super.hide();

        Animation out = AnimationUtils.makeOutAnimation(getContext(), false);
        // Uses the same 130 ms as the opening animation in showSearch.
        out.setDuration(130);
        startAnimation(out);
    }

    /**
     * Closes the panel through the same steps as the exit button and returns whether it was
     * visible.
     */
    public boolean closeIfShown() {
        if (getVisibility() == VISIBLE) {
            exitClickListener.onClick(exit);
            return true;
        }
        return false;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setupViews must run first, because bindListeners gives the item listener to the adapter
        // it creates.
        setupViews();
        bindListeners();
    }

    public RealRateSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRateView(RealRateView rateView) {
        this.rateView = rateView;
        // Needs the adapter created in onFinishInflate.
        adapter.setRateView(rateView);
    }

    public RealRateSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        searchPresenter = new RealRateSearchPresenter(context, this);
    }

    public void setRates(List<CurrencyItem> rates) {
        adapter.setRates(rates);
    }


    public void showSearch(final Activity activity) {
        WindowUtils.setStatusBarMode(activity, true);
        adapter.setChanged(false);
        // Clearing the text fires the watcher, which hides the list and the clear icon before the
        // panel appears.
        queryText.setText("");
        show();
        Animation in = AnimationUtils.makeInAnimation(getContext(), true);
        in.setDuration(130);
        startAnimation(in);
        // The keyboard is requested 200 ms after the start, after the 130 ms slide-in has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(activity, queryText);
            }
        }, 200);
    }
}

/*
 * Shows the detail for one currency pair inside a pull-to-refresh layout: a header with the
 * converted rate, a tappable change figure, a history view and a real-time quotes view. setupViews
 * creates the presenter and must run first; setCurrencyPair followed by refresh then starts a load
 * through OneRateDetailPresenter.loadRate. The rate result (updateRateDisplay), onHistoryLoaded
 * and onQuotationLoaded each add one to refreshCount, and the third report swaps the loading
 * layout for the content. A failure shows the network-error layout, unless content has already
 * been shown since the last hide. hide rearms pendingLoad, so the next refresh loads again.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velreria.ui.textview.AdjustScaleTextView;
import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.calculator.ratedetails.history.HistoricalRateView;
import com.velreria.xcurrency.plus.calculator.ratedetails.quotation.RealTimeQuotationsView;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.FontUtil;
import com.velreria.xcurrency.plus.util.LanguageUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;

import base.core.util.BaseUtils;
import lib.base.ui.util.DensityUtil;

public class OneRateDetailView extends BaseLayout implements OneRateDetailListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    @BindView(R.id.base)
    TextView baseText;
    @BindView(R.id.quote_value)
    AdjustScaleTextView quoteValue;
    @BindView(R.id.quote_symbol)
    TextView quoteSymbolText;
    @BindView(R.id.better_than_yesterday)
    TextView betterThanYes;
    @BindView(R.id.amplitude)
    TextView amplitude;
    @BindView(R.id.real_time_quotations_view)
    RealTimeQuotationsView realTimeQuotationsView;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;
    @BindView(R.id.network_error)
    TextView networkError;
    @BindView(R.id.network_error_layout)
    RelativeLayout networkErrorLayout;
    @BindView(R.id.check_network_pull)
    TextView checkNetworkPull;
    @BindView(R.id.nested_scrollview)
    NestedScrollView nestedScrollView;
    @BindView(R.id.historical_rate_view)
    HistoricalRateView historicalRateView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.cover)
    View cover;
    private OneRateDetailPresenter presenter;
    private String baseCode;
    private String quoteCode;
    /**
     * The signed change percent from the last updateAmplitude call; onClick uses only its sign to
     * choose "+", "-" or "0".
     */
    private double rateChange;
    /**
     * True while amplitude shows the percentage and false while it shows the amount in the quote
     * currency; each click on amplitude flips it.
     */
    private boolean percentageShown = true;
    /**
     * Counts load reports since the last refreshData or resetRefresh; the content is shown when
     * the count reaches 3.
     */
    private int refreshCount;
    /**
     * The unsigned two-decimal percent text from updateAmplitude, which onClick parses back to
     * compute the amount.
     */
    private String amplitudeText;
    /**
     * True when the next refresh must start a load; it starts true, showLoading clears it and hide
     * sets it again.
     */
    private boolean pendingLoad = true;
    /**
     * True once content has been shown since the last hide; onLoadFailed then keeps that content
     * instead of showing the error layout.
     */
    private boolean dataLoaded = false;

    public OneRateDetailView(Context context) {
        this(context, null);
    }

    public OneRateDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneRateDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super.onFinishInflate; amplitude and swipeRefreshLayout must already be
        // non-null at this point.
        bindListeners();
    }

    private void bindListeners() {
        amplitude.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == amplitude) {
            if (percentageShown) {
                percentageShown = false;
                final int digits = CurrencySettings.getDefaultValueForCurrency(quoteCode);
                final double percentage = Math.abs(Float.valueOf(amplitudeText)) / 100F;

                // Turns the percentage into an amount in the quote currency. With amplitudeText
                // "1.50" and quoteValue "7,123.45", percentage is 0.015 and the increment is 0.015
                // × 7123.45 = 106.85175, formatted to the quote currency's digits. Commas are
                // stripped so that Double.valueOf can parse the grouped display text.
                final double quoteCurrencyIncrement = percentage * Double.valueOf(quoteValue.getText().toString().replace(",", ""));
                final String text = BaseUtils.format(quoteCurrencyIncrement, digits);
                // The sign comes from rateChange because both amplitudeText and the computed
                // amount are unsigned.
                if (rateChange > 0) {
                    amplitude.setText(String.format("+ %s", text));
                } else if (rateChange == 0) {
                    amplitude.setText("0");
                } else {
                    amplitude.setText(String.format("- %s", text));
                }
                // The last argument records which form was switched to: 1 for the amount, 2 for
                // the percentage.
                AnalyticsEvents.logRatesDetailsYesterday(baseCode, quoteCode, 1);
            } else {
                percentageShown = true;
                // Rebuilds the percentage text and its color from the current rate instead of
                // restoring cached text.
                updateAmplitude();
                AnalyticsEvents.logRatesDetailsYesterday(baseCode, quoteCode, 2);
            }
        }
    }

    @Override
    public void destroy() {
        // The children go first: super.destroy unbinds, which clears their fields.
        if (historicalRateView != null) {
            historicalRateView.destroy();
        }

        if (realTimeQuotationsView != null) {
            realTimeQuotationsView.destroy();
        }
        super.destroy();
    }

    @Override
    public void onRefresh() {
        // Loads only while the spinner is showing, so this callback does nothing outside an active
        // pull.
        if (swipeRefreshLayout.isRefreshing()) {
            refreshData();
        }
    }

    private void updateAmplitude() {
        // Reads the change percent and caches both its sign (rateChange) and its unsigned text
        // (amplitudeText) for onClick.
        final double rate = CurrencySettings.getRateChangePercent(baseCode, quoteCode);
        rateChange = rate;
        String text = BaseUtils.format(Math.abs(rate), 2);
        amplitudeText = text;

        // The up and down colors swap roles when isRedUpGreenDownSign is true.
        boolean redUpGreenDownSign = LanguageUtil.isRedUpGreenDownSign(getContext());
        int upColor = redUpGreenDownSign ? Color.parseColor("#ff6872") : Color.parseColor("#00ae76");
        int downColor = redUpGreenDownSign ? Color.parseColor("#00ae76") : Color.parseColor("#ff6872");
        // Checked before the sign, so a nonzero rate that formats to "0.00" is shown in the
        // neutral color with no sign.
        if (TextUtils.equals("0.00", text)) {
            amplitude.setTextColor(Color.parseColor("#535a61"));
            amplitude.setText("0.00%");
        } else if (rate > 0) {
            amplitude.setTextColor(upColor);
            amplitude.setText(String.format("+ %s%%", text));
        } else if (rate == 0) {
            amplitude.setTextColor(Color.parseColor("#535a61"));
            amplitude.setText("0.00%");
        } else {
            amplitude.setTextColor(downColor);
            amplitude.setText(String.format("- %s%%", text));
        }
    }

    private void showLoadedContent() {
        // Set first, so that a later failure, for example on a pull-to-refresh, keeps this content
        // instead of showing the error layout.
        dataLoaded = true;
        if (swipeRefreshLayout.isRefreshing()) {
            // The success toast appears only after a user pull; this check must come before
            // resetRefresh stops the spinner.
            Toast.makeText(getContext(), getContext().getString(StringIds.plus_toast_refresh_real_rate_succeed) + CurrencySettings.getRateUpdateTimeText(getContext()), Toast.LENGTH_SHORT).show();
        }

        resetRefresh();

        loadingLayout.setVisibility(GONE);
        contentLayout.setVisibility(VISIBLE);
        networkErrorLayout.setVisibility(GONE);
        // Each fresh display starts in percentage form, whatever state the last click left.
        percentageShown = true;
        updateAmplitude();
        historicalRateView.show();
        realTimeQuotationsView.show();
    }

    private void showLoading() {
        // Runs only once per showing, because pendingLoad stays false until hide().
        if (pendingLoad) {
            pendingLoad = false;
            loadingLayout.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
            networkErrorLayout.setVisibility(GONE);
        }
    }

    private void refreshData() {
        // Zeroed so that the three reports for this load are counted from scratch.
        refreshCount = 0;
        // The cover stays visible and clickable until resetRefresh runs, on either success or
        // failure.
        cover.setClickable(true);
        cover.setVisibility(VISIBLE);
        showLoading();
        presenter.loadRate(LocaleUtils.getSystemLocale().getCountry(), LocaleUtils.getLanguageTag(getContext()));
    }

    public void setCurrencyPair(String baseCode, String quoteCode) {
        this.baseCode = baseCode;
        this.quoteCode = quoteCode;
    }

    @Override
    public void hide() {
        // Scrolls back to the top so that the next showing starts at the header.
        nestedScrollView.scrollTo(0, 0);
        setClickable(false);
        // Rearms loading, so the next refresh fetches again instead of only resetting the spinner.
        pendingLoad = true;
        historicalRateView.hide();
        realTimeQuotationsView.hide();
        // Cleared so that a failure in the next load shows the error layout.
        dataLoaded = false;
    }

    /**
     * Ends a refresh round by zeroing the counter, hiding the cover and stopping the spinner. It
     * is used on success, on failure, and by refresh when no load is pending.
     */
    public void resetRefresh() {
        refreshCount = 0;
        cover.setClickable(false);
        cover.setVisibility(GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Must run before refresh, because refreshData uses presenter, which is created here.
     */
    public void setupViews() {
        // The presenter's constructor also hands the presenter back to this view.
        presenter = new OneRateDetailPresenter(this);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#2b3038"));
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // Makes this view the history view's listener; that listener supplies one of the three
        // reports.
        historicalRateView.setListener(this);
        realTimeQuotationsView.bindDetailView(this);
        baseText.setTypeface(FontUtil.getRegularFont());
        quoteValue.setTypeface(FontUtil.getRegularFont());
        quoteSymbolText.setTypeface(FontUtil.getRegularFont());
        betterThanYes.setTypeface(FontUtil.getDefaultFont());
        amplitude.setTypeface(FontUtil.getMediumFont());
        networkError.setTypeface(FontUtil.getDefaultFont());
        checkNetworkPull.setTypeface(FontUtil.getDefaultFont());
    }

    public void refresh() {
        nestedScrollView.scrollTo(0, 0);
        // pendingLoad is true on the first call and after each hide, so opening a pair again
        // reloads it, while a repeated refresh in between only resets the spinner.
        if (pendingLoad) {
            refreshData();
        } else {
            resetRefresh();
        }
    }

    // Content is shown once all three loads have reported back.
    public void onHistoryLoaded() {
        refreshCount++;
        if (3 == refreshCount) {
            showLoadedContent();
        }
    }

    /**
     * Adds to the same counter as onHistoryLoaded and updateRateDisplay; only the total matters,
     * not the order in which reports arrive.
     */
    public void onQuotationLoaded() {
        refreshCount++;
        if (3 == refreshCount) {
            showLoadedContent();
        }
    }

    public void updateRateDisplay() {
        // The rate result counts as one of the three reports, even before the header is filled in.
        refreshCount++;
        // The multiplier is kept as text so it can prefix the header, and it is parsed back with
        // Integer.valueOf below.
        final String multiplier = CurrencySettings.getMultiplierFor(baseCode) + "";
        baseText.setText(multiplier + "  " + baseCode + " =");
        final double rate = CurrencySettings.getExchangeRate(getContext(), baseCode, quoteCode);

        final int digits = CurrencySettings.getDefaultValueForCurrency(quoteCode);
        // Shows the rate for multiplier units: a multiplier of 100 and a rate of 0.0065 give 0.65,
        // formatted to the quote currency's digits.
        quoteValue.setText(BaseUtils.format(rate * Integer.valueOf(multiplier), digits));
        quoteSymbolText.setText(quoteCode);

        TextPaint textPaint = new TextPaint();
        // Measures at the preferred text size rather than the current size, so an earlier shrink
        // does not affect the fit test.
        textPaint.setTextSize(quoteValue.getPreferredTextSize());
        final int quoteValueTextWidth = (int) Layout.getDesiredWidth(quoteValue.getText().toString(), textPaint);

        // The symbol's width includes a 4 dp gap.
        final int quoteSymbolWidth = (int) Layout.getDesiredWidth(quoteSymbolText.getText().toString(), quoteSymbolText.getPaint()) + DensityUtil.dpToPx(getContext(), 4F);

        // The value and symbol together may use 74% of the screen width, for example 799 px of a
        // 1080 px screen.
        int availableWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.74D);

        // If too wide, the minimum text size drops to 0 and the value's width is capped at what
        // remains beside the symbol, for example 799 − 120 = 679 px. Otherwise the value wraps its
        // content at the preferred size.
        if (quoteValueTextWidth + quoteSymbolWidth >= availableWidth) {
            quoteValue.setMinTextSize(0);
            quoteValue.getLayoutParams().width = availableWidth - quoteSymbolWidth;
        } else {
            quoteValue.setMinTextSize(quoteValue.getPreferredTextSize());
            quoteValue.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        historicalRateView.setCurrencies(baseCode, quoteCode);
        realTimeQuotationsView.setCurrencies(baseCode, quoteCode);
    }

    public void onLoadFailed() {
        // The failure toast appears only after a user pull; this check must come before
        // resetRefresh stops the spinner.
        if (swipeRefreshLayout.isRefreshing()) {
            Toast.makeText(getContext(), StringIds.plus_toast_refresh_real_rate_fail, Toast.LENGTH_SHORT).show();
        }
        resetRefresh();
        // The error layout replaces the screen only when nothing has been shown since the last
        // hide; otherwise the old content stays.
        if (!dataLoaded) {
            loadingLayout.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            networkErrorLayout.setVisibility(VISIBLE);
        }
    }
}

/*
 * Presenter for the historical-rate screen. It inflates the range tabs once, then fetches either a
 * rate history or a price trend for a FROM/TO pair. Each JSON response becomes a ChartState of
 * line-chart entries, with the lowest and highest points marked, and goes to the view. Each
 * request kind keeps its own RateRequestDisposable. A new subscription releases the previous one
 * of the same kind, and cancelRequests releases both. stop also clears the context, which
 * buildTabs and buildChartData read, so those two rely on running before stop.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.history;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.velreria.xcurrency.plus.BasePresenter;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.calculator.ratedetails.disposable.RateRequestDisposable;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.ChartState;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.PairRequest;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.RateHistory;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.RateHistory.HistoryPoint;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.TrendRequest;
import com.velreria.xcurrency.plus.util.GsonProvider;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;

import base.lib.rate.data.EventTracker;
import lib.base.ui.util.DensityUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class HistoricalRatePresenterImpl extends BasePresenter implements HistoricalRatePresenter {

	/**
	 * String ids for the range tabs. buildTabs creates one tab per entry in this order, so the
	 * array length sets the tab count.
	 */
	private static final Integer[] tabLabels = { StringIds.plus_rates_range_01,
			StringIds.plus_rates_range_02, StringIds.plus_rates_range_03,
			StringIds.plus_rates_range_04, StringIds.plus_rates_range_05 };

	private HistoricalRateView view;

	private Gson gson;

	/**
	 * Filled only by buildTabs. A non-empty list means the tabs already exist.
	 */
	private ArrayList<View> tabViews = new ArrayList<>();

	/**
	 * There is one slot per request kind, so starting a price request never releases a pending
	 * history request, and the reverse holds too.
	 */
	private RateRequestDisposable priceDisposable;
	private RateRequestDisposable historyDisposable;

	private Context context;

	/**
	 * Takes its context from the view and then registers itself with the view, so the view can
	 * call back as soon as construction ends.
	 */
	public HistoricalRatePresenterImpl(HistoricalRateView view) {
		context = view.getContext();
		this.view = view;

		gson = GsonProvider.getInstance().getGson();

		view.setPresenter(this);

	}

	@Override
	public void start() {

	}

	@Override
	public void buildTabs() {

		// Makes buildTabs run only once. Later calls keep the existing views and do not call
		// setTabs again.
		if (tabViews.size() != 0)
			return;

		for (int i = 0; i < tabLabels.length; i++) {
			TextView tabView = (TextView) LayoutInflater.from(context).inflate(
					LayoutRes.view_tab_layout_item, null);
			tabView.setText(tabLabels[i]);
			if (i == 0) {
				// Only the first tab gets this colour. The other tabs keep the colour from the
				// item layout.
				tabView.setTextColor(Color.parseColor("#2b3038"));
			}

			TextPaint paint = tabView.getPaint();
			// Width is measured from the label text with the tab's own paint, so each tab is
			// exactly as wide as its label. Height is a fixed 40dp converted to pixels.
			int textWidth = (int) Layout.getDesiredWidth(
					tabView.getText().toString(), paint);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textWidth,
					DensityUtil.dpToPx(context, 40));

			tabView.setLayoutParams(layoutParams);

			tabViews.add(tabView);
		}

		view.setTabs(tabViews);

	}

	/**
	 * The currency is sent as "FROM/TO", e.g. "USD" and "CNY" give "USD/CNY".
	 */
	private void requestRateHistory(String range, final String from,
			final String to) {
		final PairRequest pairRequest = new PairRequest();
		pairRequest.setRange(range);
		pairRequest.setCurrency(String.format("%s/%s", from, to));

		pairRequest.requestRate().compose(SchedulerProvider.getInstance().applySchedulers())
				.subscribe(new Observer<Response<String>>() {
					@Override
					public void onSubscribe(Disposable d) {

						// Releases the holder of any earlier history request before storing the
						// new one, so the field only ever holds the latest subscription.
						if (historyDisposable != null) {
							historyDisposable.release();
							historyDisposable = null;
						}
						historyDisposable = new RateRequestDisposable(d);
						historyDisposable.addSubscription();
					}

					@Override
					public void onNext(Response<String> body) {
						// The raw body string is parsed as RateHistory. buildChartData returns
						// null when data is missing or too short, and that null is passed straight
						// to showChart.
						RateHistory history = gson.fromJson(body.body(),
								RateHistory.class);
						ChartState chartState = buildChartData(history, from,
								to);
						view.showChart(chartState);

					}

					@Override
					public void onError(Throwable e) {
						view.showLoadError();
					}

					@Override
					public void onComplete() {

					}

				});
	}

	private void requestRatePrices(String range, final String from,
			final String to) {

		// A "0y" range is sent as "3y" for the price trend only. requestRateHistory passes its
		// range through unchanged.
		if (range.equals("0y"))
			range = "3y";

		TrendRequest trendRequest = new TrendRequest();
		trendRequest.setRange(range);
		trendRequest.setCurrency(String.format("%s/%s", from, to));
		trendRequest.setLabel("price");

		trendRequest.requestTrend().compose(SchedulerProvider.getInstance().applySchedulers())
				.subscribe(new Observer<Response<String>>() {
					@Override
					public void onSubscribe(Disposable d) {

						if (priceDisposable != null) {
							priceDisposable.release();
							priceDisposable = null;
						}
						priceDisposable = new RateRequestDisposable(d);
						priceDisposable.addSubscription();
					}

					@Override
					public void onNext(Response<String> body) {
						// The parsing and chart-building path is the same as for history; only the
						// request differs.
						RateHistory history = gson.fromJson(body.body(),
								RateHistory.class);

						ChartState chartState = buildChartData(history, from,
								to);
						view.showChart(chartState);

					}

					@Override
					public void onError(Throwable e) {
						view.showLoadError();
					}

					@Override
					public void onComplete() {

					}

				});
	}

	@Override
	public void loadHistory(String range, String from, String to) {
		requestRateHistory(range, from, to);
	}

	@Override
	public void loadPrice(String range, String from, String to) {
		requestRatePrices(range, from, to);
	}

	/**
	 * Cancels both requests first, then drops the context reference.
	 */
	@Override
	public void stop() {
		cancelRequests();
		context = null;
	}

	@Override
	public void cancelRequests() {
		if (priceDisposable != null) {
			priceDisposable.release();
			priceDisposable = null;
		}
		if (historyDisposable != null) {
			historyDisposable.release();
			historyDisposable = null;
		}
	}

	/**
	 * Returns null when history or its points are null, or when fewer than 5 points came back.
	 * Otherwise it appends a point holding the current rate and update time, converts each fetched
	 * price in place, and builds one Entry per point with x equal to its index. It also records
	 * the indices of the lowest and highest prices.
	 */
	private ChartState buildChartData(final RateHistory history,
			final String from, final String to) {
		ChartState chartState = new ChartState();
		if (history != null && history.points != null) {
			// The check runs before the live point is appended, so 5 fetched points give 6 chart
			// entries.
			if (history.points.size() < 5) {
				return null;
			}
			HistoryPoint lastPoint = new HistoryPoint();
			lastPoint.price = EventTracker.getInstance()
					.getRate(from, to, LocaleUtils.getLanguageTag(context));
			lastPoint.timestamp = EventTracker.getInstance().getUpdateTime(to);
			// This changes the parsed list itself. The same history, now one point longer, is
			// stored in the ChartState below.
			history.points.add(lastPoint);

			double low = Double.MAX_VALUE;
			// Double.MIN_VALUE is the smallest positive double, not the most negative one. Any
			// positive first price therefore sets both high and low at index 0.
			double high = Double.MIN_VALUE;

			List<Entry> values = new ArrayList<>(history.points.size());
			for (int i = 0, len = history.points.size(); i < len; i++) {
				HistoryPoint trend = history.points.get(i);
				// The appended last point already holds the current from/to rate, so only the
				// fetched points go through convert.
				if (i < len - 1) {
					// convert overwrites trend.price, so the RateHistory stored in the ChartState
					// holds converted prices, not the raw fetched ones.
					trend.price = EventTracker.getInstance().convert(from, to, trend.price,
							LocaleUtils.getLanguageTag(context));
				}

				/* 构建chart数据 */
				Entry entry = new Entry(i, (float) (trend.price));
				values.add(entry);

				// The comparisons are strict, so ties keep the earliest index. For prices 3, 1, 1,
				// rangeStart stays at 1.
				if (trend.price < low) {
					chartState.setRangeStart(i);
					low = trend.price;
				}
				if (trend.price > high) {
					chartState.setRangeEnd(i);
					high = trend.price;
				}
			}

			// The lowest entry is tagged -1 and the highest +1. If both are the same index, as
			// when all prices are equal (both index 0), the second call wins and the entry holds
			// 1.
			values.get(chartState.getRangeStart()).setData(-1);
			values.get(chartState.getRangeEnd()).setData(1);

			LineDataSet dataSet = new LineDataSet(values, "ChartDataSet");

			List<ILineDataSet> dataSets = new ArrayList<>();
			dataSets.add(dataSet);

			LineData data = new LineData(dataSets);
			chartState.setChartData(data);
			chartState.setRateHistory(history);

			return chartState;
		}

		return null;
	}
}

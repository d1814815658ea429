/*
 * Drives the real-time quotations section for one currency pair. It inflates one tab label and one
 * data page per price section, requests quotation lists, parses the JSON into CurrencyInfo rows
 * and pushes sorted rows to the view. The view calls createDataViews and createTabs before
 * loadLatestQuotations, because updateTab writes only into pages that already exist. The
 * latest-quotation path keeps the parsed rows and a RateData per code, so a tab switch recomputes
 * prices without a new request; the history path fills a separate list for the single untabbed
 * page. Both requests share one chartDisposable, so starting either releases whichever was
 * tracked, and cancel and stop release it too.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.velreria.xcurrency.plus.BasePresenter;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.CurrencyInfo;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.HistoryRangeRequest;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.HistoryRequest;
import com.velreria.xcurrency.plus.calculator.ratedetails.disposable.ChartDisposable;
import com.velreria.xcurrency.plus.util.GsonProvider;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import base.lib.rate.data.EventTracker;
import base.lib.rate.data.RangeData;
import base.lib.rate.data.RateData;
import lib.base.ui.util.DensityUtil;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RealTimeQuotationsPresenter extends BasePresenter implements QuotationsPresenter {
    /**
     * Set from the view at construction and nulled in stop. createTabs, createDataViews, updateTab
     * and the history parser all read it, so they rely on stop not having run.
     */
    private Context context;
    private RealTimeQuotationsView view;
    private Gson gson;
    /**
     * Holds the subscription of whichever request subscribed last; only one is tracked at a time.
     */
    private ChartDisposable chartDisposable;

    /**
     * Tab label views, filled once by createTabs and cleared by stop so that a later createTabs
     * would rebuild them.
     */
    private ArrayList<View> tabViews = new ArrayList<>();
    /**
     * One page per price section in priceKeys order; a page's index is the tab index that
     * updateTab receives.
     */
    private ArrayList<RealTimeQuotationsDataView> dataViews = new ArrayList<>();

    /**
     * Response fields read per tab. Position i pairs with sectionTitleIds[i], with dataViews[i]
     * and with the sort that updateTab picks for index i.
     */
    private static final String[] priceKeys = {
            "price", //中间价
            "cur-buy", //现钞买入价
            "cur-sell", //现钞卖出价
            "xch-buy", //结汇买入价
            "xch-sell", //结汇卖出价
    };

    /**
     * String resource ids for tab labels and page titles; this array must stay the same length as
     * priceKeys.
     */
    private static final Integer[] sectionTitleIds = {
            StringIds.plus_Rate_Section_MidPrice, //中间价
            StringIds.plus_Rate_Section_CashBid, //现钞买入价
            StringIds.plus_Rate_Section_CashOffer, //现钞卖出价
            StringIds.plus_Rate_Section_ExchBid, //结汇买入价
            StringIds.plus_Rate_Section_ExchOffer, //结汇卖出价
    };

    /**
     * Rows from the latest-quotation request; updateTab overwrites their low and high and reorders
     * this list in place for each tab.
     */
    private List<CurrencyInfo> currencyInfos = new ArrayList<>();
    /**
     * Keyed by CurrencyInfo.code. If a response repeats a code, only the last RateData is kept,
     * while both rows stay in currencyInfos.
     */
    private HashMap<String, RateData> rateDataByCode = new HashMap<>();
    /**
     * Rows from the history request, shown on the single untabbed page.
     */
    private List<CurrencyInfo> historyInfos = new ArrayList<>();

    /**
     * Registers itself with the view, so constructing the presenter wires both sides.
     */
    public RealTimeQuotationsPresenter(RealTimeQuotationsView quotationsView) {
        this.context = quotationsView.getContext();
        this.view = quotationsView;
        gson = GsonProvider.getInstance().getGson();

        quotationsView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Pages are destroyed and the list emptied before cancel runs, so cancel's hide loop then
        // visits no pages.
        for (int i = 0; i < dataViews.size(); i++) {
            dataViews.get(i).destroy();
        }
        dataViews.clear();

        cancel();

        tabViews.clear();
        context = null;
    }

    public void createTabs() {
        // Builds the labels only when none exist; later calls keep the existing labels and do not
        // call setTabViews again.
        if (tabViews.size() == 0) {
            for (int i = 0; i < sectionTitleIds.length; i++) {
                TextView tabView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.view_tab_layout_item, null);
                tabView.setText(sectionTitleIds[i]);
                // The first tab starts in the selected colour, the same one TabSelectionListener
                // applies on selection.
                if (i == 0) {
                    tabView.setTextColor(Color.parseColor("#2b3038"));
                } else {
                    tabView.setTextColor(Color.parseColor("#a1a7ab"));
                }
                TextPaint paint = tabView.getPaint();
                // Width is the measured text plus 32 dp converted to pixels, and height is a fixed
                // 40 dp; a label measuring 120 px gets 120 plus dpToPx(32) as its width.
                int textWidth = (int) Layout.getDesiredWidth(tabView.getText().toString(), paint);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textWidth + DensityUtil.dpToPx(context, 32), DensityUtil.dpToPx(context, 40));
                tabView.setLayoutParams(layoutParams);
                tabViews.add(tabView);
            }
            view.setTabViews(tabViews);
        }
    }

    public void createDataViews() {
        // The first call builds every page and hands them to the view; later calls only show the
        // existing pages again after cancel has hidden them.
        if (dataViews.size() == 0) {
            String[] titles = new String[sectionTitleIds.length];
            for (int i = 0; i < sectionTitleIds.length; i++) {
                RealTimeQuotationsDataView dataView = (RealTimeQuotationsDataView) LayoutInflater.from(context).inflate(LayoutRes.view_real_time_quotations_data, null);
                dataView.setupRecyclerView();
                dataViews.add(dataView);
                // Titles are resolved to strings here because the pager adapter takes plain text,
                // not resource ids.
                titles[i] = context.getResources().getString(sectionTitleIds[i]);
            }
            view.setDataViews(dataViews, titles);
        } else {
            for (RealTimeQuotationsDataView dataView : dataViews) {
                dataView.show();
            }
        }
    }

    public void loadLatestQuotations(String apiKey, String countryCode, String langCode, String fromCode, String toCode) {
        // The argument order changes because requestQuotations takes the country code first.
        requestQuotations(countryCode, apiKey, langCode, fromCode, toCode);
    }

    private void requestQuotations(String countryCode, String apiKey, String langCode, String fromCode, String toCode) {
        // Old rows are dropped before the request starts, so updateTab does nothing until a
        // response has been parsed.
        currencyInfos.clear();
        rateDataByCode.clear();

        HistoryRangeRequest request = new HistoryRangeRequest();
        request.setCountryCode(countryCode);
        request.setAppKey(apiKey);
        request.setLanguage(langCode);
        request.setFromCode(fromCode);
        request.setToCode(toCode);

        request.requestHistory().compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(new Observer<Response<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Replacing the tracked disposable releases any request still held, including a
                // history request started by fetchHistory.
                if (chartDisposable != null) {
                    chartDisposable.release();
                    chartDisposable = null;
                }
                chartDisposable = new ChartDisposable(d);
                chartDisposable.addSubscription();
            }

            @Override
            public void onNext(Response<String> response) {
                // A null body, a missing field, a non-object item or any other parse failure lands
                // in the catch and reports a load error. Rows added before the failure stay in
                // currencyInfos.
                try {
                    String data = response.body();
                    JsonObject rawObj = gson.fromJson(data, JsonObject.class);
                    JsonElement metaElement = rawObj.get("meta");
                    JsonElement listElement = rawObj.get("list");
                    if (metaElement == null || listElement == null) {
                        throw new JsonParseException("missing field 'meta' or field 'list'");
                    }

                    // The default entry is only checked for presence; its content is never read.
                    JsonElement metaDefaultElement = metaElement.getAsJsonObject().get("default");
                    if (metaDefaultElement == null) {
                        throw new JsonParseException("missing field 'default'");
                    }

                    JsonArray descriptor = listElement.getAsJsonArray();
                    int srcLength = descriptor.size();
                    for (int i = 0; i < srcLength; i++) {
                        // Each list item must be an object with its own meta object, which maps to
                        // a CurrencyInfo. The whole item is then reparsed as org.json for
                        // RateData.
                        JsonObject srcInfo = descriptor.get(i).getAsJsonObject();
                        JsonElement srcMetaElement = srcInfo.get("meta");
                        if (srcMetaElement == null) {
                            throw new JsonParseException("missing field 'meta' or field 'resources'");
                        }

                        JsonObject sourceMeta = srcMetaElement.getAsJsonObject();
                        CurrencyInfo currencyInfo = gson.fromJson(sourceMeta, CurrencyInfo.class);
                        RateData rateData = RateData.parse(new JSONObject(srcInfo.toString()));
                        currencyInfos.add(currencyInfo);
                        rateDataByCode.put(currencyInfo.code, rateData);
                    }

                    // Fills the first section, the tab that createTabs marks selected, as soon as
                    // data arrives.
                    updateTab(fromCode, toCode, 0);
                    view.showLoadSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showLoadError();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stream errors only report failure; the lists stay cleared.
                view.showLoadError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void loadHistory(String apiKey, String langCode, String fromCode, String toCode) {
        fetchHistory(apiKey, langCode, fromCode, toCode);
    }

    /**
     * Recomputes every row for the section at index, sorts the shared list and hands it to that
     * page. With empty data or an index at or beyond priceKeys.length, nothing happens.
     */
    public void updateTab(String fromCode, String toCode, int index) {
        if (currencyInfos.size() > 0 && rateDataByCode.size() > 0 && index < priceKeys.length) {
            for (CurrencyInfo currencyInfo : currencyInfos) {
                RateData rateData = rateDataByCode.get(currencyInfo.code);
                // A row without RateData ends the whole update. Earlier rows keep their new
                // prices, but the list is not sorted and no page is updated.
                if (rateData == null) {
                    return;
                }
                // low gets the section's price and high the second element of the pair's range, so
                // both comparators order rows by the section price.
                currencyInfo.low = EventTracker.getInstance().getPrice(fromCode, toCode, priceKeys[index], rateData, LocaleUtils.getLanguageTag(context));
                double[] range = EventTracker.getInstance().getRange(fromCode, toCode, rateData);
                currencyInfo.high = range[1];
            }

            // For lows 5, 0 and 3 on codes A, B and C, index 0 yields A, C, B and index 1 yields
            // C, A, B, because a zero low goes last in either direction.
            switch (index) {
                case 0: //中间价，降序
                case 2: //现钞卖出，降序
                case 4: //结汇卖出，降序
                    Collections.sort(currencyInfos, new DescendingPriceComparator());
                    break;
                case 1: //现钞买入，升序
                case 3: //结汇买入，升序
                    Collections.sort(currencyInfos, new AscendingPriceComparator());
                    break;
            }

            // A page that does not exist yet is skipped, so calling this before createDataViews
            // only recomputes and sorts the rows.
            if (dataViews.size() > index) {
                dataViews.get(index).updateQuotations(currencyInfos, fromCode, toCode);
            }
        }
    }

    /**
     * Orders by low from highest to lowest, puts zero lows after all others and breaks ties,
     * including two zeros, by code. With 2.0 on both EUR and AUD, AUD comes first.
     */
    public static class DescendingPriceComparator implements Comparator<CurrencyInfo> {
        @Override
        public int compare(CurrencyInfo o1, CurrencyInfo o2) {
            // A zero low counts as having no price, so such rows sink to the end.
            if (o1.low == 0 && o2.low == 0) {
                return o1.code.compareTo(o2.code);
            } else if (o2.low == 0) {
                return -1;
            } else if (o1.low == 0) {
                return 1;
            } else if (o1.low == o2.low) {
                return o1.code.compareTo(o2.code);
            } else {
                return o1.low > o2.low ? -1 : 1;
            }
        }
    }

    /**
     * Mirrors the descending order but with nonzero lows rising, and zero lows still last; lows 0,
     * 4 and 1 sort as 1, 4, 0.
     */
    public static class AscendingPriceComparator implements Comparator<CurrencyInfo> {
        @Override
        public int compare(CurrencyInfo o1, CurrencyInfo o2) {
            if (o1.low == 0 && o2.low == 0) {
                return o1.code.compareTo(o2.code);
            } else if (o2.low == 0) {
                return -1;
            } else if (o1.low == 0) {
                return 1;
            } else if (o1.low == o2.low) {
                return o1.code.compareTo(o2.code);
            } else {
                return o1.low < o2.low ? -1 : 1;
            }
        }
    }

    /**
     * Fetches range data for a pair shown without tabs. Each row's low and high come from its
     * range through EventTracker, and the list is sorted before showRates.
     */
    private void fetchHistory(String apiKey, String langCode, String fromCode, String toCode) {
        // Cleared before the request; if parsing fails, showRates is not called and only a load
        // error is reported.
        historyInfos.clear();

        HistoryRequest request = new HistoryRequest();
        request.setAppKey(apiKey);
        request.setLanguage(langCode);
        request.setFrom(fromCode);
        request.setTo(toCode);

        request.requestHistory().compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(new Observer<Response<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (chartDisposable != null) {
                    chartDisposable.release();
                    chartDisposable = null;
                }
                chartDisposable = new ChartDisposable(d);
                chartDisposable.addSubscription();
            }

            @Override
            public void onNext(Response<String> response) {
                try {
                    String data = response.body();
                    JsonObject rawObj = gson.fromJson(data, JsonObject.class);
                    JsonElement metaElement = rawObj.get("meta");
                    JsonElement listElement = rawObj.get("list");
                    if (metaElement == null || listElement == null) {
                        throw new JsonParseException("missing field 'meta' or field 'list'");
                    }

                    JsonElement metaDefaultElement = metaElement.getAsJsonObject().get("default");
                    if (metaDefaultElement == null) {
                        throw new JsonParseException("missing field 'default'");
                    }

                    JsonArray descriptor = listElement.getAsJsonArray();
                    int srcLength = descriptor.size();
                    for (int i = 0; i < srcLength; i++) {
                        JsonObject srcInfo = descriptor.get(i).getAsJsonObject();
                        JsonElement srcMetaElement = srcInfo.get("meta");
                        if (srcMetaElement == null) {
                            throw new JsonParseException("missing field 'meta' or field 'resources'");
                        }

                        JsonObject sourceMeta = srcMetaElement.getAsJsonObject();
                        CurrencyInfo currencyInfo = gson.fromJson(sourceMeta, CurrencyInfo.class);
                        // The row is added before its range is parsed, so an item whose RangeData
                        // comes back null keeps the low and high that Gson mapped from meta.
                        historyInfos.add(currencyInfo);
                        RangeData range = new RangeData.Parser().parse(new JSONObject(srcInfo.toString()));
                        if (range != null) {
                            currencyInfo.low = EventTracker.getInstance().getLow(fromCode, toCode, range, LocaleUtils.getLanguageTag(context));
                            currencyInfo.high = EventTracker.getInstance().getHigh(fromCode, toCode, range, LocaleUtils.getLanguageTag(context));
                        }
                    }

                    // Uses the same descending order as the mid-price tab, with zero lows last.
                    Collections.sort(historyInfos, new DescendingPriceComparator());
                    view.showRates(historyInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showLoadError();
                }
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

    /**
     * Releases the tracked request and hides every page; createDataViews shows the pages again on
     * the next tabbed load.
     */
    public void cancel() {
        if (chartDisposable != null) {
            chartDisposable.release();
            chartDisposable = null;
        }

        for (RealTimeQuotationsDataView dataView: dataViews) {
            dataView.hide();
        }
    }
}

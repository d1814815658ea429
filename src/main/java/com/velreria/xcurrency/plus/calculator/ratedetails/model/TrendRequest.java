package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.RateApi;
import com.velreria.xcurrency.plus.network.client.ServiceFactory;

/**
 * Asks for a currency pair over a range, with a label.
 */
public class TrendRequest extends JsonSourceBase {

    private String range;
    private String currency;
    private String label;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public void setRange(String range) {
        this.range = range;
    }


    public String getCurrency() {
        return currency;
    }

    public String getLabel() {
        return label;
    }

    public String getRange() {
        return range;
    }

    @Override
    public JSONObject toJson() {
        // No JSON body is built from this object.
        return null;
    }

    public Observable<Response<String>> requestTrend() {
        // Passes range, currency and label, in that order. Any field that was never set is passed
        // as null.
        return ServiceFactory.create(RateApi.class).getYahooHistory(getRange(), getCurrency(), getLabel());
    }
}

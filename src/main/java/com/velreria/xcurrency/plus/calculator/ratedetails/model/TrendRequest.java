package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.RateApi;
import com.velreria.xcurrency.plus.network.client.ServiceFactory;

/**
 * Asks for one currency over a date range, not for a pair.
 */
public class TrendRequest extends JsonSourceBase {

    private String startDate;
    private String endDate;
    private String currency;

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }


    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }


    public String getEndDate() {
        return endDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStartDate() {
        return startDate;
    }

    @Override
    public JSONObject toJson() {
        // No JSON body is built from this object.
        return null;
    }

    public Observable<Response<String>> requestTrend() {
        // Passes start, end and currency, in that order. Any field that was never set is passed as
        // null.
        return ServiceFactory.create(RateApi.class).getYahooHistory(getStartDate(), getEndDate(), getCurrency());
    }
}

package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.RateApi;
import com.velreria.xcurrency.plus.network.client.ServiceFactory;

/**
 * Carries a range and a currency pair; there is no label.
 */
public class PairRequest extends JsonSourceBase {

    private String range;
    private String currency;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRange(String range) {
        this.range = range;
    }

    @Override
    public JSONObject toJson() {
        // No JSON body is built from this object.
        return null;
    }

    public Observable<Response<String>> requestRate() {
        // Passes the range, then the currency. Any field that was never set is passed as null.
        return ServiceFactory.create(RateApi.class).getCoinHistory(getRange(), getCurrency());
    }

    public String getCurrency() {
        return currency;
    }

    public String getRange() {
        return range;
    }
}

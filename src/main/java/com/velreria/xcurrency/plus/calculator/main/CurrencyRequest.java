package com.velreria.xcurrency.plus.calculator.main;

import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.RateApi;
import com.velreria.xcurrency.plus.network.client.ServiceFactory;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Rate request for one currency pair; it has no JSON body.
 */
public class CurrencyRequest extends JsonSourceBase {
    private String fromCurrency;
    private String toCurrency;

    public void setFromCurrency(String currency) {
        fromCurrency = currency;
    }

    public void setToCurrency(String currency) {
        toCurrency = currency;
    }

    /**
     * Both currencies must be set first; they are passed as the two query arguments.
     */
    public Observable<Response<String>> request() {
        return ServiceFactory.create(RateApi.class)
                .getYahooLatest(getFromCurrency(), getToCurrency());
    }

    public String getFromCurrency() {
        return fromCurrency;
    }

    public String getToCurrency() {
        return toCurrency;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

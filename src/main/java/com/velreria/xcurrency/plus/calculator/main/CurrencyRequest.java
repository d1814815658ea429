package com.velreria.xcurrency.plus.calculator.main;

import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.RateApi;
import com.velreria.xcurrency.plus.network.client.ServiceFactory;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Latest-rates request for a country and a language; it has no JSON body.
 */
public class CurrencyRequest extends JsonSourceBase {
    private String countryCode;
    private String language;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Both must be set first; they are sent as the countryCode and language headers.
     */
    public Observable<Response<String>> request() {
        return ServiceFactory.create(RateApi.class)
                .getYahooLatest(getCountryCode(), getLanguage());
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

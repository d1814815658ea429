/*
 * Collects the app key, the language and the from and to codes for a history call. It then sends
 * them to RateApi.getCryptoLatest through a service from ServiceFactory and returns an Observable
 * of the raw string response.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.RateApi;
import com.velreria.xcurrency.plus.network.client.ServiceFactory;

public class HistoryRequest extends JsonSourceBase{
    /**
     * The setters may run in any order; only the values held when requestHistory runs are sent.
     */
    private String appKey;
    private String language;
    private String from;
    private String to;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getLanguage() {
        return language;
    }

    public String getTo() {
        return to;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    /**
     * Returns null; the fields travel only as call arguments.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Passes app key, language, from and to, in that order. Any field that was never set is
     * passed as null.
     */
    public Observable<Response<String>> requestHistory() {
        // A new service is created on every call.
        return ServiceFactory.create(RateApi.class).getCryptoLatest(getAppKey(), getLanguage(), getFrom(), getTo());
    }
}

package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.RateApi;
import com.velreria.xcurrency.plus.network.client.ServiceFactory;

public class HistoryRequest extends JsonSourceBase{
    private String from;
    private String to;
    private String startDate;
    private String endDate;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getFrom() {
        return from;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTo() {
        return to;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setTo(String to) {
        this.to = to;
    }


    /**
     * No JSON body is built from this object; the fields are passed as call arguments instead.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Passes from, to, start and end, in that order. Any field that was never set is passed as
     * null.
     */
    public Observable<Response<String>> requestHistory() {
        return ServiceFactory.create(RateApi.class).getCryptoLatest(getFrom(), getTo(), getStartDate(), getEndDate());
    }
}

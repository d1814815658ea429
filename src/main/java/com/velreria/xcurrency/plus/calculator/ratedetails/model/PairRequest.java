package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.RateApi;
import com.velreria.xcurrency.plus.network.client.ServiceFactory;

/**
 * Carries only the currency pair; there is no date range.
 */
public class PairRequest extends JsonSourceBase {

    private String fromCode;
    private String toCode;

    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public void setFromCode(String fromCode) {
        this.fromCode = fromCode;
    }

    @Override
    public JSONObject toJson() {
        // No JSON body is built from this object.
        return null;
    }

    public Observable<Response<String>> requestRate() {
        // Passes from, then to. Any code that was never set is passed as null.
        return ServiceFactory.create(RateApi.class).getCoinHistory(getFromCode(), getToCode());
    }

    public String getToCode() {
        return toCode;
    }

    public String getFromCode() {
        return fromCode;
    }
}

package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.RateApi;
import com.velreria.xcurrency.plus.network.client.ServiceFactory;

/**
 * Like HistoryRequest, but it also carries a country code and its fields go to a different call.
 */
public class HistoryRangeRequest extends JsonSourceBase {

    private String fromCode;
    private String language;
    private String toCode;
    private String countryCode;
    private String appKey;

    /**
     * 获取appkey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 请求历史汇率appkey
     *
     * @param appKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 获取国家代码
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 请求历史汇率国家代码
     *
     * @param countryCode
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }


    /**
     * 获取历史汇率源货币code
     */
    public String getFromCode() {
        return fromCode;
    }

    /**
     * 请求历史汇率的源货币code
     *
     * @param fromCode
     */
    public void setFromCode(String fromCode) {
        this.fromCode = fromCode;
    }

    /**
     * 获取历史汇率语言
     */
    public String getLanguage() {
        return language;
    }

    /**
     * 请求历史汇率的语言
     *
     * @param language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * No JSON body is built from this object; requestHistory passes the fields as arguments
     * instead.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    public Observable<Response<String>> requestHistory() {
        // The argument order is country code, app key, language, from, to, which is not the same as
        // HistoryRequest. All five are Strings, so a swapped argument compiles without error.
        return ServiceFactory.create(RateApi.class).getCurrencyLatest(getCountryCode(), getAppKey(), getLanguage(), getFromCode(), getToCode());
    }

    /**
     * 设置请求历史汇率的目标货币code
     *
     * @param toCode
     */
    public void setToCode(String toCode) {
        this.toCode = toCode;

    }

    /**
     * 获取请求历史汇率的目标货币code
     */
    public String getToCode() {
        return toCode;
    }

}

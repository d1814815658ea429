package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.RateApi;
import com.velreria.xcurrency.plus.network.client.ServiceFactory;

/**
 * Like HistoryRequest, but it also carries an interval and its fields go to a different call.
 */
public class HistoryRangeRequest extends JsonSourceBase {

    private String toCode;
    private String fromCode;
    private String interval;
    private String startDate;
    private String endDate;

    /**
     * 获取结束日期
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * 请求历史汇率结束日期
     *
     * @param endDate
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * 获取开始日期
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * 请求历史汇率开始日期
     *
     * @param startDate
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }


    /**
     * 获取历史汇率看的货币code
     */
    public String getToCode() {
        return toCode;
    }

    /**
     * 请求历史汇率的货币code
     *
     * @param toCode
     */
    public void setToCode(String toCode) {
        this.toCode = toCode;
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
     * No JSON body is built from this object; requestHistory passes the fields as arguments
     * instead.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    public Observable<Response<String>> requestHistory() {
        // The argument order is start, end, from, to, interval, which is not the same as
        // HistoryRequest. All five are Strings, so a swapped argument compiles without error.
        return ServiceFactory.create(RateApi.class).getCurrencyLatest(getStartDate(), getEndDate(), getFromCode(), getToCode(), getInterval());
    }

    /**
     * 设置请求历史汇率的时间间隔
     *
     * @param interval
     */
    public void setInterval(String interval) {
        this.interval = interval;

    }

    /**
     * 获取请求历史汇率的时间间隔
     */
    public String getInterval() {
        return interval;
    }

}

/*
 * Declares the Retrofit endpoints for the latest currency and crypto rates and for rate history.
 * Each one emits the full Retrofit Response with its body as a string, so callers read the status
 * and body themselves. Country, language and app key travel as HTTP headers, while currency pairs,
 * ranges and labels travel as query parameters.
 */
package com.velreria.xcurrency.plus.api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface RateApi {

    @GET("/api/ver2/exchange/currency/latest")
    Observable<Response<String>> getCurrencyLatest(@Header("countrycode") String countrycode,
                                   @Header("appkey") String appkey,
                                   @Header("language") String language,
                                   @Query("from") String from,
                                   @Query("to") String to);

    @GET("/api/ver2/exchange/crypto/special/latest")
    Observable<Response<String>> getCryptoLatest(@Header("appkey") String appkey,
                                 @Header("lan") String lan,
                                 @Query("from") String from,
                                 @Query("to") String to);

    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it against the
     * base URL's path instead of its host root.
     */
    @GET("api/ver2/exchange/yahoo/history")
    Observable<Response<String>> getYahooHistory(@Query("range") String range,
                                 @Query("currency") String currency,
                                 @Query("label") String label);

    @GET("/api/ver2/exchange/yahoo/latest")
    Observable<Response<String>> getYahooLatest(@Header("countryCode") String countryCode,
                                @Header("language") String language);

    @GET("/api/ver2/exchange/coin/history")
    Observable<Response<String>> getCoinHistory(@Query("range") String range,
                                @Query("currency") String currency);
}

/*
 * Declares a Retrofit GET for a client token, emitted as a raw string response.
 */
package com.velreria.xcurrency.plus.api;

import retrofit2.Response;
import retrofit2.http.GET;

import io.reactivex.Observable;

public interface QiniuTokenApi {

    @GET("/api/client/qiniu/token")
    Observable<Response<String>> getQiniuToken();

}

/*
 * Declares a Retrofit GET for the client config, returned as a raw string response.
 */
package com.velreria.xcurrency.plus.api;

import retrofit2.Response;
import retrofit2.http.GET;

import io.reactivex.Observable;

public interface ConfigApi {

    @GET("/api/client/v3/config")
    Observable<Response<String>> getConfig();

}

/*
 * Declares a Retrofit POST that sends a caller-built request body as feedback and emits the raw
 * string response.
 */
package com.velreria.xcurrency.plus.api;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface FeedbackApi {

    @POST("/api/client/feedback")
    Observable<Response<String>> submitFeedback(@Body RequestBody content);
}

package com.velreria.xcurrency.plus.api;

import d.k;
import d.o.a_2;
import d.o.l;

import io.reactivex.j;

import okhttp3.RequestBody;

/**
 * Feedback endpoint; the caller builds the request body, so its content type and format are set
 * there.
 */
public interface FeedbackApi {

    @l("/api/client/feedback")
    j<k<String>> submitFeedback(@a_2 RequestBody content);
}

/*
 * Gives request objects a create call that forwards to ServiceFactory.create, so their services
 * come from the one shared Retrofit.
 */
package com.velreria.xcurrency.plus.util.network;

import android.content.Context;

import com.velreria.xcurrency.plus.network.client.ServiceFactory;

/**
 * Gives the services of ServiceFactory to the request objects.
 */
public class ApiRequestBuilder {

    public ApiRequestBuilder(Context context) {
        // Every caller passes the application context, which ServiceFactory already reads the base
        // URL from, so nothing is kept here.
    }

    public <T> T create(Class<T> service) {
        return ServiceFactory.create(service);
    }
}

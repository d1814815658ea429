/*
 * create passes each service interface to one lazily built Retrofit. Every caller therefore shares
 * its base URL, String converter and Rx call adapter.
 */
package com.velreria.xcurrency.plus.network.client;

import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.util.StringConverterFactory;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Makes the Retrofit services of the api package. Every service shares one Retrofit whose base URL
 * is the string resource plus_api_base_url; bodies are read as Strings and each call is an
 * Observable that runs on the I/O scheduler unless the caller subscribes elsewhere.
 */
public class ServiceFactory {

    private static Retrofit retrofit;

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Synchronized, so two first callers cannot each build a Retrofit. The first call needs
     * AppInitializer to already hold a context for reading the base URL.
     */
    private static synchronized Retrofit getRetrofit() {
        if (null == retrofit) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppInitializer.getInstance().getContext().getString(R.string.plus_api_base_url))
                    .addConverterFactory(new StringConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(SchedulerProvider.getInstance().io()))
                    .build();
        }

        // Later calls return the same instance, so the base URL is read only once per process.
        return retrofit;
    }
}

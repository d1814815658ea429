/*
 * Builds the config request: an ApiRequestBuilder on the app context creates the ConfigApi
 * service. The observable from getConfig is returned unsubscribed for the caller to schedule, and
 * toJson returns null.
 */
package com.velreria.xcurrency.plus.appconfig;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.ConfigApi;
import com.velreria.xcurrency.plus.util.network.ApiRequestBuilder;

public class UpgradeAppRequest extends JsonSourceBase {

    public Observable<Response<String>> requestUpgradeInfo() {
        return new ApiRequestBuilder(AppInitializer.getInstance().getContext())
                .create(ConfigApi.class)
                .getConfig();
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

/*
 * Holds an upload token string. fetchToken only builds the API call and returns the raw response
 * stream, while parse turns a JSON body into an instance by reading its "uptoken" field.
 */
package com.velreria.xcurrency.plus.upload;

import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.QiniuTokenApi;
import com.velreria.xcurrency.plus.util.StringDecryptor;
import com.velreria.xcurrency.plus.util.network.ApiRequestBuilder;

import retrofit2.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

public class UploadToken extends JsonSourceBase {

    private String token;

    public UploadToken() {
    }

    public static UploadToken parse(String source) throws Exception {
        JSONObject jsonObject = new JSONObject(source);
        UploadToken token = new UploadToken();
        // getString throws when "uptoken" is absent, so parse fails instead of returning an empty
        // token.
        token.setToken(jsonObject.getString("uptoken"));
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Observable<Response<String>> fetchToken() {
        return new ApiRequestBuilder(AppInitializer.getInstance().getContext())
                .create(QiniuTokenApi.class)
                .getQiniuToken();
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Returns the stored token after passing it through StringDecryptor.decrypt.
     */
    public String getEncodedToken() {
        return StringDecryptor.decrypt(getToken());
    }

    public String getToken() {
        return token;
    }

}

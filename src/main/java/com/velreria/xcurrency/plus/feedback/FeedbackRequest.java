/*
 * Holds the message, contact and image list of one feedback submission, turns them into a JSON
 * object and posts that as the body of a feedback API call. sendRequest builds the API client from
 * the application context and returns the call's Observable without subscribing to it.
 */
package com.velreria.xcurrency.plus.feedback;

import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.JsonSourceBase;
import com.velreria.xcurrency.plus.api.FeedbackApi;
import com.velreria.xcurrency.plus.util.network.ApiRequestBuilder;

import retrofit2.Response;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends JsonSourceBase {

    private String message;
    private String contact;
    private String[] images;

    /**
     * The array reference is kept as given, so later changes to the caller's images array show up
     * in toJson.
     */
    public FeedbackRequest(String message, String contact, String[] images) {
        this.message = message;
        this.contact = contact;
        this.images = images;
    }

    /**
     * When any put fails, this returns null instead of a partial object, and the exception is only
     * printed.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        // A null message or contact is left out, since JSONObject.put with a null value removes
        // the key. The images go as a JSON array of URLs.
        try {
            json.put("message", getMessage());
            json.put("contact", getContact());
            json.put("images", new JSONArray(getImages()));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    public String getContact() {
        return contact;
    }

    public String[] getImages() {
        return images;
    }

    public String getMessage() {
        return message;
    }

    public Observable<Response<String>> sendRequest() {

        // The body is the string from toJsonString, sent with the JSON media type in UTF-8.
        return new ApiRequestBuilder(AppInitializer.getInstance().getContext())
                .create(FeedbackApi.class)
                .submitFeedback(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJsonString()));
    }
}

/*
 * Static entry point to the single AnalyticsClient, where each method forwards to getInstance().
 * Every tracking call passes false, so events are queued and saved for a later batch upload
 * instead of being sent at once. init must run before any other call, because the client's
 * context, storage and handler start out null.
 */
package app.analytics;

import android.content.Context;

public class Analytics {
    public static void init(Context context, String appKey, String appVersion, String url, String language) {
        AnalyticsClient.getInstance().init(context, appKey, appVersion, url, language);
    }

    /**
     * Returns the client's cached device id. It comes from the Context that init supplied.
     */
    public static String getUid() {
        return AnalyticsClient.getInstance().getUid();
    }

    public static void trackPageStart(String name) {
        AnalyticsClient.getInstance().trackPageStart(name);
    }

    public static void setLanguage(String language) {
        AnalyticsClient.getInstance().setLanguage(language, false);
    }

    public static void trackAppLaunch() {
        AnalyticsClient.getInstance().trackAppLaunch(false);
    }

    public static void trackPageEnd(String name) {
        AnalyticsClient.getInstance().trackPageEnd(name, false);
    }

    public static void trackEvent(String name) {
        AnalyticsClient.getInstance().trackEvent(name, false);
    }

    public static void trackEventValue(String name, Object value) {
        AnalyticsClient.getInstance().trackEventValue(name, value, false);
    }

    /**
     * An event and action pair, queued as the value event {event: action}.
     */
    public static void trackEventAction(String event, String action) {
        AnalyticsClient.getInstance().trackEventValue(event, action, false);
    }
}

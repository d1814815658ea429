/*
 * Collects analytics events, keeps them in SharedPreferences batches keyed per session, and posts
 * them to the server as signed JSON through Volley. init sets up the context, storage, request
 * queue and a new session key. It then calls reportNetworkState, which fetches settings, reports
 * the device and starts uploading batches from earlier sessions. Tracking calls build small maps
 * and dispatch them either straight to sendLog or, through queueEvent on the main looper, into
 * eventQueue, which is rewritten to storage on every add. uploadPending later sends saved batches
 * newest first, one request at a time, guarded by the uploading flag; each body wraps its items
 * with the fields from addCommonFields.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sign the request, and construct the request
 */
public class AnalyticsClient {
    /**
     * Holder idiom: the JVM creates the single instance on the first getInstance call, lazily and
     * without explicit locking. The instance is not usable until init has filled its fields.
     */
    private static final class ClientHolder {
        private static final AnalyticsClient instance = new AnalyticsClient();
    }

    private AnalyticsClient() {
    }

    public static final AnalyticsClient getInstance() {
        return ClientHolder.instance;
    }

    /**
     * Set by init. fetchSettings derives its address from this value; with no '/' in it,
     * lastIndexOf gives -1 and the settings address becomes just "settings".
     */
    private String uploadUrl = "";
    private String appKey;
    private String appVersion;

    /**
     * Events of the current session only. It is changed only inside queueEvent's Runnable on the
     * main thread and saved whole under sessionId, so the stored batch matches this list after
     * each add.
     */
    private ArrayList<LinkedHashMap<String, Object>> eventQueue = new ArrayList<>();
    /**
     * True while an uploadPending request is in flight, which keeps batch uploads one at a time.
     * The upload's success listener, its error listener or its own catch block clears it.
     */
    private boolean uploading = false;
    /**
     * Maps a page name to its formatted start time; trackPageStart fills it and trackPageEnd
     * consumes it.
     */
    private LinkedHashMap<String, Object> startTimes = new LinkedHashMap<>();
    /**
     * No method in this class changes it, so the debug-only logging stays off.
     */
    private Boolean debug = false;

    private RequestQueue requestQueue;

    private Context appContext;
    private LocalCache storage;
    /**
     * Batch keys that existed before this session began. init reads them before generateSessionKey
     * adds the new key, and getKeys returns a fresh list, so the current session's batch is not in
     * it.
     */
    private ArrayList<String> pendingKeys;
    /**
     * channel and subChannel come from splitting the UMENG_CHANNEL metadata in init; both are
     * non-null strings after init.
     */
    private String channel;
    private String subChannel;
    private String country;
    private String osLanguage;
    private String appLanguage;

    private String userId;
    /**
     * A UUID generated on each init; queueEvent saves eventQueue under this storage key.
     */
    private String sessionId;

    /**
     * Bound to the main looper; queueEvent posts to it, so eventQueue is only changed on that
     * thread.
     */
    private Handler handler;

    /**
     * Headers for log uploads. Content-Encoding declares gzip for the body that BodyEncoder
     * produces. The settings request builds its own headers, which carry only appkey.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("appkey", appKey);
        params.put("Content-Encoding", "gzip");

        // this is the application's channel
        params.put("channel", channel);

        return params;
    }

    /**
     * A successful response stores the server's "opened" flag; uploads and sendLog return early
     * while it reads false. The settings address sits beside the upload address: .../api/log gives
     * .../api/settings.
     */
    private void fetchSettings() {
        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, uploadUrl.substring(0, uploadUrl.lastIndexOf('/') + 1) + "settings", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean open = response.getBoolean("opened");
                    storage.saveOpened(open);
                } catch (JSONException e) {
                    if (AnalyticsClient.this.debug) {
                        Log.e("ZTANALYSIS", e.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError errorResponse) {
                uploading = false;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("appkey", appKey);

                return params;
            }

        };

        this.enqueue(mRequest);
    }

    /**
     * Sends device details once, then later only when the version changes. Success is recorded
     * only when the server answers, so a failed or offline attempt repeats at the next init.
     * Example: on first install the device item is sent; later, with "1.0" stored and appVersion
     * "1.1", the update item {from: "1.0", to: "1.1"} is sent; with equal versions nothing is
     * sent.
     */
    private void reportDevice() {
        // first report of this device
        if (!storage.isDeviceReported()) {
            ArrayList<LinkedHashMap<String, Object>> itemList = new ArrayList<>();
            LinkedHashMap<String, Object> device = new LinkedHashMap<>();
            device.put("vs", appVersion);
            device.put("dc", Build.MODEL);
            device.put("os", "Android " + Build.VERSION.SDK_INT);
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            // Screen size as width x height in pixels, e.g. "1080x1920".
            device.put("sc", wm.getDefaultDisplay().getWidth() + "x" + wm.getDefaultDisplay().getHeight());
            itemList.add(device);

            LinkedHashMap<String, Object> upload = new LinkedHashMap<>();
            addCommonFields(upload);
            upload.put("items", itemList);

            try {
                final String json = storage.toJson(upload);

                // getBody sends the signed form of the JSON, not the JSON itself.
                final String signed = RequestSigner.sign("YOUR_KEY_ID", "YOUR_SIGNING_SECRET", json);

                JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, uploadUrl, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Both values are written only after a server response, so later inits
                        // take the update branch only when the version changes.
                        storage.markDeviceReported();
                        storage.saveAppVersion(appVersion);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorResponse) {

                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        try {
                            // The body is "=" followed by the URL-encoded signed string, passed
                            // through BodyEncoder.encode; the other upload requests build it the
                            // same way.
                            String content = "=" + URLEncoder.encode(signed, "utf-8");
                            return BodyEncoder.encode(content);
                        } catch (Exception ex) {
                            return new byte[8];
                        }
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return buildHeaders();
                    }
                };

                this.enqueue(mRequest);
            } catch (Exception ex) {
                Log.e("ZTANALYSIS", ex.toString());
            }
        } else if (!TextUtils.equals(appVersion, storage.getAppVersion())) {
            //app update
            ArrayList<LinkedHashMap<String, Object>> itemList = new ArrayList<>();
            LinkedHashMap<String, Object> updateVersion = new LinkedHashMap<>();
            updateVersion.put("from", storage.getAppVersion());
            updateVersion.put("to", appVersion);

            LinkedHashMap<String, Object> device = new LinkedHashMap<>();
            device.put("vs", appVersion);
            device.put("uv", updateVersion);
            itemList.add(device);

            LinkedHashMap<String, Object> upload = new LinkedHashMap<>();
            addCommonFields(upload);
            upload.put("items", itemList);

            try {
                final String json = storage.toJson(upload);

                final String signed = RequestSigner.sign("YOUR_KEY_ID", "YOUR_SIGNING_SECRET", json);

                JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, uploadUrl, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Saving the version stops this update report from repeating at later
                        // inits.
                        storage.saveAppVersion(appVersion);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorResponse) {

                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        try {
                            String content = "=" + URLEncoder.encode(signed, "utf-8");
                            return BodyEncoder.encode(content);
                        } catch (Exception ex) {
                            return new byte[8];
                        }
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return buildHeaders();
                    }
                };

                this.enqueue(mRequest);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Stores the language for the common fields of later uploads and also logs an app_lan event
     * stamped with the current time.
     */
    public void setLanguage(String language, boolean now) {
        appLanguage = language;
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("app_lan", language);
        map.put("t", TimeUtil.format(new Date()));

        dispatch(now, map);
    }

    /**
     * Every request gets the same tag, so Volley's cancelAll with that tag can drop them all
     * together.
     */
    private <T> void enqueue(Request<T> request) {
        // Set the tag on the request.
        request.setTag("ZTAnalysisData");

        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }

    /**
     * The lock covers only the posting of the Runnable; the list change and the save happen later
     * on the main thread. The caller's map is changed in place by adding vs. Because the whole
     * list is saved each time, each save grows with the session's event count.
     */
    synchronized public void queueEvent(final LinkedHashMap<String, Object> event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                event.put("vs", appVersion);
                eventQueue.add(event);
                storage.saveJson(eventQueue, sessionId);
            }
        });
    }

    /**
     * Other methods use storage, handler, requestQueue and appContext, which start null, so this
     * must run first. Calling it again creates a new storage object, request queue and session
     * key.
     */
    public void init(Context context, String appKey, String appVersion, String url, String language) {
        if (TextUtils.isEmpty(appKey)) {
            this.appKey = "YOUR_APP_KEY";
        } else {
            this.appKey = appKey;
        }

        if (TextUtils.isEmpty(url)) {
            uploadUrl = "https://analytics.example/api/log";
        } else {
            uploadUrl = url;
        }

        appContext = context;
        // With a main-looper handler, queued events are applied on the UI thread whichever thread
        // tracks them.
        handler = new Handler(context.getMainLooper());
        // Instantiate the RequestQueue.
        requestQueue = Volley.newRequestQueue(context);

        storage = new LocalCache(context);
        // Read before generateSessionKey below, so the new session's key stays out of the pending
        // list.
        pendingKeys = storage.getKeys();

        sessionId = storage.generateSessionKey();

        this.appVersion = appVersion;
        country = Resources.getSystem().getConfiguration().locale.getCountry();
        osLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        appLanguage = language;

        String flavor = readMetaData(context, "UMENG_CHANNEL");

        // split the flavor into channel and subchannel
        if (!TextUtils.isEmpty(flavor)) {
            if (flavor.contains("_")) {
                String[] items = flavor.split("_");
                if (items == null || items.length < 2) {
                    channel = flavor;
                    subChannel = "";
                } else {
                    channel = items[0];
                    subChannel = items[1];
                }
            } else {
                channel = flavor;
                subChannel = "";
            }
        } else {
            channel = "";
            subChannel = "";
        }

        // Uses appContext, storage, handler and requestQueue, so it must stay after their setup.
        reportNetworkState(true);
    }

    /**
     * Emits a page view with its start and end times and then forgets the start. A second end for
     * the same name without a new start only logs, and only in debug mode.
     */
    public void trackPageEnd(String name, boolean now) {
        if (startTimes.containsKey(name)) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("pv", name);
            map.put("sd", startTimes.get(name));
            map.put("ed", TimeUtil.format(new Date()));

            startTimes.remove(name);

            dispatch(now, map);
        } else {
            if (debug) {
                Log.e("ZTANALYSIS", "not fount start" + name);
            }
        }
    }

    public void trackAppLaunch(boolean now) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // An empty map under "app" marks a launch event.
        map.put("app", new LinkedHashMap<String, Object>());
        map.put("t", TimeUtil.format(new Date()));

        dispatch(now, map);
    }

    /**
     * Writes the shared fields into the given map in place and returns that same map; each call
     * stamps the current time and timezone.
     */
    private LinkedHashMap<String, Object> addCommonFields(LinkedHashMap<String, Object> map) {
        map.put("t", TimeUtil.format(new Date()));
        map.put("tz", TimeUtil.getTimeZone());
        map.put("uid", getUid());
        map.put("os_lan", osLanguage);
        map.put("app_lan", appLanguage);
        map.put("vs", appVersion);
        map.put("cc", country);
        map.put("channel", channel);
        map.put("subchannel", subChannel);
        map.put("dc", Build.MODEL);

        return map;
    }

    /**
     * Uploads one saved batch, the newest key, and returns early while an upload runs, before
     * settings are saved, or when no keys are left. A key whose batch is empty or unreadable is
     * dropped and the next newest tried.
     */
    public void uploadPending(final boolean continueUpload) {
        if (uploading) {
            return;
        }
        if (!storage.isOpened()) {
            return;
        }
        if (pendingKeys == null || pendingKeys.size() <= 0) {
            return;
        }

        // The last key in the list is the newest saved batch.
        final String key = pendingKeys.get(pendingKeys.size() - 1);

        LinkedHashMap<String, Object> upload = new LinkedHashMap<>();
        addCommonFields(upload);
        final ArrayList<LinkedHashMap<String, Object>> itemList = storage.loadList(key);
        if (itemList.size() == 0) {
            pendingKeys.remove(key);
            storage.removeKey(key);
            // The recursion keeps the same continueUpload and stops at the size check above once
            // no keys remain.
            uploadPending(continueUpload);
            return;
        }

        upload.put("items", itemList);

        try {
            final String json = storage.toJson(upload);

            final String signed = RequestSigner.sign("YOUR_KEY_ID", "YOUR_SIGNING_SECRET", json);
            // Set only after signing succeeds; the catch below clears it if the request cannot be
            // built or queued.
            uploading = true;
            JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, uploadUrl, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    uploading = false;
                    pendingKeys.remove(key);
                    storage.removeKey(key);

                    // Chains uploads. With three keys, success on the third calls
                    // uploadPending(true) for the second, then uploadPending(false) for the first,
                    // which uploads it and stops. Any failed request ends the chain, and the
                    // remaining keys stay for a later run. With continueUpload false, as on
                    // non-Wi-Fi networks, one batch goes per call.
                    if (continueUpload) {
                        if (pendingKeys.size() == 0) {
                            return;
                        }
                        if (pendingKeys.size() == 1) {
                            uploadPending(false);
                        } else {
                            uploadPending(true);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError errorResponse) {
                    uploading = false;
                }
            }) {
                @Override
                public byte[] getBody() {
                    try {
                        String content = "=" + URLEncoder.encode(signed, "utf-8");
                        return BodyEncoder.encode(content);
                    } catch (Exception ex) {
                        return new byte[8];
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return buildHeaders();
                }
            };

            enqueue(mRequest);
        } catch (Exception ex) {
            uploading = false;

            if (debug) {
                Log.e("ZTANALYSIS", ex.toString());
            }
        }
    }

    /**
     * Any active network that is not Wi-Fi, such as mobile data, counts as "WWAN"; no active
     * network gives "No Network".
     */
    private String getNetworkType() {
        String networkType = "No Network";
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else {
                networkType = "WWAN";
            }
        }

        return networkType;
    }

    /**
     * Computed once from DeviceId and cached. A null or empty result is looked up again on the
     * next call. Needs the appContext set by init.
     */
    public String getUid() {
        if (TextUtils.isEmpty(userId)) {
            userId = new DeviceId(appContext).get();
        }

        return userId;
    }

    /**
     * Overwrites an earlier start for the same name, so trackPageEnd pairs only the latest start.
     */
    public void trackPageStart(String name) {
        startTimes.put(name, TimeUtil.format(new Date()));
    }

    public void trackEvent(String name, boolean now) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("event", name);
        map.put("t", TimeUtil.format(new Date()));

        dispatch(now, map);
    }

    /**
     * The event name becomes the map key. For example, name "share" and value "mail" give {share:
     * "mail", t: now}.
     */
    public void trackEventValue(String name, Object value, boolean now) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put(name, value);
        map.put("t", TimeUtil.format(new Date()));

        dispatch(now, map);
    }

    /**
     * now true posts at once through sendLog; false queues into the session batch for
     * uploadPending.
     */
    private void dispatch(boolean now, LinkedHashMap<String, Object> map) {
        if (now) {
            sendLog(map);
        } else {
            queueEvent(map);
        }
    }

    /**
     * Sends one event at once, as items [network state, event]. If the request fails, the event is
     * queued into the session batch so it is kept. When opened is false, or the map is null or
     * empty, the event is neither sent nor queued.
     */
    public void sendLog(final LinkedHashMap<String, Object> log) {
        if (!storage.isOpened()) {
            return;
        }

        if (log == null || log.size() == 0) {
            return;
        }

        LinkedHashMap<String, Object> upload = new LinkedHashMap<>();
        addCommonFields(upload);
        ArrayList<LinkedHashMap<String, Object>> itemList = new ArrayList<>();

        LinkedHashMap<String, Object> netType = new LinkedHashMap<>();
        netType.put("nt", getNetworkType());
        netType.put("t", TimeUtil.format(new Date()));

        itemList.add(netType);
        itemList.add(log);

        upload.put("items", itemList);

        try {
            final String json = storage.toJson(upload);

            final String signed = RequestSigner.sign("YOUR_KEY_ID", "YOUR_SIGNING_SECRET", json);

            JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, uploadUrl, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("ZTANALYSIS", "ok");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError errorResponse) {
                    queueEvent(log);
                }
            }) {
                @Override
                public byte[] getBody() {
                    try {
                        String content = "=" + URLEncoder.encode(signed, "utf-8");
                        return BodyEncoder.encode(content);
                    } catch (Exception ex) {
                        return new byte[8];
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return buildHeaders();
                }
            };

            enqueue(mRequest);
        } catch (Exception ex) {
            if (debug) {
                Log.e("ZTANALYSIS", ex.toString());
            }
        }
    }

    /**
     * Returns the named string from the application's manifest metadata. It gives null when the
     * manager, the info or the bundle is missing, or when the lookup throws.
     */
    public static String readMetaData(Context context, String name) {
        String value = null;
        try {
            PackageManager manager = context.getPackageManager();
            if (null != manager) {
                ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (null != info) {
                    if (null != info.metaData) {
                        value = info.metaData.getString(name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * init: should fetch settings and device information
     */
    public void reportNetworkState(boolean isInit) {
        // Only with an active network does it fetch settings and report the device (on init) and
        // start uploads: every saved batch on Wi-Fi, one batch otherwise. The network-state event
        // is queued in every case, including "No Network".
        String networkType = "No Network";
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {

            if (isInit) {
                fetchSettings();
                reportDevice();
            }

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
                // fetchSettings answers asynchronously, so this upload reads the opened flag
                // stored earlier, which defaults to true.
                uploadPending(true);
            } else {
                networkType = "WWAN";
                uploadPending(false);
            }
        }

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("nt", networkType);
        map.put("t", TimeUtil.format(new Date()));

        queueEvent(map);
    }
}

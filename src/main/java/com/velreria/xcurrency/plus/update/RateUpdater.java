/*
 * Runs one rate refresh at a time through a process-wide singleton and tells registered listeners
 * whether it worked. fetchRates sends the currency request and, on the io scheduler, stores the
 * returned rates, records the update time and flushes tracked events. updateRates cancels any
 * refresh in flight, subscribes to fetchRates on the main thread, and keeps the subscription so
 * cancel() can release it. These methods share the updating flag and the listener list.
 */
package com.velreria.xcurrency.plus.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import base.lib.rate.data.EventTracker;
import base.lib.rate.data.RateStorage;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.calculator.main.CalculatorObserver;
import com.velreria.xcurrency.plus.calculator.main.CurrencyRequest;
import com.velreria.xcurrency.plus.util.GsonProvider;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.PreferenceHelper;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;

import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class RateUpdater {

    private static RateUpdater instance;

    public static RateUpdater getInstance() {
        if (instance == null) {
            synchronized (RateUpdater.class) {
                if (instance == null) {
                    instance = new RateUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before this body, so rateStorage already exists when the database is
     * handed to it.
     */
    private RateUpdater() {
        rateStorage.setDatabase(AppInitializer.getInstance().database);
        listeners = new ArrayList<>();
    }

    private Gson gson = GsonProvider.getInstance().getGson();

    private RateStorage rateStorage = new RateStorage();

    private List<UpdateListener> listeners;

    public interface UpdateListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * Set by updateRates when a new update starts. It is cleared by cancel(), onNext, onError and
     * onComplete.
     */
    boolean updating;

    public void removeListener(UpdateListener listener) {
        this.listeners.remove(listener);
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * Adding a listener that is already present is ignored, so each listener is notified once per
     * result; removing one that is absent does nothing.
     */
    public void addListener(UpdateListener listener) {
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    public void sendUpdateBroadcast(Context context) {
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra("EXTRA_KEY_UPDATE", 1);
        // Manifest receivers of an app targeting API 26+ get only broadcasts sent to them.
        updateIntent.setPackage(context.getPackageName());
        context.sendBroadcast(updateIntent);
    }

    public Observable fetchRates(final Context context) {
        CurrencyRequest currencyRequest = new CurrencyRequest();
        // The request carries the system locale's country and the app's language tag.
        currencyRequest.setCountryCode(LocaleUtils.getSystemLocale().getCountry());
        currencyRequest.setLanguage(LocaleUtils.getLanguageTag(context));
        return currencyRequest.request()
                .observeOn(SchedulerProvider.getInstance().getIo())
                .doOnNext(new Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> s) throws Exception {
                        // Retrofit gives a null body for an unsuccessful response, and Gson turns
                        // a null string into a null object, so the next line then throws. HTTP
                        // errors, like unreadable JSON, therefore reach subscribers through
                        // onError.
                        String json = s.body();
                        JsonObject jsonObj = gson.fromJson(json, JsonObject.class);
                        JsonElement meta = jsonObj.get("meta");
                        JsonElement resources = jsonObj.get("resources");
                        // Only a reply with both meta and resources counts. The rates are saved
                        // when meta has any code value, but the time and the flush depend only on
                        // the two keys being present.
                        if (meta != null && resources != null) {
                            JsonElement status = meta.getAsJsonObject().get("code");
                            if (status != null) {
                                rateStorage.saveRates(new JSONArray(resources.toString()));
                            }
                            PreferenceHelper.putLong(AppInitializer.getInstance().getContext(), "UPDATE_RATE_TIME", Long.valueOf(new Date().getTime()));
                            if (!TextUtils.isEmpty(json))
                                EventTracker.getInstance().flush();
                        }
                    }
                });
    }


    public void updateRates(final Context context) {
        // Cancelling first clears the flag and the stored request of any earlier refresh before
        // onSubscribe stores the new one.
        cancel();
        updating = true;
        fetchRates(context)
                .observeOn(SchedulerProvider.getInstance().getMain())
                .subscribe(new Observer<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                updating = false;
                notifyListeners(true);
            }

            @Override
            public void onError(Throwable t) {
                updating = false;
                notifyListeners(false);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The wrapper keeps the disposable so cancel() can release it later.
                request = new CalculatorObserver(d);
                request.addSubscription();
            }

            @Override
            public void onComplete() {
                // A stream that completes without any onNext notifies no listener.
                updating = false;
            }
        });
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners inside its callback without
     * breaking the loop.
     */
    private void notifyListeners(boolean success) {
        List<UpdateListener> tmpList = new ArrayList<>(listeners);
        for (UpdateListener listener : tmpList) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    private CalculatorObserver request;

    /**
     * Drops the request in flight, if any; no update is running after it.
     */
    public void cancel() {
        updating = false;
        if (request != null) {
            request.release();
            request = null;
        }
    }
}

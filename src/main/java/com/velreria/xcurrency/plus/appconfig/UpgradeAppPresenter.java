/*
 * Drives the upgrade check. fetchUpgradeInfo requests the config, stores the raw body through
 * AppConfigStore, and then tells the listener. The listener's handler can call showUpgradeDialog,
 * which parses that stored string and shows the prompt. One subscription and one dialog are held
 * at a time. release clears the listener, releases the fetch and cancels the dialog.
 */
package com.velreria.xcurrency.plus.appconfig;

import android.content.Context;

import retrofit2.Response;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.util.AppConfigStore;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;

public class UpgradeAppPresenter {
    /**
     * Replaced on each fetch, so only the newest request is tracked for release.
     */
    private UpgradeSubscription subscription;
    private UpgradeListener listener;
    private UpgradeAppDialog dialog;

    public void fetchUpgradeInfo() {
        new UpgradeAppRequest().requestUpgradeInfo().compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(new Observer<Response<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Drops the previous fetch's holder before tracking this one, so release only ever
                // handles the latest fetch.
                if (null != subscription) {
                    subscription.release();
                    subscription = null;
                }
                subscription = new UpgradeSubscription(d);
                subscription.addSubscription();
            }

            @Override
            public void onNext(Response<String> response) {
                if (null != response) {
                    // The store is written before the listener runs, which the dialog depends on
                    // when it reads AppConfigStore.
                    AppConfigStore.saveAppConfig(AppInitializer.getInstance().getContext(), response.body());
                    if (null != listener) {
                        listener.onUpgradeAvailable();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != listener) {
                    listener.onUpgradeFailed();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public void showUpgradeDialog(Context context, String key) {
        // Created once, and later calls reuse it with the context and key from the first call.
        if (null == dialog) {
            dialog = new UpgradeAppDialog(context, key);
        }

        boolean valid = dialog.loadUpgradeInfo();
        if (!dialog.isShowing() && valid) {
            dialog.show();
        }
    }

    public void release() {
        listener = null;
        if (null != subscription) {
            subscription.release();
            subscription = null;
        }

        if (null != dialog) {
            dialog.cancel();
        }
    }

    public interface UpgradeListener {
        void onUpgradeFailed();
        void onUpgradeAvailable();
    }
}

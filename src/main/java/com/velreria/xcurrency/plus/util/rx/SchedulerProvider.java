/*
 * getInstance lazily makes a single provider. io and its aliases hand out the RxJava I/O
 * scheduler, and mainThread and its aliases the Android main-thread scheduler. applySchedulers
 * packages the usual pairing for use with compose.
 */
package com.velreria.xcurrency.plus.util.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Process-wide source of the two schedulers the app uses: the I/O scheduler for work and the
 * Android main thread for results. The several names of each are the same scheduler.
 */
public class SchedulerProvider {

    private static SchedulerProvider instance;

    private SchedulerProvider() {
    }

    public static SchedulerProvider getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two first callers from each creating one.
        if (null == instance) {
            synchronized (SchedulerProvider.class) {
                if (null == instance) {
                    instance = new SchedulerProvider();
                }
            }
        }

        return instance;
    }

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler getIo() {
        return io();
    }

    public Scheduler background() {
        return io();
    }

    public Scheduler getScheduler() {
        return io();
    }

    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public Scheduler ui() {
        return mainThread();
    }

    public Scheduler getMain() {
        return mainThread();
    }

    /**
     * Subscribes on the I/O scheduler and delivers on the main thread.
     */
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn sets where the upstream work starts, and observeOn moves each
                // emission to the main thread so subscribers can touch views.
                return upstream.subscribeOn(io()).observeOn(mainThread());
            }
        };
    }
}

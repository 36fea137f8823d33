/* Stand-in for RxUtil2's RxLifecycle (not served): ends an Observable when its activity is destroyed. */
package com.xuexiang.rxutil2.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.ReplaySubject;

public final class RxLifecycle {
    private final ReplaySubject<Object> destroyed = ReplaySubject.createWithSize(1);

    private RxLifecycle(Activity activity) {
        if (activity.isDestroyed()) {
            destroyed.onNext(activity);
            return;
        }
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    destroyed.onNext(a);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    public static RxLifecycle with(Activity activity) {
        return new RxLifecycle(activity);
    }

    /** Completes the upstream (and so disposes it) when the activity is destroyed. */
    public <T> ObservableTransformer<T, T> bindToLifecycle() {
        return upstream -> upstream.takeUntil(destroyed);
    }
}

/* Stand-in for XHttp2's ProgressLoadingSubscriber (not served): an Rx observer that shows the given loader until the request ends. */
package com.xuexiang.xhttp2.subsciber;

import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.subsciber.impl.IProgressLoader;

import io.reactivex.observers.DisposableObserver;

public abstract class ProgressLoadingSubscriber<T> extends DisposableObserver<T> {
    private final IProgressLoader progressLoader;

    public ProgressLoadingSubscriber(IProgressLoader progressLoader) {
        this.progressLoader = progressLoader;
    }

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);

    @Override
    protected void onStart() {
        if (progressLoader != null) {
            progressLoader.showLoading();
        }
    }

    @Override
    public final void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Throwable e) {
            dispose();
            onError(e);
        }
    }

    @Override
    public final void onError(Throwable e) {
        dismiss();
        onError(ApiException.handle(e));
    }

    @Override
    public final void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (progressLoader != null) {
            progressLoader.dismissLoading();
        }
    }
}

/* Part of the XHttp2 stand-in (not served): hands a request's Rx events to the caller's CallBack. */
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

public final class CallBackObserver<T> extends DisposableObserver<T> {
    private final CallBack<T> callBack;

    public CallBackObserver(CallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onStart() {
        callBack.onStart();
    }

    @Override
    public void onNext(T t) {
        try {
            callBack.onSuccess(t);
        } catch (Throwable e) {
            dispose();
            fail(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        fail(e);
    }

    @Override
    public void onComplete() {
        try {
            callBack.onCompleted();
        } finally {
            callBack.onEnd();
        }
    }

    private void fail(Throwable e) {
        try {
            callBack.onError(ApiException.handle(e));
        } finally {
            callBack.onEnd();
        }
    }
}

/* Stand-in for XHttp2's ProgressLoadingCallBack (not served): shows the given loader while the request runs. */
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.subsciber.impl.IProgressLoader;

public abstract class ProgressLoadingCallBack<T> extends CallBack<T> {
    private final IProgressLoader progressLoader;

    public ProgressLoadingCallBack(IProgressLoader progressLoader) {
        this.progressLoader = progressLoader;
    }

    @Override
    public void onStart() {
        if (progressLoader != null) {
            progressLoader.showLoading();
        }
    }

    @Override
    void onEnd() {
        if (progressLoader != null) {
            progressLoader.dismissLoading();
        }
    }

    /** Callers may hand the error on with super.onError(e): the loader is already dismissed by onEnd. */
    @Override
    public void onError(ApiException e) {
    }
}

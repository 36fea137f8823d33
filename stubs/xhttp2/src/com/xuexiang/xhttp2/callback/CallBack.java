/* Stand-in for XHttp2's CallBack (not served): what a request tells its caller; T is the type the body is read into. */
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;

public abstract class CallBack<T> {
    public void onStart() {
    }

    public abstract void onSuccess(T response) throws Throwable;

    public abstract void onError(ApiException e);

    /** After a success, once onSuccess has returned. */
    public void onCompleted() {
    }

    /** After onCompleted or onError, whatever the caller overrode. */
    void onEnd() {
    }
}

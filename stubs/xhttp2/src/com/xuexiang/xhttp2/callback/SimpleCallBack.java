/* Stand-in for XHttp2's SimpleCallBack (not served): a CallBack with nothing of its own. */
package com.xuexiang.xhttp2.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
}

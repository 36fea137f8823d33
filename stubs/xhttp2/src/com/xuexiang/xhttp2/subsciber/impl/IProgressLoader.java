/* Stand-in for XHttp2's IProgressLoader (not served): a loading indicator a request shows and dismisses. */
package com.xuexiang.xhttp2.subsciber.impl;

public interface IProgressLoader {
    boolean isLoading();

    void updateMessage(String msg);

    void showLoading();

    void dismissLoading();
}

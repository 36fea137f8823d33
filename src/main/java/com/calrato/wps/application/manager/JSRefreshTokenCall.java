/*
 * Lets callers request a token refresh, answered through a completion handler, or a page reload.
 */
package com.calrato.wps.application.manager;

import com.calrato.wps.application.dsbridge.CompletionHandler;

public interface JSRefreshTokenCall {
    void refreshToken(CompletionHandler<String> completionHandler);

    void reLoadPage();
}

/* Stand-in for the WeCom app SDK lib_wwapi (com.tencent.wework.api), which no registry serves: the WeCom app is another program, not here. */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

/** Receives the WeCom app's answer to a message. */
public interface IWWAPIEventHandler {
    void handleResp(BaseMessage resp);
}

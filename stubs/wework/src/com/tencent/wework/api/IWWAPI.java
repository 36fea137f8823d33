/* Stand-in for the WeCom app SDK lib_wwapi (com.tencent.wework.api), which no registry serves: the WeCom app is another program, not here. */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean sendMessage(BaseMessage message);

    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}

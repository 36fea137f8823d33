/* Stand-in for the WeCom app SDK lib_wwapi (com.tencent.wework.api), which no registry serves: the WeCom app is another program, not here. */
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.BaseMessage;

public class WWAPIFactory {
    /** An API whose messages reach no WeCom app: sendMessage returns false and no answer ever comes. */
    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return true;
            }

            @Override
            public boolean sendMessage(BaseMessage message) {
                return false;
            }

            @Override
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                return false;
            }
        };
    }
}

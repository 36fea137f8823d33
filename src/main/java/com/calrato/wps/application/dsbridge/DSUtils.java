/*
 * Wraps a result code, optional message and data into JSData, serializes it with JsonUtil, and
 * returns it through a CompletionHandler.
 */
package com.calrato.wps.application.dsbridge;

import android.text.TextUtils;

import com.calrato.wps.application.entity.JSData;
import com.xuexiang.xutil.net.JsonUtil;

public class DSUtils {
    public static void dealResult(CompletionHandler<String> handler, int code, String message,Object result){
        JSData jsData = new JSData();
        jsData.setCode(code);
        // An empty or null message is not set, leaving JSData's own default in place.
        if (!TextUtils.isEmpty(message)){
            jsData.setMessage(message);
        }
        jsData.setData(result);
        // With a null handler the JSON is never built or sent.
        if (handler != null){
            handler.complete(JsonUtil.toJson(jsData));
        }
    }
}

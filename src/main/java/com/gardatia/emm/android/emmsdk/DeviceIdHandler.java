/*
 * Receives the reply Message for EmmSdkApi's asynchronous device-id request on the looper it was
 * built with. It expects msg.obj to be a Bundle carrying a "deviceId" string, passes that string
 * to the stored callback, and wraps the work in instrumentation hooks.
 */
package com.gardatia.emm.android.emmsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class DeviceIdHandler extends Handler {
    final EmmSdkApi.Callback callback;
    public transient NBSRunnableInspect nbsHandler = null;

    DeviceIdHandler(Looper looper, EmmSdkApi.Callback callback) {
        super(looper);
        this.nbsHandler = new NBSRunnableInspect();
        this.callback = callback;
    }

    @Override
    public void handleMessage(final Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        super.handleMessage(msg);
        // msg.what is ignored, so every message sent to this handler is treated as a device-id
        // reply.
        Bundle bundle = (Bundle) msg.obj;
        String deviceId = bundle.getString("deviceId");
        this.callback.onGetResult(deviceId);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

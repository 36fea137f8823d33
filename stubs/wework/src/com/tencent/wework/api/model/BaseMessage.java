/* Stand-in for the WeCom app SDK lib_wwapi (com.tencent.wework.api), which no registry serves: the WeCom app is another program, not here. */
package com.tencent.wework.api.model;

/** A message to or from the WeCom app, with the sending app's identity. */
public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}

/* Stand-in for the WeCom app SDK lib_wwapi (com.tencent.wework.api), which no registry serves: the WeCom app is another program, not here. */
package com.tencent.wework.api.model;

/** A set of forwarded conversations. */
public class WWMediaMergedConvs extends BaseMessage {
}

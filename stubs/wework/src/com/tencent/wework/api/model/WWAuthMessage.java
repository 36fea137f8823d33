/* Stand-in for the WeCom app SDK lib_wwapi (com.tencent.wework.api), which no registry serves: the WeCom app is another program, not here. */
package com.tencent.wework.api.model;

public class WWAuthMessage {
    /** Asks the WeCom app to sign the user in. */
    public static class Req extends BaseMessage {
        public String sch;
        public String state;
    }

    /** The sign-in answer: errCode 0 with the code, else a failure or cancel. */
    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
    }
}

/* Stand-in for the WeCom app SDK lib_wwapi (com.tencent.wework.api), which no registry serves: the WeCom app is another program, not here. */
package com.tencent.wework.api.model;

import java.io.File;

public class WWMediaFile extends BaseMessage {
    public String fileName;
    public String filePath;

    /** Whether the message names a file that exists. */
    public boolean checkArgs() {
        return filePath != null && new File(filePath).isFile();
    }
}

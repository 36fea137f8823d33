/* Stand-in for the Tencent LiteAV short-video SDK (com.tencent.ugc, com.tencent.rtmp.ui), which no registry serves here: its licence check stays in force and always refuses. */
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

/** The recorded parts of a video; as recording never starts, there are none. */
public class TXUGCPartsManager {
    public List<String> getPartsPathList() {
        return new ArrayList<>();
    }

    public void deleteAllParts() {
    }
}

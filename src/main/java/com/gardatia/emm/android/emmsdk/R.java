package com.gardatia.emm.android.emmsdk;

public final class R {
    private R() {
    }
}

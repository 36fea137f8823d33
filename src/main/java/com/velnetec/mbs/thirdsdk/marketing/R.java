package com.velnetec.mbs.thirdsdk.marketing;

public final class R {
    private R() {
    }
}

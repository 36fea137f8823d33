/*
 * What the crop screen reports: take the picture again, or the counted scan to show.
 */
package com.ixletra.fragment;

import com.ixletra.bean.ScanInfo;

public interface ScanCallback {
    void restartCamera();

    void resultScanInfo(ScanInfo scanInfo);
}

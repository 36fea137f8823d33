/*
 * Callback invoked once a detection check finds a suspect result.
 */
package com.media.runtime.check.protector;

public interface VirtualCheckCallback {
    /**
     * If the detection result is infected and callback
     */
    void findSuspect();
}

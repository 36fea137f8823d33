package com.calrato.wps.application.fragment_home_page.call;

/**
 * Lets a host ask a fragment for a time-gated refresh.
 */
public interface FragmentRefreshByTime {
    void refreshByTime();
}

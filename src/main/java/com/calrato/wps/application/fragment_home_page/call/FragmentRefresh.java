package com.calrato.wps.application.fragment_home_page.call;

import android.content.Intent;

/**
 * Lets a host reload a fragment and forward activity results.
 */
public interface FragmentRefresh {
    void refresh();
    void onActivityResultFragment(int requestCode, int resultCode, Intent data);
}

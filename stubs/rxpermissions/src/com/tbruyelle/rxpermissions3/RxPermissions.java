/* Stand-in for RxPermissions 0.12 for RxJava 3 (com.tbruyelle.rxpermissions3), which no registry serves: runtime permission requests as Observables. */
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;

/**
 * Asks for runtime permissions through the activity's own permission request (its ActivityResultRegistry) when
 * one is still missing, on subscription; the Observable gives one answer, then completes.
 */
public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /**
     * One Permission for all: granted when every one is; else shouldShowRequestPermissionRationale when the
     * system advises explaining any refused one (a refusal with "don't ask again" gives false).
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> {
            FragmentActivity host = activity != null ? activity : fragment.requireActivity();
            String name = TextUtils.join(", ", permissions);
            boolean missing = false;
            for (String permission : permissions) {
                missing |= ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED;
            }
            if (!missing) {
                emitter.onNext(new Permission(name, true, false));
                emitter.onComplete();
                return;
            }
            @SuppressWarnings("unchecked")
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = host.getActivityResultRegistry().register("rxpermissions3#" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                        launcher[0].unregister();
                        boolean granted = true, rationale = false;
                        for (String permission : permissions) {
                            if (!Boolean.TRUE.equals(result.get(permission))) {
                                granted = false;
                                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(host, permission);
                            }
                        }
                        emitter.onNext(new Permission(name, granted, rationale));
                        emitter.onComplete();
                    });
            launcher[0].launch(permissions);
        });
    }
}

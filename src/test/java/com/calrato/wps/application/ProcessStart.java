package com.calrato.wps.application;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The host's part at process start that Robolectric 4.18.1's runner leaves out: Android creates the
 * manifest's content providers as the app's process starts (androidx.startup's InitializationProvider
 * among them, which initializes WorkManager); the runner creates none. Robolectric's sandbox keeps
 * classes and their statics from one test to the next, where a process would start without them, so
 * what the providers set up in an earlier test is dropped first.
 */
public final class ProcessStart {
    private ProcessStart() {
    }

    /** Creates every provider of the manifest on this test's application, with its ProviderInfo. */
    public static void createProviders() throws Exception {
        dropProcessState();
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class));
        }
    }

    /** Drops androidx.startup's and WorkManager's process-wide instances (call after a test that created the providers). */
    public static void dropProcessState() throws Exception {
        drop(AppInitializer.class, "sInstance");
        drop(WorkManagerImpl.class, "sDefaultInstance");
        WorkManagerImpl.setDelegate(null);
    }

    private static void drop(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}

/*
 * Publishes the running Application in a static field for code that has no Context; getInstance
 * returns null until onCreate has run.
 */
package com.mivorio.dev230101.app331956;

import android.app.Application;

/**
 * The app's Application. Code that has no Context of its own (FileAssetProvider's messages,
 * DeviceCapabilities) reaches the app through getInstance().
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

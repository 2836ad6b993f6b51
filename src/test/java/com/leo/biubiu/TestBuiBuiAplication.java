/*
 * Replaces the app's application class in tests: it starts Backend once, when the class loads, and
 * gives the data directory disk figures before the real onCreate runs.
 */
package com.leo.biubiu;

import android.os.Environment;

import org.robolectric.shadows.ShadowStatFs;

/**
 * Robolectric creates this in place of the manifest's BuiBuiAplication (its "Test" prefix rule).
 * It does the host's part only: the backend stand-in is running and the data partition reports a
 * size, as a device's does; then the app's own onCreate runs.
 */
public class TestBuiBuiAplication extends BuiBuiAplication {

    static {
        Backend.start();
    }

    @Override
    public void onCreate() {
        // Sets 1000 blocks in all, with 500 free and 500 available, before super.onCreate() so the
        // app's own start-up reads these figures.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        super.onCreate();
    }
}

/*
 * Keeps the single Application instance reachable through get() and calls Session.clear() once at
 * each process start.
 */
package io.streamloan.streamloan;

import android.app.Application;

import prefs.Session;

public class App extends Application {
    private static App instance;

    /**
     * Returns null until onCreate has run.
     */
    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Session.clear();
    }
}

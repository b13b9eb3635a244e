/*
 * Application subclass that starts crash reporting through Fabric with Crashlytics, installs
 * ForegroundTracker, and holds the last word shared with screens, empty at start.
 */
package com.welvotra.game;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    private String lastWord = "";

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        ForegroundTracker.install(this);
    }

    public String getLastWord() {
        return lastWord;
    }

    public void setLastWord(String word) {
        this.lastWord = word;
    }
}

package com.obdalia.mapp1.imaproject;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application class; it hands its context to code that has none of its own.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}

package com.myapp.Cute.Heart.Wallpapers;

import android.app.Application;

/**
 * The app's Application. Classes without a Context of their own reach it through getInstance().
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

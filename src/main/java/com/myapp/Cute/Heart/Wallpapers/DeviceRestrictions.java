package com.myapp.Cute.Heart.Wallpapers;

import android.app.WallpaperManager;

/**
 * What the device or its user forbids this app to do.
 */
public final class DeviceRestrictions {
    private DeviceRestrictions() {
    }

    /** True where the device has no wallpaper or the user may not set one. */
    public static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}

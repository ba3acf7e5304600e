package com.myapp.Cute.Heart.Wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The ways the device offers to set a wallpaper besides WallpaperManager: a "set as" chooser
 * (ACTION_ATTACH_DATA for images) and, as a fallback, the system's wallpaper picker
 * (ACTION_SET_WALLPAPER).
 */
public final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /** True where some activity takes an image through ACTION_ATTACH_DATA (as startActivity would). */
    public static boolean prefersChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return !packageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** True where an activity answers ACTION_SET_WALLPAPER. */
    public static boolean hasFallbackHandler() {
        return null != packageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER),
                PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static void openFallbackHandler(Activity activity) {
        ActivityLauncher.start(activity, new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return AndromoApplication.getInstance().getPackageManager();
    }
}

package android.app.wallpaper;

/**
 * TEST SHIM, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in
 * its method signatures, and SDK 35's android-all lacks it, so WallpaperManager can't load there.
 * Nothing uses it; it only has to exist.
 */
public final class WallpaperDescription {
}

/*
 * Checks that DeviceRestrictions reacts to each of the two WallpaperManager switches on its own.
 * It then checks that a gallery launched while setting a wallpaper is forbidden offers only Share
 * on long press. When a set-wallpaper item is handed to that gallery anyway, it neither exports
 * the file nor starts an activity.
 */
package com.myapp.Cute.Heart.Wallpapers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWallpaperManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gallery97453 reads the restriction once, when its class loads. This class runs in a sandbox
 * (a process) of its own, set apart by its graphics mode, so that the gallery loads under the
 * restriction.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RestrictionTest {
    @Test
    public void whereWallpapersAreForbiddenNoneIsOfferedOrSet() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        // The shadow starts with wallpapers supported and setting allowed.
        assertFalse(DeviceRestrictions.isWallpaperDisabled());
        wallpapers.setIsWallpaperSupported(false);
        assertTrue(DeviceRestrictions.isWallpaperDisabled());
        // Support is turned back on so that the next check shows the allow switch alone is enough.
        wallpapers.setIsWallpaperSupported(true);
        wallpapers.setIsSetWallpaperAllowed(false);
        assertTrue(DeviceRestrictions.isWallpaperDisabled());

        // The permission is granted so that any refusal below comes from the restriction, not from
        // missing storage access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery97453 gallery = GalleryTest.launch();
        AlertDialog menu = WallpaperTest.longPress(gallery, 0);
        assertEquals(1, menu.getListView().getAdapter().getCount());
        // The single entry is the Share one, which is group 3 in the normal menu.
        assertEquals(3, WallpaperTest.item(menu, 0).getGroupId());

        // A hand-built item in group 1, the set-wallpaper group, reaches the handler even though
        // the menu did not offer it.
        RoboMenuItem setWallpaper = new RoboMenuItem(0);
        setWallpaper.setGroupId(1);
        gallery.onContextItemSelected(setWallpaper);
        assertFalse(WallpaperTest.exported("wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}

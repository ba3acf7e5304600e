/*
 * Tests the gallery's long-press menu and the set-wallpaper paths behind it. The static helpers,
 * which RestrictionTest and ShareTest also use, long-press a cell, read menu entries, pick one and
 * run the main looper, unwrap the intent inside a chooser, locate an exported file under the
 * public Pictures folder, and read an asset's bytes for comparison. The tests cover the menu's
 * entries and ids; exporting the photo and registering it with the media store before offering it
 * to a Set as chooser; an empty file name; the storage permission request with and without a
 * rationale; and the fallbacks when no chooser exists.
 */
package com.myapp.Cute.Heart.Wallpapers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperTest {
    /**
     * These are the results passed to onRequestPermissionsResult as the user's answer.
     */
    static final int DENIED = PackageManager.PERMISSION_DENIED;
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    /** Long-presses the thumbnail at position and returns the context menu's dialog. */
    static AlertDialog longPress(Gallery97453 gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // performLongClick returns true only when a listener handled the press, so this fails if
        // the cell has no long-press action.
        assertTrue(grid.getChildAt(position).performLongClick());
        // The latest dialog shown is the context menu; the cast fails if the menu is not a
        // framework AlertDialog.
        return (AlertDialog)ShadowDialog.getLatestDialog();
    }

    static MenuItem item(AlertDialog menu, int index) {
        // The menu list's adapter items are the MenuItems themselves, which gives access to their
        // group and item ids.
        return (MenuItem)menu.getListView().getAdapter().getItem(index);
    }

    /** Long-presses the thumbnail at position and picks the menu entry at index. */
    static void choose(Gallery97453 gallery, int position, int index) {
        ListView list = longPress(gallery, position).getListView();
        // The assertion fails if the list does not handle a click at that index.
        assertTrue(shadowOf(list).performItemClick(index));
        // Runs whatever the pick posted to the main thread before the caller inspects the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent inside the chooser that the activity started last, titled title. */
    static Intent chosen(Activity activity, String title) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static File exported(String name) {
        // Builds a path in the app's folder inside public Pictures; for example,
        // exported("wallpaper1.jpg") is Pictures/Cute Heart Wallpapers/wallpaper1.jpg.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Cute Heart Wallpapers/" + name);
    }

    static byte[] assetBytes(String path) throws Exception {
        // Reads the asset directly; exported and served bytes are compared against this.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void longPressMenuOffersWallpaperAndShareWithThePositionAsId() {
        AlertDialog menu = longPress(GalleryTest.launch(), 2);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals(2, menu.getListView().getAdapter().getCount());
        assertEquals("Set as wallpaper", item(menu, 0).getTitle().toString());
        // Group ids tell the actions apart (1 sets the wallpaper, 3 shares), while both items
        // carry the thumbnail position, here 2, as their item id.
        assertEquals(1, item(menu, 0).getGroupId());
        assertEquals("Share", item(menu, 1).getTitle().toString());
        assertEquals(3, item(menu, 1).getGroupId());
        assertEquals(2, item(menu, 0).getItemId());
        assertEquals(2, item(menu, 1).getItemId());
    }

    @Test
    public void grantedSetExportsThePhotoAndOffersItThroughSetAsChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery97453 gallery = GalleryTest.launch();
        // An empty cursor from the media-store query means the file has no row yet.
        RoboCursor noRow = new RoboCursor();
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noRow);
        choose(gallery, 1, 0);
        // The query's cursor must be closed even when it has no row.
        assertTrue(noRow.getCloseWasCalled());

        File file = exported("wallpaper.jpg");
        assertArrayEquals(assetBytes(GalleryTest.PHOTO_2), Files.readAllBytes(file.toPath()));
        // The first broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getAbsolutePath(), scan.getData().getPath());
        // The row inserted into the media store has the file's path in its DATA column.
        assertEquals(file.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent attach = chosen(gallery, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The Set as intent carries a media-store image URI: the external images URI followed by
        // an id.
        assertTrue(attach.getData().toString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        /* A row already in the media store is offered under its id */
        RoboCursor row = new RoboCursor();
        // One row whose _ID is 42 answers the next query.
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media._ID));
        row.setResults(new Object[][]{{42}});
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The second export is written to wallpaper1.jpg, beside the wallpaper.jpg written above.
        choose(gallery, 0, 0);
        assertArrayEquals(assetBytes(GalleryTest.PHOTO_1),
                Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
        // The chooser gets the existing row's URI, which is the images URI followed by /42.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42",
                chosen(gallery, "Set as").getData().toString());
        assertTrue(row.getCloseWasCalled());
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherExportedNorOffered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery97453 gallery = GalleryTest.launch();
        Resources res = gallery.getResources();
        // Replacing AppCompatActivity's Resources field makes getResources() return the wrapper
        // below, so the gallery reads the altered array.
        Field resources = AppCompatActivity.class.getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(gallery, new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] entries = super.getStringArray(id);
                // Entry 1 becomes empty, so the second cell's actions get an empty file name.
                if (id == R.array.Gallery97453_photo_files) {
                    entries[1] = new String(); // as read from a resource, not the "" literal
                }
                return entries;
            }
        });
        // Entry 0 of cell 1 sets the wallpaper and entry 1 shares; neither may act on the empty
        // name.
        choose(gallery, 1, 0);
        choose(gallery, 1, 1);
        // With an empty name the asset path ends at the gallery_0 folder, so a file of that name
        // must not appear.
        assertFalse(exported("gallery_0").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionOnlyAGrantedRequestSetsTheWallpaper() throws Exception {
        Gallery97453 gallery = GalleryTest.launch();
        // Without a grant the pick requests the storage permission with request code 2 instead of
        // exporting.
        choose(gallery, 1, 0);
        ShadowActivity.PermissionsRequest direct = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, direct.requestCode);
        // Clearing earlier starts means the null check below sees only what follows the denial.
        shadowOf(gallery).clearNextStartedActivities();
        gallery.onRequestPermissionsResult(2,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{DENIED});
        assertFalse(exported("wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        /* With a rationale to show: Cancel drops the request, OK makes it */
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // With a rationale due, the pick first shows a support-library dialog and makes no request
        // yet.
        choose(gallery, 2, 0);
        android.support.v7.app.AlertDialog rationale =
                (android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog();
        assertEquals("Saving the photo needs access to your storage", ((android.widget.TextView)
                rationale.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel made no new request, so the last recorded request is still the first one.
        assertSame(direct, shadowOf(gallery).getLastRequestedPermission());
        choose(gallery, 2, 0);
        ((android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK makes a new request that uses the same code, 2.
        assertNotSame(direct, shadowOf(gallery).getLastRequestedPermission());
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

        // The grant is set on the app as well as reported in the result below.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(2,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{GRANTED});
        // The pending request came from position 2, so the granted result exports PHOTO_3.
        assertArrayEquals(assetBytes(GalleryTest.PHOTO_3), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
    }

    @Test
    public void withoutChooserThePickerOpensElseWallpaperManagerSetsItAndOneToastFollows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an unresolved intent throws. No activity answers
        // ATTACH_DATA or SET_WALLPAPER yet, so the first pick goes to WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery97453 gallery = GalleryTest.launch();
        choose(gallery, 1, 0);
        // WallpaperManager now holds a system wallpaper bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts are sent, yet only one toast may follow.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        // A SET_WALLPAPER filter with the default category lets resolveActivity with
        // MATCH_DEFAULT_ONLY find the picker. ATTACH_DATA still has no handler, so the next pick
        // opens the picker.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        choose(gallery, 0, 0);
        // The next start is the picker's SET_WALLPAPER intent.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}

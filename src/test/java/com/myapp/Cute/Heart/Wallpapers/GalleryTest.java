/*
 * Robolectric tests of the gallery and detail screens on a 360dp by 640dp xhdpi screen, which is
 * 720 by 1280 px at density 2. launch() starts the launcher activity as a launcher would.
 * awaitDrawable() pumps the main looper while the cache's worker thread decodes. A @Before step
 * empties the ImageCache singleton so that each test starts with no cached images. The tests cover
 * the grid's layout, the tag check on image delivery, and the path from a tap to the detail screen
 * and back through Up.
 */
package com.myapp.Cute.Heart.Wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest {
    static final String PHOTO_1 = "Gallery97453/gallery_0/heart_1.jpg";
    static final String PHOTO_2 = "Gallery97453/gallery_0/heart_2.jpg";
    static final String PHOTO_3 = "Gallery97453/gallery_0/heart_3.jpg";

    /** Starts the launcher activity from the package manager's launch intent. */
    static Gallery97453 launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails the test if the manifest's launch intent points at another activity, so every test
        // that uses launch() starts the real entry screen.
        assertEquals(Gallery97453.class.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity and makes it visible, so its views are
        // measured and laid out before the test reads them.
        return Robolectric.buildActivity(Gallery97453.class, intent).setup().get();
    }

    /** Runs the main looper until the view shows a drawable, for up to five seconds. */
    static BitmapDrawable awaitDrawable(ImageView view) throws InterruptedException {
        // 100 tries of 50 ms each make the five seconds. The sleep lets the worker thread finish
        // decoding, and idle() then runs the delivery it posted. A view that never gets a drawable
        // yields null here rather than a failure.
        for (int i = 0; i < 100 && null == view.getDrawable(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (BitmapDrawable)view.getDrawable();
    }

    /** A new process has an empty image cache. */
    @Before
    public void emptyImageCache() throws Exception {
        // The static field survives between tests in the same sandbox; once it is null,
        // getInstance builds a new cache with no entries and a new executor.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void launcherOpensGalleryWithTitleAndOneSquareCellPerEntry() throws Exception {
        Gallery97453 gallery = launch();
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        assertEquals("Cute Heart Wallpapers", toolbar.getTitle().toString());
        assertNull("the launcher has no Up", toolbar.getNavigationIcon());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        /* 720 px wide: columns of 240 px, three of them */
        assertEquals(3, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
        // Four cells are laid out: one full row of three and one more cell.
        assertEquals(4, grid.getChildCount());
        ImageView first = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Each cell is as wide as its column, 720 / 3 = 240 px, and just as tall.
        assertEquals(240, first.getLayoutParams().width);
        assertEquals(240, first.getLayoutParams().height);
        assertNotNull(awaitDrawable(first));
    }

    @Test
    public void thumbnailArrivesOnlyOnViewStillTaggedWithItsKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageCache cache = ImageCache.getInstance(context);
        ImageView kept = new ImageView(context);
        ImageView rebound = new ImageView(context);
        kept.setTag(PHOTO_1);
        rebound.setTag(PHOTO_1);
        // Both requests miss the empty cache, so each returns null and queues work. The single
        // worker thread decodes PHOTO_1 once and posts two deliveries.
        assertNull(cache.getDrawable(PHOTO_1, new ThumbnailRequest(kept, PHOTO_1)));
        assertNull(cache.getDrawable(PHOTO_1, new ThumbnailRequest(rebound, PHOTO_1)));
        // Retagging after the request mimics a recycled cell bound to another photo; its delivery
        // must then be skipped.
        rebound.setTag(PHOTO_2);

        BitmapDrawable loaded = awaitDrawable(kept);
        assertNotNull(loaded);
        assertNull(rebound.getDrawable());
        assertEquals(240, loaded.getBitmap().getWidth());
        // A null request is acceptable here because a cache hit returns before the request is
        // touched.
        assertSame(loaded, cache.getDrawable(PHOTO_1, null));
    }

    @Test
    public void tapOpensDetailOfThatPhotoAndUpReturnsToGallery() throws Exception {
        Gallery97453 gallery = launch();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Cell 1 is the second photo, so the detail screen must show PHOTO_2.
        grid.getChildAt(1).performClick();

        Intent detailIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery97453_Content.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(1, detailIntent.getIntExtra("index_position", -1));
        Gallery97453_Content detail = Robolectric.buildActivity(Gallery97453_Content.class, detailIntent)
                .setup().get();
        BitmapDrawable shown = awaitDrawable(detail.findViewById(R.id.photo));
        // The very object cached under PHOTO_2, the key the thumbnails use too, is what the detail
        // screen shows.
        assertSame(ImageCache.getInstance(detail).getDrawable(PHOTO_2, null), shown);

        assertNotNull(((Toolbar)detail.findViewById(R.id.toolbar)).getNavigationIcon());
        // A menu item with android.R.id.home is what the toolbar's Up press delivers;
        // onOptionsItemSelected turns it into a start of the parent with CLEAR_TOP, followed by
        // finish().
        MenuItem up = new RoboMenuItem(android.R.id.home);
        detail.onOptionsItemSelected(up);
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(Gallery97453.class.getName(), back.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TOP is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(true, detail.isFinishing());
    }
}

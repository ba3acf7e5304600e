/*
 * Starts whichever activity the launch intent names, looking it up by class name so it follows the
 * manifest. It waits for the thumbnails, draws the decor view into an ARGB_8888 bitmap, saves that
 * as a PNG and prints a summary. Native graphics mode lets the Canvas drawing produce real pixels.
 */
package com.myapp.Cute.Heart.Wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a launcher would, draws the first screen to
 * target/screen.png and prints its title and thumbnail count. Run by the README's start command;
 * not part of the test run, and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException at once if the launch target is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        RecyclerView grid = activity.findViewById(R.id.recycler);

        /* Thumbnails load off the main thread; wait up to five seconds for them */
        for (int i = 0; i < 100 && countShown(grid) < grid.getChildCount(); i++) {
            // The sleep lets the worker thread decode, and idle() runs the deliveries it posted;
            // the loop ends early once every laid-out cell has a drawable.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The bitmap takes the laid-out decor view's size; a view with zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + screen.getName());
        System.out.println("Toolbar title: " + ((Toolbar)activity.findViewById(R.id.toolbar)).getTitle());
        // The first count covers only laid-out cells that have a drawable; the second is the
        // adapter's total, which may include cells off screen.
        System.out.println("Thumbnails shown: " + countShown(grid) + " of " + grid.getAdapter().getItemCount());
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /**
     * Each cell must contain a thumbnail view, since the count reads one from every child without
     * a null check.
     */
    private static int countShown(RecyclerView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            if (null != thumbnail.getDrawable()) {
                shown++;
            }
        }
        return shown;
    }
}

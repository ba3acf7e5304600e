/*
 * Shows one photo full-size on a detail screen. onCreate lets the base class set the layout and
 * toolbar, then takes the file name at the intent's position and asks the shared ImageCache for it
 * under the same asset path the gallery's thumbnails use. A cached drawable is set at once.
 * Otherwise the cache decodes the photo off the main thread and sets it on the view later,
 * provided the view's tag still holds that path.
 */
package com.myapp.Cute.Heart.Wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one gallery photo, the entry of R.array.Gallery97453_photo_files at the "index_position"
 * extra, under the toolbar; Up leads back to the gallery.
 */
public class Gallery97453_Content extends AndromoActivity {
    /**
     * The helper has no fields, so every instance of this screen can share one.
     */
    private static AndromoActivity.ParentNavigation navigationHelper = new AndromoActivity.ParentNavigation();

    protected ImageView photoView;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery97453_Content_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // isReachable does not read the style argument; the answer depends only on findParent
        // finding a class name other than this screen's.
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery97453_Content_activity_title);

        photoView = findViewById(R.id.photo);
        String[] photoPaths = getResources().getStringArray(R.array.Gallery97453_photo_files);
        // A missing extra gives position 0; an index outside the array leaves the view empty
        // instead of throwing.
        int position = getIntent().getIntExtra("index_position", 0);
        if (null != photoView && position >= 0 && position < photoPaths.length) {
            /* The same key as the gallery's thumbnails, so a photo already decoded shows at once */
            String imageResource = "Gallery97453/gallery_0/" + photoPaths[position];
            // The tag must be set before the request, because delivery compares it with the key;
            // without it the loaded photo would never be shown.
            photoView.setTag(imageResource);
            BitmapDrawable imageDrawable = ImageCache.getInstance(this)
                    .getDrawable(imageResource, new ThumbnailRequest(photoView, imageResource));
            if (null != imageDrawable) {
                photoView.setImageDrawable(imageDrawable);
            }
        }
    }
}

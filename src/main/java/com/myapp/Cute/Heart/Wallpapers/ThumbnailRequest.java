package com.myapp.Cute.Heart.Wallpapers;

import android.widget.ImageView;

/**
 * The view that waits for the image of a key. The image is set only while the view's tag still
 * equals the key.
 */
public class ThumbnailRequest {
    final ImageView imageView;
    final String key;

    public ThumbnailRequest(ImageView imageView, String key) {
        this.imageView = imageView;
        this.key = key;
    }
}

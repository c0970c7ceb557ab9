package com.lantalix.sdk.images;

import android.widget.ImageView;

/**
 * Loads the image at a URL into a view.
 */
public interface ImageLoader {
    void load(String url, ImageView target);
}

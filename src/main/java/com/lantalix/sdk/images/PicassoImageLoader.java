package com.lantalix.sdk.images;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads images with Picasso, which fetches and caches them.
 */
public class PicassoImageLoader implements ImageLoader {
    @Override
    public void load(String url, ImageView target) {
        Picasso.get().load(url).into(target);
    }
}

package com.lantalix.sdk.images;

/**
 * Has no methods, so an implementation has nothing to provide.
 */
public interface ImageLoader {
}

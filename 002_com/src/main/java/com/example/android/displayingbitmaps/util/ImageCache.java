package com.example.android.displayingbitmaps.util;

/**
 * Bitmap cache of the decoder's signature. The app keeps no such cache and passes null.
 */
public class ImageCache {
}

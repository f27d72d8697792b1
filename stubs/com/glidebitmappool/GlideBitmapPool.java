/*
 * Stand-in for GlideBitmapPool (com.glidebitmappool), which no registry serves: it hands on to the
 * bitmap pool of Glide 3.7.0 and makes a new bitmap when the pool has none of that size.
 */
package com.glidebitmappool;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public class GlideBitmapPool {

    private static final LruBitmapPool POOL = new LruBitmapPool(4 * 1024 * 1024);

    public static Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = POOL.get(width, height, config);
        return bitmap != null ? bitmap : Bitmap.createBitmap(width, height, config);
    }
}

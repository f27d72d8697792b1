/*
 * Stand-in for GlideBitmapPool's factory (com.glidebitmappool), which no registry serves: decodes
 * a resource into a bitmap.
 */
package com.glidebitmappool;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GlideBitmapFactory {

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }
}

/*
 * Image sticker snapshot: LocalSticker holds the transform, and the image is held as an in-memory
 * bitmap or, once ArtProject has saved it, as a file path.
 */
package evlanex.r4ve.model.com.hidan.fileio;

import android.graphics.Bitmap;

public class ImageLocalSticker extends LocalSticker {

    private String mBitmapPath;

    private Bitmap mBitmap;

    public ImageLocalSticker(Bitmap bitmap,
                             float transitionX,
                             float transitionY,
                             float scaleX,
                             float scaleY,
                             float rotation,
                             float alpha,
                             boolean isLocked) {
        super(transitionX, transitionY, scaleX, scaleY, rotation, alpha, isLocked, LocalSticker.TYPE_STICKER);
        this.mBitmap = bitmap;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    /**
     * ArtProject calls this after writing the PNG, so the stored object carries the path;
     * loadAllStickers later restores a decoded bitmap through setBitmap.
     */
    public void setBitmapPath(String bitmapPath) {
        // we need to hold only one "state"
        this.mBitmap = null;

        this.mBitmapPath = bitmapPath;
    }

    public String getBitmapPath() {
        return mBitmapPath;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}

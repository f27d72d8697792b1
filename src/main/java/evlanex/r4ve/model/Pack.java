/*
 * Base type for sticker packs. It holds the name, type, size and thumbnail file name, and maps the
 * integer type to the asset subfolder used in every pack path. Subclasses supply the sticker
 * bitmaps. The base class loads the thumbnail from assets, trying a @2x PNG first and then a JPG.
 */
package evlanex.r4ve.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import evlanex.r4ve.helpers.AssetsHelper;

public abstract class Pack {
    /**
     * Type codes that select both the asset subfolder and the list a pack is kept in; there is no
     * code 3.
     */
    public static final int PACK_TYPE_USUAL_STICKERS = 0;
    public static final int PACK_TYPE_BACKGROUND_STICKERS = 1;
    public static final int PACK_TYPE_TEXT_STICKERS = 2;
    public static final int PACK_TYPE_LENSES = 4;

    private String mPackName;
    private int mPackSize;
    private int mPackType;

    @Nullable
    private String mThumbnailFileName;

    public Pack(String packName, int packType, @Nullable String thumbnailFileName, int packSize) {
        mPackName = packName;
        mPackType = packType;
        mPackSize = packSize;
        mThumbnailFileName = thumbnailFileName;
    }

    public String getPackName() {
        return mPackName;
    }

    public int getPackSize() {
        return mPackSize;
    }

    /**
     * Package-private, so subclasses in this package can set the real size after construction; a
     * negative size is ignored and the old value stays.
     */
    void setPackSize(int size) {
        if (size >= 0) {
            mPackSize = size;
        }
    }

    @Nullable
    public abstract List<Bitmap> getStickers();

    /**
     * Returns the empty string for any code without a constant, such as 3.
     */
    public static String packTypeToString(int packType) {
        String result = "";

        switch (packType) {
            case PACK_TYPE_USUAL_STICKERS:
                result = "stickers";
                break;
            case PACK_TYPE_BACKGROUND_STICKERS:
                result = "backgrounds";
                break;
            case PACK_TYPE_TEXT_STICKERS:
                result = "texts";
                break;
            case PACK_TYPE_LENSES:
                result = "lenses";
                break;
        }

        return result;
    }

    @Nullable
    public Bitmap getThumbnail() {
        Bitmap result = null;
        String thumbnailPath = "packs/" + packTypeToString(mPackType) + "/" + mThumbnailFileName + "@2x.png";
        InputStream inputStream = null;

        try {
            inputStream = AssetsHelper.with(null).getAssets().open(thumbnailPath);
            result = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            // No @2x png thumbnail, fall back to jpg
            try {
                thumbnailPath = "packs/" + packTypeToString(mPackType) + "/" + mThumbnailFileName + ".jpg";
                inputStream = AssetsHelper.with(null).getAssets().open(thumbnailPath);
                result = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e1) {
            }
        } catch (NullPointerException e) {
            // no thumbnail available
        } finally {
            // Closes whichever of the two streams was opened, ignoring any failure to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    @Nullable
    public DrawableCustomObject getDrawableObject() {
        return null;
    }

    public int getPackType() {
        return mPackType;
    }

    @Override
    public String toString() {
        return "Pack name = " + getPackName() + "; packSize = " + getPackSize() + " packType = " + packTypeToString(mPackType) + " thumbnailFileName = " + mThumbnailFileName;
    }
}

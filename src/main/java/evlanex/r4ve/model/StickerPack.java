/*
 * Holds a sticker pack in memory: its name, version, info text, sticker bitmaps and an optional
 * thumbnail.
 */
package evlanex.r4ve.model;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;

public class StickerPack {

    private String mPackName;
    private String mPackVersion;
    private String mAdditionalInfo;
    private int mPackSize;

    private LinkedList<String> mStickersFilePaths;
    private ArrayList<Bitmap> mStickers;

    @Nullable
    private Bitmap mThumbnail;

    @Override
    public String toString() {
        return "Pack: " + mPackName + " Size: " + mPackSize + " Info: " + mAdditionalInfo;
    }

    public StickerPack(String packName, int packType, String packVersion, String additionalInfo,
                       ArrayList<Bitmap> stickersList, @Nullable Bitmap thumbnail) {
        mPackName = packName;
        mPackVersion = packVersion;
        mAdditionalInfo = additionalInfo;
        // A null list becomes an empty one. Otherwise the caller's list is kept and shared, not
        // copied, and the size is its count at this point.
        mStickers = (stickersList != null) ? stickersList : new ArrayList<>();
        mPackSize = ( stickersList != null) ? stickersList.size() : 0;
        mThumbnail = thumbnail;
    }

    public String getPackName() {
        return mPackName;
    }

    public String getPackVersion() {
        return mPackVersion;
    }

    public String getAdditionalInfo() {
        return mAdditionalInfo;
    }

    public int getPackSize() {
        return mPackSize;
    }

    public ArrayList<Bitmap> getStickers() {
        return mStickers;
    }

    /**
     * An out-of-range position falls back to the last sticker: with 3 stickers, position 7 or -1
     * gives index 2, and an empty pack gives null.
     */
    public Bitmap getStickerAt(int pos) {
        return (pos >= 0 && pos < mStickers.size()) ? mStickers.get(pos) :
                (mStickers.size() > 0) ? mStickers.get(mStickers.size() - 1) : null;
    }

    /**
     * Skips a bitmap already in the list by equals, and leaves the stored pack size unchanged.
     */
    public void addSticker(Bitmap s) {
        if (mStickers.indexOf(s) == -1) {
            mStickers.add(s);
        }
    }

    @Nullable
    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(@Nullable Bitmap thumbnail) {
        mThumbnail = thumbnail;
    }
}

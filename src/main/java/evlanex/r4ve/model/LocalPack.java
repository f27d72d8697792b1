/*
 * Describes a sticker pack bundled in the app assets. The constructor builds the folder path from
 * the pack type and local file name, lists that asset folder once, and sets the pack size from the
 * number of files listed. getStickers later turns each listed name into a full asset path and
 * loads the bitmaps through the assets helper.
 */
package evlanex.r4ve.model;

import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.List;

import evlanex.r4ve.helpers.AssetsHelper;

public class LocalPack extends Pack{

    private String mStickersFileNames[];
    private String mFolderPath;
    private String mLocalFileName;
    private int mPrice;
    private boolean isLocked;

    public LocalPack(String packName, int packType, String thumbnailFileName, String localFileName, int price, boolean isLocked) {
        super(packName, packType, thumbnailFileName, 0); // packSize = 0 here for now

        mLocalFileName = localFileName;
        mPrice = price;
        this.isLocked = isLocked;

        // For a background pack named x this gives packs/backgrounds/x, and a type code with no
        // name gives packs//x.
        mFolderPath = "packs/" + Pack.packTypeToString(packType) + "/" + mLocalFileName;
        mStickersFileNames = AssetsHelper.with(null).getListOfFilesInDirPath(mFolderPath);

        // A null listing leaves the size at the 0 passed to super.
        if (mStickersFileNames != null) {
            // Set real pack size
            setPackSize(mStickersFileNames.length);
        }
    }

    @Override
    public List<Bitmap> getStickers() {
        // A pack whose directory listing failed has no stickers.
        if (mStickersFileNames == null) return new LinkedList<>();
        String[] paths = new String[mStickersFileNames.length];
        int count = 0;

        for (String str : mStickersFileNames)  {
            paths[count++] = mFolderPath + "/" + str;
        }

        return AssetsHelper.with(null).loadImagesFromPaths(paths);
    }

    @Override
    public String toString() {
        return super.toString() + " localFileName = " + mLocalFileName + " isLocked = " + isLocked + "\n";
    }
}

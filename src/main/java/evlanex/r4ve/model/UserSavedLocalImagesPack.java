package evlanex.r4ve.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Hardcoded local package with previously saved stickers by user
 */
public class UserSavedLocalImagesPack extends Pack {

    private String[] mImagePaths;

    private String mFolderPath;

    /**
     * @param packName       - unused, the pack is always named "My Stickers"
     * @param packSize       - total number of images in pack
     * @param folderPath     - path to folder
     * @param imagePaths     - image file names inside the folder
     */
    public UserSavedLocalImagesPack(String packName, int packSize, String folderPath, String[] imagePaths) {
        // Name, sticker pack type and thumbnail are fixed here; packName is ignored.
        super("My Stickers", PACK_TYPE_USUAL_STICKERS, "GroupSaved", packSize);

        // Sized by packSize, so imagePaths must not be longer than packSize. Slots beyond
        // imagePaths.length stay null.
        mImagePaths = new String[packSize];

        mFolderPath = folderPath + "/";

        for (int i = 0; i < imagePaths.length; i++) {
            mImagePaths[i] = mFolderPath + imagePaths[i];
        }
    }

    /**
     * Load all images from disk
     */
    @Nullable
    @Override
    public List<Bitmap> getStickers() {
        List<Bitmap> bitmaps = new ArrayList<>(getPackSize());

        for (String path : mImagePaths) {
            // Files that fail to decode are dropped, so the list can be shorter than
            // getPackSize().
            Bitmap currentBitmap = BitmapFactory.decodeFile(path);

            if (currentBitmap != null) {
                bitmaps.add(currentBitmap);
            }
        }

        return bitmaps;
    }
}

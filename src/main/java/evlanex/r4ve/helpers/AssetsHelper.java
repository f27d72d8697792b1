/*
 * Keeps one shared AssetManager taken from the first non-null Context passed to with(), and uses
 * it to list asset folders and decode asset files into Bitmaps. Callers go through with(context)
 * first, then call the list or load methods on the returned instance. The manager stays cached
 * across all callers until unregister() clears it, after which the next with() call with a Context
 * picks up a new one. Read failures end up as null or skipped entries, not as thrown IOExceptions.
 */
package evlanex.r4ve.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper Singleton class for getting android asset manager, reading files from path,
 * loading images from path etc.
 */
public class AssetsHelper {

    /**
     * Asset-relative folder paths, so they can be passed straight to AssetManager.list or open;
     * the stickers path resolves to "packs/stickers/".
     */
    public static final String PACKS_BASE_FOLDER_PATH = "packs/";
    public static final String PACKS_STICKERS_FOLDER_PATH = PACKS_BASE_FOLDER_PATH + "stickers/";

    private static final AssetsHelper ourInstance = new AssetsHelper();

    private AssetManager mAssetManager = null;

    /**
     * A Context is only read while no manager is cached, so later calls with a different Context
     * return the same instance unchanged; a null Context leaves the state as it is.
     */
    public static AssetsHelper with(Context context) {
        if (ourInstance.mAssetManager == null && context != null) {
            ourInstance.mAssetManager = context.getAssets();
        }

        return ourInstance;
    }

    @Nullable
    public AssetManager getAssets() {
        return mAssetManager;
    }

    @Nullable
    public String[] getListOfFilesInDirPath(String dirPath) {
        String[] files = null;
        try {
            files = mAssetManager.list(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return files;
    }

    /**
     * Returns null if the asset cannot be opened or BitmapFactory cannot decode it; the stream is
     * closed in finally and any close failure is ignored.
     */
    private Bitmap loadImageFromPath(@NonNull String path) {
        Bitmap bitmap = null;

        InputStream is = null;
        try {
            is = mAssetManager.open(path);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }


    /**
     * Loads bitmap images from paths
     *
     * @param paths that point to different files. If one fails to load, it will be skipped
     * @return images from input paths
     */
    public List<Bitmap> loadImagesFromPaths(@NonNull String[] paths) {
        // Result keeps input order minus skipped entries, e.g. ["a.png", "", "b.png"] with b.png
        // unreadable yields a one-element list holding a.png.
        LinkedList<Bitmap> imgs = new LinkedList<Bitmap>();
        Bitmap bitmap = null;
        for (String s : paths) {
            if (s == null || s.length() == 0) continue;
            bitmap = null;
            try {
                InputStream is = mAssetManager.open(s);
                bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                imgs.add(bitmap);
            }
        }
        return imgs;
    }

    /**
     * Drops the cached manager so the next with() call with a non-null Context can set a fresh
     * one.
     */
    public void unregister() {
        mAssetManager = null;
    }

}

/*
 * Holds one saved art project: its id, title, canvas size, its background, lens and thumbnail
 * bitmaps, and a list of sticker snapshots that addSticker builds from live views.
 * serializeProject writes the sticker, background and lens bitmaps as PNG files into a folder
 * named by the id under the app's external data path and records their paths. deserializeProject
 * decodes those files back into bitmaps. LocalProjectsSerializer calls serializeProject before
 * Paper stores the object and deserializeProject after reading it. mStickerFilePaths is a separate
 * list, set and read only through its accessors.
 */
package evlanex.r4ve.model.com.hidan.fileio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import evlanex.r4ve.model.StickerImgView;
import evlanex.r4ve.model.TextStickerView;

/**
 * Model class that wraps various aspects of user's art work project.
 * Purpose of it is to store everything on disk for later reading
 */
public class ArtProject implements Serializable {

    private static String DEBUG_TAG = ArtProject.class.getSimpleName();

    public static int CURRENT_ART_WORK_ID = -2;

    private final int mId;

    private final String mTitle;

    private final String mFilePath;

    /**
     * Not final because loadBackgroundImage replaces it with the bitmap decoded from disk.
     */
    private Bitmap mBackgroundBitmap;

    /**
     * Set by saveBackgroundLocally; it stays null if the background was never stored or storing
     * failed, and then deserializeProject skips the background.
     */
    private String mBackgroundImagePath;

    private String mLensImagePath;

    private final Bitmap mThumbnailBitmap;

    private Bitmap mLensBitmap;

    private LinkedList<String> mStickerFilePaths = new LinkedList<>();

    /**
     * Kept in insertion order, which also fixes the sticker file numbering in saveStickersLocally.
     */
    private LinkedList<LocalSticker> mLocalStickers = new LinkedList<>();

    private final int mCanvasSize;

    public ArtProject(int id,
                      String title,
                      String filePath,
                      Bitmap backgroundImg,
                      Bitmap thumbnailBitmap,
                      Bitmap lensBitmap,
                      int canvasSize) {
        this.mId = id;
        this.mTitle = title;
        this.mFilePath = filePath;
        this.mBackgroundBitmap = backgroundImg;
        this.mThumbnailBitmap = thumbnailBitmap;
        this.mLensBitmap = lensBitmap;
        this.mCanvasSize = canvasSize;
    }

    /**
     * Takes the view's bitmap and its transform as they are at call time; later changes to the
     * view do not reach the snapshot.
     */
    public void addSticker(StickerImgView sticker) {
        LocalSticker localSticker = new ImageLocalSticker(
                sticker.getBitmap(),
                sticker.getTranslationX(),
                sticker.getTranslationY(),
                sticker.getScaleX(),
                sticker.getScaleY(),
                sticker.getRotation(),
                sticker.getAlpha(),
                sticker.isLocked()
        );
        mLocalStickers.add(localSticker);
    }

    /**
     * Text size is taken in sp through TextStickerView.getTextSize.
     */
    public void addSticker(TextStickerView sticker) {
        LocalSticker localSticker = new TextLocalSticker(
                sticker.getText(),
                sticker.getTextID(),
                sticker.getTextSize(),
                sticker.getTranslationX(),
                sticker.getTranslationY(),
                sticker.getScaleX(),
                sticker.getScaleY(),
                sticker.getRotation(),
                sticker.getAlpha(),
                sticker.isLocked()
        );
        mLocalStickers.add(localSticker);
    }

    // serialize all images into external storage
    public void serializeProject(Context context) {
        // Stickers go first because saveStickersLocally empties the project folder; writing the
        // background or lens before it would delete those files. With no stickers the folder is
        // not emptied.
        if (mLocalStickers.size() > 0) {
            saveStickersLocally(context);
        }
        if (mBackgroundBitmap != null) {
            saveBackgroundLocally(context);
        }
        if (mLensBitmap != null) {
            saveLensLocally(context);
        }
    }

    /**
     * Each image is decoded only when a path was recorded, so a project saved without a background
     * or lens keeps those fields as read.
     */
    public void deserializeProject(Context context) {
        loadAllStickers(context);
        if (mBackgroundImagePath != null) {
            loadBackgroundImage(context);
        }
        if (mLensImagePath != null) {
            loadLensImage(context);
        }
    }

    /**
     * File names number each sticker position: for the list [image, text, image] the files are
     * sticker_0 and sticker_2. An image that fails to store keeps its bitmap and gets no path, and
     * the next image reuses its number.
     */
    private void saveStickersLocally(Context context) {
        clearFolder(context);

        int counter = 0;
        for (LocalSticker sticker : mLocalStickers) {
            if (sticker.getType() == LocalSticker.TYPE_STICKER) {
                ImageLocalSticker imgSticker = (ImageLocalSticker) sticker;

                String fileName = "sticker_" + counter;
                String path = storeImage(imgSticker.getBitmap(), fileName, context);
                if (path != null) {
                    imgSticker.setBitmapPath(path);

                    counter++;
                }
            } else {
                counter++;
            }
        }
    }

    private void saveBackgroundLocally(Context context) {
        String fileName = "background_img";
        mBackgroundImagePath = storeImage(mBackgroundBitmap, fileName, context);
    }

    private void saveLensLocally(Context context) {
        String fileName = "lens_img";
        mLensImagePath = storeImage(mLensBitmap, fileName, context);
    }

    private void loadAllStickers(Context context) {
        for (LocalSticker sticker : mLocalStickers) {
            if (sticker.getType() == LocalSticker.TYPE_STICKER) {
                ImageLocalSticker imageLocalSticker = (ImageLocalSticker) sticker;
                String path = imageLocalSticker.getBitmapPath();
                // A sticker whose image could not be stored has no path. It, and a file that
                // fails to decode, leave the sticker's bitmap unchanged.
                Bitmap bitmap = path != null ? loadBitmap(context, path) : null;
                if (bitmap != null) {
                    imageLocalSticker.setBitmap(bitmap);
                }
            }
        }
    }

    private void loadBackgroundImage(Context context) {
        mBackgroundBitmap = loadBitmap(context, mBackgroundImagePath);
    }

    private void loadLensImage(Context context) {
        mLensBitmap = loadBitmap(context, mLensImagePath);
    }

    /**
     * Returns the absolute path of the written PNG, or null for a null bitmap or name, or when
     * opening or writing the file throws.
     */
    private String storeImage(Bitmap image, String fileName, Context context) {
        String imagePath = null;
        if (image == null || fileName == null) {
            return imagePath;
        }

        File pictureFile = getOutputMediaFile(context, fileName);
        if (pictureFile == null) {
            Log.d(DEBUG_TAG,
                    "Error creating media file, check storage permissions: ");
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // PNG is lossless, so the quality argument 100 has no effect.
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d(DEBUG_TAG, "File not found: " + e.getMessage());
                return imagePath;
            } catch (IOException e) {
                Log.d(DEBUG_TAG, "Error accessing file: " + e.getMessage());
                return imagePath;
            }
            imagePath = pictureFile.getAbsolutePath();
        }

        return imagePath;
    }

    /**
     * Builds root/id/name.png, so id 7 with lens_img gives .../Files/projects/7/lens_img.png. If
     * the folder cannot be created, a toast is shown and the file is still returned, leaving any
     * write failure to storeImage.
     */
    private File getOutputMediaFile(Context context, String fileName) {
        File mediaStorageDir = new File(getRootFolderPath(context) + mId + File.separator);

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
              Toast.makeText(context, "Error creating a file!", Toast.LENGTH_SHORT).show();
            }
        }

        String imageName = fileName + ".png";
        return new File(mediaStorageDir.getPath() + File.separator + imageName);
    }

    /**
     * The folder name reuses LocalProjectsSerializer.PROJECTS_KEY, the same name as the Paper
     * book.
     */
    private String getRootFolderPath(Context context) {
        return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/Files/" + LocalProjectsSerializer.PROJECTS_KEY +
                File.separator;
    }

    /**
     * Deletes the plain files directly inside the project folder, including the background and
     * lens images; File.delete does not remove non-empty subfolders.
     */
    private void clearFolder(Context context) {
        File dir = new File(getRootFolderPath(context) + mId + File.separator);
        if (dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                new File(dir, aChildren).delete();
            }
        }
    }

    /**
     * Requests ARGB_8888 decoding; returns null when the file cannot be opened, since
     * FileNotFoundException is an IOException, or when decoding fails.
     */
    private Bitmap loadBitmap(Context context, String filePath) {
        Bitmap bitmap = null;
        File fileWithPath = new File(filePath);

        // best quality
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            FileInputStream in = new FileInputStream(fileWithPath);
            bitmap = BitmapFactory.decodeStream(in, null, bfOptions);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Replaces the contents in place, so a list obtained earlier from getStickerFilePaths sees the
     * new paths.
     */
    public void setStickerFilePaths(List<String> filePaths) {
        mStickerFilePaths.clear();
        mStickerFilePaths.addAll(filePaths);
    }

    /**
     * Returns the live list, not a copy; adding or removing entries changes what serializeProject
     * saves.
     */
    public LinkedList<LocalSticker> getStickers() {
        return mLocalStickers;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public Bitmap getBackgroundBitmap() {
        return mBackgroundBitmap;
    }

    public Bitmap getLensBitmap() {
        return mLensBitmap;
    }

    public Bitmap getThumbnailBitmap() {
        return mThumbnailBitmap;
    }

    public int getCanvasSize() {
        return mCanvasSize;
    }

    public LinkedList<String> getStickerFilePaths() {
        return mStickerFilePaths;
    }
}

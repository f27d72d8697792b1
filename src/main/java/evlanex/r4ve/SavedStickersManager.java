package evlanex.r4ve;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Locale;

import evlanex.r4ve.helpers.Utils;

/**
 * The stickers a user saved from the eraser, kept as PNG files in one folder. The "My Stickers"
 * pack lists them.
 */
public class SavedStickersManager {

    private static final String FILE_PREFIX = "saved_sticker_";
    private static final String FILE_SUFFIX = ".png";

    private final File mFolder;

    public SavedStickersManager(File folder) {
        mFolder = folder;
    }

    public String getFolderPath() {
        return mFolder.getAbsolutePath();
    }

    /** The names of the saved stickers in the folder, oldest name first. */
    public String[] getListOfFiles() {
        String[] names = mFolder.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(FILE_PREFIX) && name.endsWith(FILE_SUFFIX);
            }
        });
        if (names == null) return new String[0];
        Arrays.sort(names);
        return names;
    }

    /** A name that no saved sticker has yet. */
    public String getFileNameForNextFile() {
        int number = getListOfFiles().length;
        String name;
        do {
            name = FILE_PREFIX + String.format(Locale.US, "%04d", number++) + FILE_SUFFIX;
        } while (new File(mFolder, name).exists());
        return name;
    }

    public boolean saveImageToFile(String fileName, Bitmap bitmap) {
        return Utils.getInstance().saveBitmapToFile(bitmap, new File(mFolder, fileName), null);
    }
}

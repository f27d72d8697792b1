/*
 * A Pack that keeps only the base pack data; it has no bitmaps, so getStickers returns null.
 */
package evlanex.r4ve.model;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.util.List;

public class TextsPack extends Pack {

    TextsPack(String packName, int packType, @Nullable String thumbnailFileName, int packSize) {
        super(packName, packType, thumbnailFileName, packSize);
    }

    // does not need this method
    @Nullable
    @Override
    public List<Bitmap> getStickers() {
        return null;
    }
}

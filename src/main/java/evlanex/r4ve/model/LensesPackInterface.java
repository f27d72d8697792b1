/*
 * A contract for an indexed set of lens bitmaps with optional titles; onExit releases what was
 * loaded.
 */
package evlanex.r4ve.model;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

public interface LensesPackInterface {
    int getNumberOfItems();

    Bitmap getItemAt(int index);

    @Nullable
    String getTitleForItemAt(int index);

    void onExit();
}

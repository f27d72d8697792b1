/*
 * Supplies five lens overlays by index, each with a title. Index 0 is "None" with a null bitmap.
 * The bitmaps are decoded the first time getItemAt is called. onExit recycles them and resets the
 * list, so a later getItemAt decodes them again. mTitles and mLenses share the same indexes.
 */
package evlanex.r4ve.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

import evlanex.r4ve.R;

public class LensesDrawableRepository implements LensesPackInterface {

    private Context mContext;
    private List<Bitmap> mLenses;
    private boolean mIsLoaded;

    private final List<String> mTitles = Arrays.asList(
            "None",
            "VHS",
            "NOISE",
            "NET",
            "PINK"
    );

    public LensesDrawableRepository(Context context) {
        mContext = context;
        // The list starts with five nulls, so getNumberOfItems reports 5 before anything is
        // decoded.
        mLenses = Arrays.asList(null, null, null, null, null);
    }

    private void loadLenses() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side. For example, a 2000x1000 image decodes to 1000x500,
        // a quarter of the pixels.
        options.inSampleSize = 2;

        Resources res = mContext.getResources();
        mLenses = Arrays.asList(
                null,
                BitmapFactory.decodeResource(res, R.drawable.lens_1_vhs, options),
                BitmapFactory.decodeResource(res, R.drawable.lens_2_noise, options),
                BitmapFactory.decodeResource(res, R.drawable.lens_3_net, options),
                BitmapFactory.decodeResource(res, R.drawable.lens_4_pink, options)
        );
        mIsLoaded = true;
    }


    @Override
    public int getNumberOfItems() {
        return mLenses.size();
    }

    @Override
    public Bitmap getItemAt(int index) {
        if (!mIsLoaded) {
            loadLenses();
        }
        // An index outside 0 to 4 throws IndexOutOfBoundsException.
        return mLenses.get(index);
    }

    @Nullable
    @Override
    public String getTitleForItemAt(int index) {
        return mTitles.get(index);
    }

    @Override
    public void onExit() {
        if (mIsLoaded) {
            // Bitmaps that were handed out earlier by getItemAt become recycled here and must no
            // longer be drawn.
            for (Bitmap bmp : mLenses) {
                if (bmp != null)
                    bmp.recycle();
            }
            // The list is reset to five nulls, so the item count stays 5 after exit.
            mLenses = Arrays.asList(null, null, null, null, null);
        }
        mIsLoaded = false;
    }
}

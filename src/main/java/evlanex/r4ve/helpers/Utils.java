package evlanex.r4ve.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helper singleton for views, sizes and bitmap files.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    private static final Utils ourInstance = new Utils();

    public static Utils getInstance() {
        return ourInstance;
    }

    private Utils() {
    }

    /**
     * Grows the touchable area of the view by extraPx on every side, through its parent's touch
     * delegate. Posted, because the hit rect is known only after layout.
     */
    public static void enlargeHitAreaForView(final View view, final int extraPx) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.inset(-extraPx, -extraPx);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * Tints the button's background white while it is pressed. The click still fires.
     */
    public static void applyWhiteColorFilterOnTouchForButton(Button button) {
        tintWhileTouched(button, button.getBackground());
    }

    /**
     * Tints the button's image white while it is pressed. The click still fires.
     */
    public static void applyWhiteColorFilterOnTouchForButton(ImageButton button) {
        tintWhileTouched(button, button.getDrawable());
    }

    @SuppressLint("ClickableViewAccessibility")
    private static void tintWhileTouched(View view, final Drawable drawable) {
        if (drawable == null) return;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        drawable.clearColorFilter();
                        break;
                }
                v.invalidate();
                return false;
            }
        });
    }

    /**
     * The text view's size in sp: its pixel size divided by the scaled density.
     */
    public static float convertPXtoSPfromTextView(TextView textView, Context context) {
        return textView.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Writes the bitmap as a PNG into the app's private files under fileName and returns that
     * name, which openFileInput reads; null when writing fails.
     */
    public static String createImageFromBitmap(Context context, Bitmap bitmap, String fileName) {
        try {
            OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "Could not write " + fileName, e);
            return null;
        }
    }

    /**
     * The display density, the factor from dp to pixels.
     */
    public float scale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * A new empty PNG file in the app's cache folder, or null.
     */
    public File createTmpImageFileForBitmap(Context context) {
        try {
            return File.createTempFile("r4ve_", ".png", context.getCacheDir());
        } catch (IOException e) {
            Log.e(TAG, "Could not create a temporary file", e);
            return null;
        }
    }

    public boolean saveBitmapToFile(Bitmap bitmap, File file, Context context) {
        if (bitmap == null) return false;
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return result;
        } catch (IOException e) {
            Log.e(TAG, "Could not save the bitmap to " + file, e);
            return false;
        }
    }
}

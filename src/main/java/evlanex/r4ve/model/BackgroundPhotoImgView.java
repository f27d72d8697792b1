/*
 * An image view for the background photo that also acts as a DrawableCustomObject. The interface's
 * translation, rotation, scale, alpha and matrix methods come from the inherited View and
 * ImageView methods. It refuses touch listeners, draws no border and returns null from makeCopy.
 * It gives a bitmap only when its drawable is a BitmapDrawable. The lock flag is only stored and
 * read back.
 */
package evlanex.r4ve.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundPhotoImgView extends AppCompatImageView implements DrawableCustomObject {

    private boolean isLocked = false;

    public BackgroundPhotoImgView(Context context) {
        super(context);
    }

    public BackgroundPhotoImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundPhotoImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Any listener passed in is replaced with null, so this method never attaches a touch
        // listener.
        super.setOnTouchListener(null);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showBorder(boolean show, boolean forceDrawRightAway) {

    }

    @Nullable
    @Override
    public Bitmap getBitmap() {
        // Any other drawable type, or no drawable at all, gives null.
        return (getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null);
    }

    @Override
    public DrawableCustomObject makeCopy() {
        // Copying is not supported; callers get null.
        return null;
    }

    @Override
    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }
}

/*
 * The common contract for objects placed on the editing canvas: access to the backing View, a
 * border toggle, a bitmap, copying and a lock flag. The transform, alpha and matrix methods share
 * their signatures with View and ImageView, so a subclass of those satisfies them through
 * inherited methods.
 */
package evlanex.r4ve.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

public interface DrawableCustomObject {

    View getView();

    void showBorder(boolean show, boolean forceDrawRightAway);

    Bitmap getBitmap();

    DrawableCustomObject makeCopy();

    void setTranslationX(float x);

    void setTranslationY(float y);

    void setRotation(float rotation);

    void setAlpha(float alpha);

    float getAlpha();

    void setScaleX(float scaleX);

    void setScaleY(float scaleY);

    Matrix getMatrix();

    Matrix getImageMatrix();

    void setImageBitmap(Bitmap bitmap);

    void setLocked(boolean locked);

    boolean isLocked();
}

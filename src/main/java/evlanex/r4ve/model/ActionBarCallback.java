/*
 * The events ActionsBarDataSource sends after it acts on the selected object, each carrying that
 * object. Copy and reflect pass both the source and the new object.
 */
package evlanex.r4ve.model;

public interface ActionBarCallback {
    void didFlipView(DrawableCustomObject drawableCustomObject);

    void didRemoveView(DrawableCustomObject drawableCustomObject);

    /**
     * At this point copyDrawable is already the active object in ActionsBarDataSource.
     */
    void didCopyView(DrawableCustomObject originalDrawable, DrawableCustomObject copyDrawable);

    void didReflectView(DrawableCustomObject originalDrawable, DrawableCustomObject reflectedDrawable);

    void didMoveViewUp(DrawableCustomObject drawableCustomObject);

    void didMoveViewDown(DrawableCustomObject drawableCustomObject);

    void didLockOrUnlockView(DrawableCustomObject drawableCustomObject);

    void didPerformEraserOnView(DrawableCustomObject drawableCustomObject);

    void didPressOnThumbnail(DrawableCustomObject drawableCustomObject);
}

/*
 * Binds the action bar's twelve child views into its fields, and clears them again later. The
 * constructor looks up each view by id under the source view and casts it to the field's type.
 * unbind nulls the same twelve fields and can succeed only once per binding object.
 */
package evlanex.r4ve;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StickerActionBarViewContainer_ViewBinding implements Unbinder {
  private StickerActionBarViewContainer target;

  @UiThread
  public StickerActionBarViewContainer_ViewBinding(StickerActionBarViewContainer target) {
    // The view binds its own children, so it serves both as the target and as the root that is
    // searched for the ids.
    this(target, target);
  }

  @UiThread
  public StickerActionBarViewContainer_ViewBinding(StickerActionBarViewContainer target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has another type; the
    // quoted field name is used in that error message.
    target.mSwipeDownChevron = Utils.findRequiredViewAsType(source, R.id.actionsContainerSwipeDownChevron, "field 'mSwipeDownChevron'", ImageView.class);
    target.mRowWithButtons = Utils.findRequiredViewAsType(source, R.id.linearRowWithActionButtons, "field 'mRowWithButtons'", LinearLayout.class);
    target.mMoveLayerUpButton = Utils.findRequiredViewAsType(source, R.id.moveLayerFrontButton, "field 'mMoveLayerUpButton'", Button.class);
    target.mMoveLayerDownButton = Utils.findRequiredViewAsType(source, R.id.moveLayerBehindButton, "field 'mMoveLayerDownButton'", Button.class);
    target.mCopyViewButton = Utils.findRequiredViewAsType(source, R.id.copyImageButton, "field 'mCopyViewButton'", Button.class);
    target.mEraserButton = Utils.findRequiredViewAsType(source, R.id.eraserButton, "field 'mEraserButton'", Button.class);
    target.mFlipViewButton = Utils.findRequiredViewAsType(source, R.id.flipButton, "field 'mFlipViewButton'", Button.class);
    target.mReflectViewButton = Utils.findRequiredViewAsType(source, R.id.reflectButton, "field 'mReflectViewButton'", Button.class);
    target.mAlphaImgSeekBar = Utils.findRequiredViewAsType(source, R.id.alphaImgSeekBar, "field 'mAlphaImgSeekBar'", SeekBar.class);
    target.mRemoveButton = Utils.findRequiredViewAsType(source, R.id.removeButton, "field 'mRemoveButton'", Button.class);
    target.mLockButton = Utils.findRequiredViewAsType(source, R.id.lockStickerButton, "field 'mLockButton'", Button.class);
    target.mThumbnailView = Utils.findRequiredViewAsType(source, R.id.iv_action_bar_thumbnail, "field 'mThumbnailView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerActionBarViewContainer target = this.target;
    // A second call throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first marks this binding as used up before the fields are nulled.
    this.target = null;

    // After this, any method of the bar that touches these fields, such as resetViews or the swipe
    // handlers, would find null.
    target.mSwipeDownChevron = null;
    target.mRowWithButtons = null;
    target.mMoveLayerUpButton = null;
    target.mMoveLayerDownButton = null;
    target.mCopyViewButton = null;
    target.mEraserButton = null;
    target.mFlipViewButton = null;
    target.mReflectViewButton = null;
    target.mAlphaImgSeekBar = null;
    target.mRemoveButton = null;
    target.mLockButton = null;
    target.mThumbnailView = null;
  }
}

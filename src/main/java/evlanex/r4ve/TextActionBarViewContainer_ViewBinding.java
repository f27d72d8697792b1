/*
 * Assigns each @BindView field of TextActionBarViewContainer from the view tree and clears them
 * again on unbind. Every lookup goes through findRequiredViewAsType, which takes the field name as
 * its description argument.
 */
package evlanex.r4ve;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TextActionBarViewContainer_ViewBinding implements Unbinder {
  private TextActionBarViewContainer target;

  @UiThread
  public TextActionBarViewContainer_ViewBinding(TextActionBarViewContainer target) {
    // The container searches its own children, so the view is both target and source.
    this(target, target);
  }

  @UiThread
  public TextActionBarViewContainer_ViewBinding(TextActionBarViewContainer target, View source) {
    this.target = target;

    target.mMoveBehindLayerButton = Utils.findRequiredViewAsType(source, R.id.text_moveLayerBehindButton, "field 'mMoveBehindLayerButton'", Button.class);
    target.mMoveFrontLayerButton = Utils.findRequiredViewAsType(source, R.id.text_moveLayerFrontButton, "field 'mMoveFrontLayerButton'", Button.class);
    target.mCopyTextButton = Utils.findRequiredViewAsType(source, R.id.text_copyImageButton, "field 'mCopyTextButton'", Button.class);
    target.mLockTextButton = Utils.findRequiredViewAsType(source, R.id.text_lockButton, "field 'mLockTextButton'", Button.class);
    target.mRemoveTextButton = Utils.findRequiredViewAsType(source, R.id.text_removeButton, "field 'mRemoveTextButton'", Button.class);
    target.mTextAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.slider_text_action_bar_alpha, "field 'mTextAlphaSeekBar'", SeekBar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText_text_action_bar_TextForSticker, "field 'mEditText'", EditText.class);
    target.mCollapseContainerButton = Utils.findRequiredViewAsType(source, R.id.text_action_bar_collapse_button, "field 'mCollapseContainerButton'", ImageButton.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.text_close_container_button, "field 'mCloseButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextActionBarViewContainer target = this.target;
    // A second unbind fails here instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so this binding no longer holds the container.
    this.target = null;

    // All nine bound fields are nulled. Clicking a button after this makes its listener
    // dereference a null field.
    target.mMoveBehindLayerButton = null;
    target.mMoveFrontLayerButton = null;
    target.mCopyTextButton = null;
    target.mLockTextButton = null;
    target.mRemoveTextButton = null;
    target.mTextAlphaSeekBar = null;
    target.mEditText = null;
    target.mCollapseContainerButton = null;
    target.mCloseButton = null;
  }
}

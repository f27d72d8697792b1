/*
 * Fills the container's four view fields from a source view by id and type, and clears them again
 * on unbind. The one-argument constructor uses the container itself as the source.
 */
package evlanex.r4ve;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActionBarContainer_ViewBinding implements Unbinder {
  private ActionBarContainer target;

  @UiThread
  public ActionBarContainer_ViewBinding(ActionBarContainer target) {
    this(target, target);
  }

  @UiThread
  public ActionBarContainer_ViewBinding(ActionBarContainer target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with this id is missing or has another type, so the
    // layout must contain all four.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.packs_stickers_view_container_title, "field 'mTitle'", TextView.class);
    target.mGoBackButton = Utils.findRequiredViewAsType(source, R.id.goBackToPacksButton, "field 'mGoBackButton'", ImageButton.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.close_view_container_button, "field 'mCloseButton'", ImageButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvStickers_Packs, "field 'mRecyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ActionBarContainer target = this.target;
    // The target is cleared before its fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mGoBackButton = null;
    target.mCloseButton = null;
    target.mRecyclerView = null;
  }
}

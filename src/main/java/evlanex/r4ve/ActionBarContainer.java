/*
 * Presents one RecyclerView that switches between an options list, sticker packs and the stickers
 * of one pack, text packs and lenses, and keeps a back button's visibility and click action in
 * step with the list shown. ButterKnife binds the views in onFinishInflate, and initialize then
 * builds the options adapter and the two back actions. The packs, texts and lenses adapters come
 * in through setters and must be set before the matching show or inflate call. From a pack's
 * stickers, back returns to all packs at the remembered pack position. From the packs, back
 * returns to the options.
 */
package evlanex.r4ve;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import evlanex.r4ve.adapters.LensItemsAdapter;
import evlanex.r4ve.adapters.OptionsItemsAdapter;
import evlanex.r4ve.adapters.StickersPacksItemsAdapter;
import evlanex.r4ve.adapters.TextsPacksItemsAdapter;
import evlanex.r4ve.helpers.TextManager;
import evlanex.r4ve.helpers.Utils;
import evlanex.r4ve.model.Pack;
import evlanex.r4ve.model.StickerImgView;
import evlanex.r4ve.model.TextsPack;

@SuppressWarnings("WeakerAccess")
public class ActionBarContainer extends ConstraintLayout {

    /**
     * State codes for updateBackButtonImageForState.
     */
    private static final int PresenterStateOptions = 0;
    private static final int PresenterStatePacks = 1;
    private static final int PresenterStateStickers = 2;

    /**
     * Every mode shares this one list, so the adapter set last decides what getPacksDataSource
     * casts and what closeContainer sees.
     */
    @BindView(R.id.rvStickers_Packs)
    RecyclerView mRecyclerView;

    @BindView(R.id.packs_stickers_view_container_title)
    TextView mTitle;

    @BindView(R.id.goBackToPacksButton)
    ImageButton mGoBackButton;

    @BindView(R.id.close_view_container_button)
    ImageButton mCloseButton;

    private OptionsItemsAdapter mOptionsAdapter;
    /**
     * Only setPacksAdapter assigns this, so it always holds a StickersPacksItemsAdapter or null,
     * which lets getPacksDataSource cast it.
     */
    private RecyclerView.Adapter mPacksAdapter;
    private TextsPacksItemsAdapter mTextsAdapter;

    /**
     * The back button's listener is swapped between these two: this one is active while packs are
     * listed, and the other while a pack's stickers are open.
     */
    private View.OnClickListener mActionWhenOptionsPresented;
    private View.OnClickListener mActionWhenPackIsOpen;

    /**
     * Index of the pack last opened, clamped to zero or more; showAllPacks scrolls back to it.
     */
    private int mPacksLastPosition;
    private FirebaseAnalytics mFirebaseAnalytics;

    private LensItemsAdapter mLensAdapter;

    public ActionBarContainer(Context context) {
        super(context);
    }

    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first because initialize uses mGoBackButton, which is null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        initialize();
    }

    private void initialize() {
        mGoBackButton.invalidate();

        // Create default actions
        mActionWhenPackIsOpen = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllPacks();
            }
        };

        mOptionsAdapter = new OptionsItemsAdapter(getContext());

        mActionWhenOptionsPresented = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        };

        // Until a pack is opened, back leads to the options list.
        mGoBackButton.setOnClickListener(mActionWhenOptionsPresented);
        Utils.applyWhiteColorFilterOnTouchForButton(mGoBackButton);
    }

    /**
     * Any value other than the three state codes leaves the visibility unchanged.
     */
    private void updateBackButtonImageForState(int state) {
        switch (state) {
            case PresenterStateOptions:
                mGoBackButton.setVisibility(INVISIBLE);
                break;
            case PresenterStatePacks:
            case PresenterStateStickers:
                mGoBackButton.setVisibility(VISIBLE);
                break;
        }
    }

    public void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics;
    }

    public void closeContainer() {
        // Runs the listener given to setActionForBackButton, if any, before the list is detached.
        mCloseButton.performClick();
        // Only the packs adapter has onHide, so any other current adapter is skipped. The list lets
        // go of the rows first: the thumbnails they show are recycled while the panel slides away.
        if (mRecyclerView.getAdapter() instanceof StickersPacksItemsAdapter) {
            StickersPacksItemsAdapter packsAdapter = getPacksDataSource();
            mRecyclerView.setAdapter(null);
            packsAdapter.onHide();
        }
    }

    /**
     * The listener goes on the close button, not the back button; the back button's actions are
     * swapped only inside this class.
     */
    public void setActionForBackButton(OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }

    public void showChildViews(boolean show, boolean shouldInvalidateViews) {
        // The back button shows only while the panel is shown and a pack's stickers are open; the
        // cast expects the packs adapter to be current.
        showBackButton((show && getPacksDataSource().isShowingStickers()), false);
        mRecyclerView.setVisibility((!show) ? GONE : VISIBLE);

        if (shouldInvalidateViews) invalidate();
    }

    public void showBackButton(boolean show, boolean shouldInvalidateView) {
        // GONE drops the button from layout, unlike the INVISIBLE used for the options state,
        // which keeps its space.
        mGoBackButton.setVisibility((show) ? VISIBLE : GONE);
        if (shouldInvalidateView) mGoBackButton.invalidate();
    }

    @SuppressWarnings("unchecked")
    public StickersPacksItemsAdapter getPacksDataSource() {
        // Returns null when no adapter is attached.
        return (StickersPacksItemsAdapter) mRecyclerView.getAdapter();
    }

    public void inflateContainerWithTexts(ArrayList<TextsPack> dataSource) {
        mRecyclerView.setAdapter(mTextsAdapter);
        // The packs shown come from TextManager on each call, so mTextsAdapter must already be set
        // through setTextsPacksAdapter.
        mTextsAdapter.setPacks(TextManager.getTextGroups(getContext()));
        updateBackButtonImageForState(PresenterStatePacks);
        // The edge glow shows only when the list is longer than the view.
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS);

        // Notify adapter
        mTextsAdapter.notifyDataSetChanged();

        // Redraw & layout
        invalidate();
    }

    public void inflateContainerWithLenses(ArrayList<StickerImgView> dataSource) {
        // Shows whatever data the lens adapter already holds; no data is passed to it here.
        mRecyclerView.setAdapter(mLensAdapter);
        updateBackButtonImageForState(PresenterStatePacks);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS);

        // Notify adapter
        mLensAdapter.notifyDataSetChanged();

        // Redraw & layout
        invalidate();
    }

    public void inflateContainerWithPacks(ArrayList<Pack> dataSource) {
        mRecyclerView.setAdapter(mPacksAdapter);
        // The adapter is attached first so the cast in getPacksDataSource sees the packs adapter.
        getPacksDataSource().setPacks(dataSource);
        updateBackButtonImageForState(PresenterStatePacks);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS);

        // Notify adapter
        getPacksDataSource().notifyDataSetChanged();

        // Redraw & layout
        invalidate();
    }

    private void logOpenPackEvent(String name) {
        // Without an analytics instance, opening a pack is not logged and nothing fails.
        if (mFirebaseAnalytics == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("pack_name", name);
        mFirebaseAnalytics.logEvent("open_pack", bundle);
    }

    public void showStickersFromPackAt(int position) {
        mRecyclerView.setAdapter(mPacksAdapter);

        // The position is saved before the list switches to stickers; a negative value is stored
        // as 0, but the lookup for logging below still uses the raw value, so it must be a valid
        // pack index.
        setPacksLastPosition(position);
        getPacksDataSource().showStickersFromPackAt(position);
        // A pack's stickers always open at the top, whatever the packs list was scrolled to.
        mRecyclerView.scrollToPosition(0);
        updateBackButtonImageForState(PresenterStateStickers);
        mGoBackButton.setOnClickListener(mActionWhenPackIsOpen);

        // Log
        logOpenPackEvent(getPacksDataSource().getStickerPacks().get(position).getPackName());

        // Invalidate view
        invalidate();
    }

    public void showAllPacks() {
        mRecyclerView.setAdapter(mPacksAdapter);

        getPacksDataSource().showAllPacks();
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS);
        invalidate();
        // Scrolling comes after the adapter switches back to packs, so the saved index refers to a
        // pack row. For example, opening pack 5 and then going back returns to row 5.
        mRecyclerView.scrollToPosition(getPacksLastPosition());
        updateBackButtonImageForState(PresenterStatePacks);
        mGoBackButton.setOnClickListener(mActionWhenOptionsPresented);
    }

    public void showOptions() {
        mRecyclerView.setAdapter(mOptionsAdapter);
        // The options list never shows the overscroll glow.
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        updateBackButtonImageForState(PresenterStateOptions);
        // A pack left open without back must not keep its back action for the texts or lenses.
        mGoBackButton.setOnClickListener(mActionWhenOptionsPresented);
    }

    public void setTextsPacksAdapter(TextsPacksItemsAdapter adapter) {
        this.mTextsAdapter = adapter;
    }

    public void setPacksAdapter(StickersPacksItemsAdapter adapter) {
        this.mPacksAdapter = adapter;
        // Attaching it at once makes the packs the first list shown.
        this.mRecyclerView.setAdapter(mPacksAdapter);
    }

    public void setOnOptionClickListener(OptionsItemsAdapter.OnOptionItemListener listener) {
        // mOptionsAdapter exists only after onFinishInflate, so this must be called after
        // inflation.
        this.mOptionsAdapter.setOnOptionClickListener(listener);
    }

    public int getPacksLastPosition() {
        return mPacksLastPosition;
    }

    public void setPacksLastPosition(int packsLastPosition) {
        // For example, -1 is stored as 0 so that scrollToPosition never gets a negative index.
        this.mPacksLastPosition = (packsLastPosition < 0) ? 0 : packsLastPosition;
    }

    public void setLensPackAdapter(LensItemsAdapter lensItemsAdapter) {
        this.mLensAdapter = lensItemsAdapter;
    }
}

/*
 * Drives one list that shows either all sticker packs or the stickers of one chosen pack,
 * switching modes through showStickersFromPackAt and showAllPacks. The mode flag, the selected
 * pack and two bitmap lists are shared by getItemCount, onBindViewHolder and the holders' tap
 * handling, so what a row means depends on the mode at bind and at tap time. Leaving sticker mode
 * recycles the sticker bitmaps and loads pack thumbnails into a cache, which onHide recycles. Taps
 * go to the sticker listener in sticker mode and otherwise to the pack listener.
 */
package evlanex.r4ve.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import evlanex.r4ve.R;
import evlanex.r4ve.model.Pack;

public class StickersPacksItemsAdapter extends RecyclerView.Adapter<StickersPacksItemsAdapter.ViewHolder> {

    /**
     * May be null until setPacks is called; getItemCount then reports zero and no thumbnails are
     * loaded.
     */
    private ArrayList<Pack> mStickerPacks;
    private OnItemClickListener mPackTapListener = null;
    private OnItemClickListener mStickerTapListener = null;
    private Context mContext;
    private Pack mSelectedStickerPack = null;
    /**
     * True exactly when mSelectedStickerPack is non-null, because setSelectedStickerPack sets both
     * together.
     */
    private boolean mIsShowingStickers = false;

    private static int DEFAULT_CAPACITY = 32;
    /**
     * Pack thumbnails in the same order as mStickerPacks, so index i belongs to pack i.
     */
    private List<Bitmap> mThumbnails = new ArrayList<>(DEFAULT_CAPACITY);
    private List<Bitmap> mStickers = new ArrayList<>(DEFAULT_CAPACITY / 2);

    public StickersPacksItemsAdapter(Context context) {
        this(context, null);
    }

    public StickersPacksItemsAdapter(Context context, ArrayList<Pack> stickerPacks) {
        mContext = context;
        mStickerPacks = stickerPacks;
    }

    private Context getContext() {
        return mContext;
    }

    public interface OnItemClickListener {
        void onPackItemTap(Pack stickerPack, RecyclerView.ViewHolder viewHolder, int position, Bitmap bitmap);
    }

    public void setOnPackClickListener(OnItemClickListener listener) {
        mPackTapListener = listener;
    }

    public void setOnStickerClickListener(OnItemClickListener listener) {
        mStickerTapListener = listener;
    }

    /**
     * onHide runs first so the old thumbnails are recycled and the cache emptied; the next call
     * then refills the cache from the new packs. The list is not notified here, so the caller has
     * to do it.
     */
    public void setPacks(ArrayList<Pack> packs) {
        mStickerPacks = packs;
        onHide();
        setSelectedStickerPack(null);
    }

    public void showAllPacks() {
        setSelectedStickerPack(null);
        notifyDataSetChanged();
    }

    /**
     * Position is an index in the pack list; the pack's sticker list becomes mStickers, which
     * setSelectedStickerPack recycles when the list goes back to pack mode.
     */
    public void showStickersFromPackAt(int position) {
        Pack pack = mStickerPacks.get(position);
        setSelectedStickerPack(pack);
        mStickers = pack.getStickers();
        notifyDataSetChanged();
    }

    private void setSelectedStickerPack(Pack pack) {
        mSelectedStickerPack = pack;
        mIsShowingStickers = pack != null;
        // back to the pack list: recycle sticker bitmaps and reload thumbnails if needed
        if (pack == null) {
           if (mStickers != null) {
               for (Bitmap img : mStickers) {
                   img.recycle();
               }
           }
            mStickers = null;
            // Refills only when the cache is empty, so repeated returns to pack mode reuse the
            // same thumbnails; after onHide the next return loads them again.
            if (mThumbnails.size() == 0 && mStickerPacks != null) {
                for (Pack givenPack: mStickerPacks) {
                    mThumbnails.add(givenPack.getThumbnail());
                }
            }
        }
    }

    /**
     * Recycles every cached thumbnail and starts a new empty cache, so the next return to pack
     * mode fetches thumbnails from the packs again.
     */
    public void onHide() {
        // recycle all bitmaps if needed
        if (mThumbnails.size() > 0) {
            for (Bitmap bitmap : mThumbnails) {
                bitmap.recycle();
            }
            mThumbnails = new ArrayList<>(DEFAULT_CAPACITY);
        }
    }

    public ArrayList<Pack> getStickerPacks() {
        return mStickerPacks;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleImageView thumbnail;
        public TextView textLabel;
        public TextView additionalTextLabel;
        public Pack stickerPack;
        private Bitmap imageBitmap;

        // We also create a constructor that accepts the entire item row and does the view lookups to find each subview
        public ViewHolder(View itemView, final OnItemClickListener delegate) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            thumbnail = itemView.findViewById(R.id.rv_item_sticker_pack_thumb);
            textLabel = itemView.findViewById(R.id.rv_item_sticker_pack_text);
            additionalTextLabel = itemView.findViewById(R.id.rv_sticker_pack_additional_text);
            itemView.setOnClickListener(this);
        }

        /**
         * Sticker-mode binding: the bitmap is kept for onClick, and both labels are hidden so that
         * only the image shows.
         */
        public void configureViewWithSticker(Bitmap bitmap, boolean forBg) {
            this.imageBitmap = bitmap;
            thumbnail.setImageBitmap(bitmap);
            // Circular cropping is kept only when forBg is true. onBindViewHolder passes true for
            // background packs.
            thumbnail.setDisableCircularTransformation(!forBg);
            textLabel.setVisibility(View.GONE);
            additionalTextLabel.setVisibility(View.GONE);
        }

        public void configureViewWithPack(Pack pack, Bitmap thumb) {
            stickerPack = pack;
            thumbnail.setImageBitmap(thumb == null ? pack.getThumbnail() : thumb);
            // Labels hidden by an earlier sticker bind on a recycled holder are shown again here.
            if (textLabel.getVisibility() != View.VISIBLE) {
                textLabel.setVisibility(View.VISIBLE);
                additionalTextLabel.setVisibility(View.VISIBLE);
            }
            textLabel.setText(pack.getPackName());
            additionalTextLabel.setText("");
        }

        @Override
        public void onClick(View v) {
            // The mode at tap time picks the listener. In sticker mode the listener gets the
            // selected pack and the row's bitmap. With no sticker listener set, a sticker-mode tap
            // falls through to the pack listener.
            if (mIsShowingStickers && mStickerTapListener != null) {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mStickerTapListener.onPackItemTap(mSelectedStickerPack, ViewHolder.this, pos, imageBitmap);
                }
            } else if (mPackTapListener != null) {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mPackTapListener.onPackItemTap(stickerPack, ViewHolder.this, pos, imageBitmap);
                }
            }
        }
    }

    @Override
    public StickersPacksItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View sticker_pack_view = inflater.inflate(R.layout.rv_sticker_pack_item, parent, false);

        return new StickersPacksItemsAdapter.ViewHolder(sticker_pack_view, mPackTapListener);
    }

    @Override
    public void onBindViewHolder(StickersPacksItemsAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        if (mIsShowingStickers) {
            holder.configureViewWithSticker(mStickers.get(position), mSelectedStickerPack.getPackType() == Pack.PACK_TYPE_BACKGROUND_STICKERS);
        }
        else {
            Pack stickerPack = mStickerPacks.get(position);

            // Falls back to the pack's own thumbnail when the cache is shorter than the pack list;
            // e.g. with 5 packs and 3 cached, positions 3 and 4 read from the pack.
            holder.configureViewWithPack(stickerPack, position < mThumbnails.size() ?
                    mThumbnails.get(position) : null);
        }
    }

    @Override
    public int getItemCount() {
        // In sticker mode the count comes from getPackSize while binding indexes mStickers, so the
        // pack's size must match the length of its sticker list.
        int size = 0;
        if (mIsShowingStickers) {
            if (mSelectedStickerPack != null) {
                size = mSelectedStickerPack.getPackSize();
            }
        } else if (mStickerPacks != null) {
            size = mStickerPacks.size();
        }
        return size;
    }

    public boolean isShowingStickers() {
        return mIsShowingStickers;
    }
}

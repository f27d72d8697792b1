/*
 * Fills a list of circular lens thumbnails with titles taken by position from a
 * LensesPackInterface. A tap on a row hands a copy of that row's bitmap to the OnLensClickListener
 * and moves the single highlight line to the tapped row. The tapped position is recorded in a
 * static index that later binds consult. When the list lets go of the adapter, the lens source is
 * told to exit.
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

import org.jetbrains.annotations.NotNull;

import evlanex.r4ve.R;
import evlanex.r4ve.model.LensesPackInterface;

public class LensItemsAdapter extends RecyclerView.Adapter<LensItemsAdapter.LensViewHolder> {

    /**
     * Position whose highlight line shows. Being static, it is shared by every instance of this
     * adapter and outlives any one adapter. Starting at 0 means the first row shows as selected
     * before any tap.
     */
    private static int sHighlightedIndex = 0;
    /**
     * The highlight line last shown, either bound at sHighlightedIndex or tapped. A tap hides it
     * before showing the new one, so at most one line shows.
     */
    private View mCurrentHighlightedLine = null;

    @NotNull
    private final LensesPackInterface mLenses;
    private final LensItemsAdapter.OnLensClickListener mListener;

    public LensItemsAdapter(final LensItemsAdapter.OnLensClickListener listener,
                            @NotNull final LensesPackInterface lens) {
        super();
        mLenses = lens;
        mListener = listener;
    }

    public interface OnLensClickListener {
        /**
         * Receives the copy made in onClick, or null when the source has no bitmap at the tapped
         * position.
         */
        public void onLensSelected(Bitmap bitmap);
    }

    /**
     * Runs when the list lets go of this adapter, so the lenses are freed once no row shows them.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mLenses.onExit();
    }

    @Override
    public LensViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View sticker_pack_view = inflater.inflate(R.layout.rv_sticker_pack_item, parent, false);

        return new LensViewHolder(sticker_pack_view);
    }

    @Override
    public void onBindViewHolder(LensViewHolder holder, int position) {
        // Bitmap and title are both looked up by position, so the source must answer both for
        // every position below getNumberOfItems.
        holder.onBindView(mLenses.getItemAt(position), mLenses.getTitleForItemAt(position), position);
    }

    @Override
    public int getItemCount() {
        return mLenses.getNumberOfItems();
    }

    class LensViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView thumbnail;
        private TextView textLabel;
        private View lineHighlight;

        private int index;

        LensViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.rv_item_sticker_pack_thumb);
            textLabel = itemView.findViewById(R.id.rv_item_sticker_pack_text);
            lineHighlight = itemView.findViewById(R.id.rv_item_sticker_pack_highlight_line);
            itemView.setOnClickListener(this);
        }

        void onBindView(Bitmap bitmap, String text, int position) {
            thumbnail.setImageBitmap(bitmap);
            textLabel.setText(text);
            // The position is kept for onClick, which reads the bitmap again from the source
            // rather than from the ImageView.
            this.index = position;
            if (position == sHighlightedIndex) {
                lineHighlight.setVisibility(View.VISIBLE);
                mCurrentHighlightedLine = lineHighlight;
            } else {
                // A recycled holder may still show a line from an earlier row, so every row other
                // than sHighlightedIndex hides it explicitly.
                lineHighlight.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Without a listener the tap is ignored entirely, including the highlight move.
            if (mListener != null) {
                // The canvas gets its own copy: the repository recycles its bitmaps in onExit.
                Bitmap lens = mLenses.getItemAt(index);
                mListener.onLensSelected(lens != null ? lens.copy(lens.getConfig(), false) : null);
                if (mCurrentHighlightedLine != null) {
                    mCurrentHighlightedLine.setVisibility(View.GONE);
                    mCurrentHighlightedLine.invalidate();
                }
                // Stored so that rows bound later, after scrolling, find the tapped position; e.g.
                // after tapping row 3, only row 3 shows its line when rebound.
                sHighlightedIndex = index;
                mCurrentHighlightedLine = lineHighlight;
                mCurrentHighlightedLine.setVisibility(View.VISIBLE);
                mCurrentHighlightedLine.invalidate();
            }
        }
    }
}

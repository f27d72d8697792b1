/*
 * Lists text stickers, each row showing a copy of one TextStickerView's text view together with a
 * numbered label, and reports the tapped sticker to an OnItemClickListener. Rows index the list by
 * position both when binding and when tapped. The list given to the constructor or to setPacks is
 * read directly.
 */
package evlanex.r4ve.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import evlanex.r4ve.R;
import evlanex.r4ve.helpers.TextManager;
import evlanex.r4ve.model.Pack;
import evlanex.r4ve.model.TextStickerView;

public class TextsPacksItemsAdapter extends RecyclerView.Adapter<TextsPacksItemsAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero and no row is bound.
     */
    private List<TextStickerView> mTextsPacks;
    private TextsPacksItemsAdapter.OnItemClickListener mTextTapListener = null;

    private Context mContext;

    public TextsPacksItemsAdapter(Context context) {
        this(context, null);

        mContext = context;
    }

    public TextsPacksItemsAdapter(Context context, ArrayList<TextStickerView> stickerPacks) {
        mContext = context;
        mTextsPacks = stickerPacks;
    }

    public interface OnItemClickListener {
        void onTextItemTap(TextStickerView stickerPack);
    }

    public void setOnTextTapListener(TextsPacksItemsAdapter.OnItemClickListener listener) {
        mTextTapListener = listener;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter so that rows are bound
     * again.
     */
    public void setPacks(List<TextStickerView> packs) {
        mTextsPacks = packs;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextStickerView textStickerView;
        public TextView textLabel;
        public Pack textsPack;

        // We also create a constructor that accepts the entire item row and does the view lookups to find each subview
        public ViewHolder(View itemView, final StickersPacksItemsAdapter.OnItemClickListener delegate) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            textStickerView = itemView.findViewById(R.id.rv_item_text_group_view);
            textLabel = itemView.findViewById(R.id.rv_item_text_group_text);
            itemView.setOnClickListener(this);
        }

        public void configureWithTextSticker(TextStickerView sticker) {
            Log.d("TextsViewHolder", "configure with text sticker");

            // The row holds its own TextStickerView, so the sticker's text view is copied into it
            // rather than the sticker view being placed in the row; the row view is then
            // invalidated so that it redraws.
            TextManager.copyTextViewInto(sticker.getTextView(), textStickerView.getTextView());
            textStickerView.invalidate();

            // Labels are numbered from 1 by adapter position, e.g. position 0 shows Text 1;
            // without a position the label is just Text.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                textLabel.setText("Text " + (pos + 1));
            } else {
                textLabel.setText("Text");
            }
        }

        public void configureViewWithTextsPack(Pack pack) {
            textsPack = pack;
            textStickerView.setText("test");
            textLabel.setText(pack.getPackName());
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Taps during a layout change give NO_POSITION and are ignored, as are taps while no
            // listener is set.
            if (pos != RecyclerView.NO_POSITION && mTextTapListener != null) {
                mTextTapListener.onTextItemTap(mTextsPacks.get(pos));
            }
        }
    }

    @Override
    public TextsPacksItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View text_pack_view = inflater.inflate(R.layout.rv_texts_pack_item, parent, false);

        return new TextsPacksItemsAdapter.ViewHolder(text_pack_view, null);
    }

    @Override
    public void onBindViewHolder(TextsPacksItemsAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        TextStickerView textPack = mTextsPacks.get(position);

        holder.configureWithTextSticker(textPack);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mTextsPacks != null ? mTextsPacks.size() : 0;
    }
}

/*
 * Builds a fixed menu of six options, each a title string, an icon decoded from a drawable and a
 * type code, in this order: stickers, backgrounds, texts, draw, lens and photos. Rows reuse the
 * sticker-pack item layout with its extra label hidden and show only icon and title. A tap reports
 * the tapped OptionType, its holder and its position to the listener set through
 * setOnOptionClickListener, and that listener tells options apart by getPackType. The list is
 * filled once in the constructor and nothing here changes it afterwards.
 */
package evlanex.r4ve.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import evlanex.r4ve.R;
import evlanex.r4ve.model.Pack;

public class OptionsItemsAdapter extends RecyclerView.Adapter<OptionsItemsAdapter.ViewHolder> {

    /**
     * Passed as packType for the draw and photo options, while the other options use the Pack
     * types. Listeners compare getPackType() against these to tell the options apart.
     */
    public static int TYPE_DRAW = 0x40;
    public static int TYPE_PHOTO = 0x80;

    /**
     * Row position equals the index in this list, so the order in which the constructor adds
     * entries is the order shown.
     */
    private List<OptionType> mOptions;
    private Context mContext;
    private OnOptionItemListener onOptionClickListener;

    public OptionsItemsAdapter(Context context) {
        super();
        mOptions = new ArrayList<OptionType>();
        // Must be set before the options below are built, since getBitmapForId reads resources
        // through mContext.
        mContext = context;

        OptionType optionStickers = new OptionType(context.getString(R.string.option_stickers_group_button),
                getBitmapForId(R.drawable.option_type_sticker),
                Pack.PACK_TYPE_USUAL_STICKERS);
        mOptions.add(optionStickers);

        OptionType optionBackgrounds = new OptionType(context.getString(R.string.option_backgrounds_group_button),
                getBitmapForId(R.drawable.option_type_background),
                Pack.PACK_TYPE_BACKGROUND_STICKERS);
        mOptions.add(optionBackgrounds);

        OptionType optionTexts = new OptionType(context.getString(R.string.options_texts_group_button),
                getBitmapForId(R.drawable.option_type_text),
                Pack.PACK_TYPE_TEXT_STICKERS);
        mOptions.add(optionTexts);

        OptionType optionsDrawing = new OptionType(context.getString(R.string.options_draw_group_button),
                getBitmapForId(R.drawable.option_type_draw),
                TYPE_DRAW);
        mOptions.add(optionsDrawing);

        OptionType optionTypesLens = new OptionType(context.getString(R.string.option_type_lens),
                getBitmapForId(R.drawable.option_type_lens),
                Pack.PACK_TYPE_LENSES);
        mOptions.add(optionTypesLens);

        OptionType optionPhotos = new OptionType(context.getString(R.string.option_photos_group_button),
                getBitmapForId(R.drawable.option_type_photo),
                TYPE_PHOTO);
        mOptions.add(optionPhotos);
    }

    private Bitmap getBitmapForId(int id) {
        // Decodes a full bitmap on each call; the six icons are decoded once in the constructor
        // and held by their OptionType for the adapter's lifetime.
        return  BitmapFactory.decodeResource(mContext.getResources(), id);
    }

    /**
     * May be set or replaced at any time; while it is null, taps do nothing.
     */
    public void setOnOptionClickListener(OnOptionItemListener listener) {
        this.onOptionClickListener = listener;
    }

    /**
     * Holder for one menu entry; packType is either a Pack type constant or TYPE_DRAW or
     * TYPE_PHOTO.
     */
    public class OptionType {
        String name;
        Bitmap image;
        int packType;

        public OptionType(String name, Bitmap img, int type) {
            this.name = name;
            this.image = img;
            this.packType = type;
        }

        public String getName() {
            return name;
        }

        public Bitmap getImage() {
            return image;
        }

        public int getPackType() {
            return packType;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;
        public TextView textLabel;
        public TextView additionalTextLabel;

        public ViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.rv_item_sticker_pack_thumb);
            textLabel = itemView.findViewById(R.id.rv_item_sticker_pack_text);
            additionalTextLabel = itemView.findViewById(R.id.rv_sticker_pack_additional_text);

            // The shared row layout has a second label that these options do not use, so it is
            // hidden once when the holder is made.
            additionalTextLabel.setVisibility(View.GONE);

            itemView.setOnClickListener(this);
        }

        public void setImage(Bitmap img) {
            thumbnail.setImageBitmap(img);
        }

        public void setTitle(String title) {
            textLabel.setText(title);
        }

        @Override
        public void onClick(View v) {
            if (onOptionClickListener != null) {
                int pos = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while the row is being removed or laid
                // out again, so such taps are dropped instead of indexing the list with -1.
                if (pos != RecyclerView.NO_POSITION) {
                    onOptionClickListener.onOptionItemTap(mOptions.get(pos), ViewHolder.this, pos);
                }
            }
        }
    }

    @Override
    public OptionsItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View sticker_pack_view = inflater.inflate(R.layout.rv_sticker_pack_item, parent, false);

        return new ViewHolder(sticker_pack_view);
    }

    @Override
    public void onBindViewHolder(OptionsItemsAdapter.ViewHolder holder, int position) {
        OptionType option = mOptions.get(position);

        holder.setImage(option.getImage());
        holder.setTitle(option.getName());
    }

    @Override
    public int getItemCount() {
        // Always six, since the constructor adds six entries and no code in this class adds or
        // removes any.
        return mOptions.size();
    }

    public interface OnOptionItemListener {
        void onOptionItemTap(OptionType optionType, ViewHolder holder, int position);

    }
}

/*
 * Builds the app's preset text stickers: ten TextStickerViews with IDs 0 to 9, each a centered
 * RichTextView with its own font, colors and stroke. The same file also copies one RichTextView's
 * styling onto another, and serves random placeholder strings from resources. getTextGroups
 * creates every preset anew on each call. getTextStickerWithID relies on each preset sitting at
 * the list index equal to its ID. The placeholders are shared static state: loadTextPlaceholders
 * must run before getRandomTextPlaceholder can return anything other than the fixed default text.
 */
package evlanex.r4ve.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import evlanex.r4ve.R;
import evlanex.r4ve.helpers.com.hidan.RichTextView.RichTextView;
import evlanex.r4ve.model.TextStickerView;

public class TextManager {

    private static final String DISPLAYED_TEXT = "R4VE";
    private static String[] sTextPlaceholders;

    /**
     * Loads the strings only once; later calls, even with a Context in another locale, keep the
     * first set.
     */
    public static void loadTextPlaceholders(Context context) {
        if(sTextPlaceholders == null) {
            sTextPlaceholders = new String[] {
                    context.getString(R.string.text_placeholder_1),
                    context.getString(R.string.text_placeholder_2),
                    context.getString(R.string.text_placeholder_3),
                    context.getString(R.string.text_placeholder_4),
                    context.getString(R.string.text_placeholder_5),
                    context.getString(R.string.text_placeholder_6),
                    context.getString(R.string.text_placeholder_7),
                    context.getString(R.string.text_placeholder_8),
                    context.getString(R.string.text_placeholder_9),
                    context.getString(R.string.text_placeholder_10),
                    context.getString(R.string.text_placeholder_11),
                    context.getString(R.string.text_placeholder_12),
                    context.getString(R.string.text_placeholder_13),
                    context.getString(R.string.text_placeholder_14),
                    context.getString(R.string.text_placeholder_15),
            };
        }
    }

    /**
     * Picks uniformly among the 15 loaded strings, e.g. nextInt(15) returning 4 gives
     * text_placeholder_5; before loading it always returns "R4VE".
     */
    public static final String getRandomTextPlaceholder() {
        return (sTextPlaceholders != null) ? sTextPlaceholders[new Random().nextInt(sTextPlaceholders.length)] : DISPLAYED_TEXT;
    }

    /**
     * Common base for every preset: text "R4VE", centered, at most 10 lines. setTextAlignment
     * exists only from API 17, so gravity is used below that.
     */
    private static TextStickerView createTextView(Context context) {
        TextStickerView textStickerView = new TextStickerView(context);
        RichTextView richTextView = textStickerView.getTextView();
        richTextView.setText(DISPLAYED_TEXT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            richTextView.setTextAlignment(RichTextView.TEXT_ALIGNMENT_CENTER);
        } else {
            richTextView.setGravity(Gravity.CENTER);
        }
        richTextView.setMaxLines(10);
        return textStickerView;
    }

    /**
     * Ten stickers are built on each call, and each one reads its font asset through
     * FontManager.getFont, so calling this is not cheap.
     */
    public static ArrayList<TextStickerView> getTextGroups(Context context) {
        ArrayList<TextStickerView> textViewsList = new ArrayList<>(16);

        Utils.getInstance().scale(context);

        TextStickerView textStickerView = createTextView(context);
        RichTextView textView = textStickerView.getTextView();
        textView.setTypeface(FontManager.getFont(context, FontManager.HELVETICA_NEUE_BOLD_ITALIC));
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.parseColor("#FBADC5")); //pink
        // Each ID must equal the sticker's position in the list, because getTextStickerWithID
        // indexes the list by ID.
        textStickerView.setTextID(0);
        textViewsList.add(textStickerView);

        textStickerView = createTextView(context);
        textView = textStickerView.getTextView();
        textView.setTypeface(FontManager.getFont(context, FontManager.BEBAS));
        textView.setTextColor(Color.parseColor("#3df6da"));
        textView.setBackgroundColor(Color.BLACK);
        textStickerView.setTextID(1);
        textViewsList.add(textStickerView);


        textStickerView = createTextView(context);
        textView = textStickerView.getTextView();
        textView.setTypeface(FontManager.getFont(context, FontManager.HELVETICA_NEUE_BOLD_ITALIC));
        textView.setTextColor(Color.WHITE);
        textStickerView.setTextID(2);
        textViewsList.add(textStickerView);


        textStickerView = createTextView(context);
        textView = textStickerView.getTextView();
        textView.setTypeface(FontManager.getFont(context, FontManager.FIXSYC));
        textView.setTextColor(Color.parseColor("#d6dde4"));
        // Stroke width and color come from RichTextView; presets that set neither keep that view's
        // defaults.
        textView.setStrokeWidth(5);
        textView.setStrokeColor(Color.BLACK);
        textStickerView.setTextID(3);
        textViewsList.add(textStickerView);


        textStickerView = createTextView(context);
        textView = textStickerView.getTextView();
        textView.setTypeface(FontManager.getFont(context, FontManager.HELVETICA_NEUE_BOLD_ITALIC));
        textView.setTextColor(Color.WHITE);
        textView.setStrokeWidth(5);
        textView.setStrokeColor(Color.parseColor("#fa42fc")); //violet
        textStickerView.setTextID(4);
        textViewsList.add(textStickerView);

        textStickerView = createTextView(context);
        textView = textStickerView.getTextView();
        textView.setTypeface(FontManager.getFont(context, FontManager.GOTHIC));
        textView.setTextColor(Color.WHITE);
        textView.setStrokeWidth(5);
        textView.setStrokeColor(Color.BLACK);
        textStickerView.setTextID(5);
        textViewsList.add(textStickerView);

        textStickerView = createTextView(context);
        textView = textStickerView.getTextView();
        textView.setTypeface(FontManager.getFont(context, FontManager.MIAMI));
        textView.setTextColor(Color.parseColor("#36d3d2")); //turquoise
        textView.setStrokeWidth(5);
        textView.setStrokeColor(Color.parseColor("#f597e5")); //pink
        textStickerView.setTextID(6);
        textViewsList.add(textStickerView);

        textStickerView = createTextView(context);
        textView = textStickerView.getTextView();
        textView.setTypeface(FontManager.getFont(context, FontManager.IMPACT));
        textView.setTextColor(Color.WHITE);
        textView.setStrokeColor(Color.BLACK);
        textStickerView.setTextID(7);
        textViewsList.add(textStickerView);

        textStickerView = createTextView(context);
        textView = textStickerView.getTextView();
        textView.setTypeface(FontManager.getFont(context, FontManager.FIXSYC));
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.BLACK);
        textStickerView.setTextID(8);
        textViewsList.add(textStickerView);


        textStickerView = createTextView(context);
        textView = textStickerView.getTextView();
        textView.setTypeface(FontManager.getFont(context, FontManager.VCR));
        textView.setTextColor(Color.parseColor("#d6dde4")); //grey
        textStickerView.setTextID(9);
        textViewsList.add(textStickerView);

        return textViewsList;
    }

    /**
     * Copies text, max lines, typeface, current text color, background color, stroke and shadow,
     * and forces center alignment the same way createTextView does.
     */
    public static void copyTextViewInto(RichTextView copyFrom, RichTextView copyInto) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            copyInto.setTextAlignment(RichTextView.TEXT_ALIGNMENT_CENTER);
        } else {
            copyInto.setGravity(Gravity.CENTER);
        }
        copyInto.setText(copyFrom.getText());
        copyInto.setMaxLines(TextViewCompat.getMaxLines(copyFrom));
        copyInto.setTypeface(copyFrom.getTypeface());
        // getCurrentTextColor gives only the color for the view's current state, so a state-based
        // color list is copied as one flat color.
        copyInto.setTextColor(copyFrom.getCurrentTextColor());

        // Expects the source background to be null or a ColorDrawable, as setBackgroundColor
        // leaves it; any other Drawable type makes this cast throw ClassCastException.
        ColorDrawable cd = (ColorDrawable) copyFrom.getBackground();
        if (cd != null)
        {
            int colorCode=cd.getColor();
            copyInto.setBackgroundColor(colorCode);
        } else {
            // A source with no background clears the target's old color instead of leaving it in
            // place.
            copyInto.setBackgroundColor(Color.TRANSPARENT);
        }
        copyInto.setStrokeColor(copyFrom.getStrokeColor());
        copyInto.setStrokeWidth(copyFrom.getStrokeWidth());
        // The shadow getters exist only from API 16, so on older devices the target keeps its own
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            copyInto.setShadowLayer(copyFrom.getShadowRadius(), copyFrom.getShadowDx(), copyFrom.getShadowDy(), copyFrom.getShadowColor());
        }
    }

    /**
     * Builds all presets and returns one, e.g. id 3 gives the FIXSYC preset with a black stroke.
     * An id of 10 or more returns null, and a negative id makes get throw
     * IndexOutOfBoundsException.
     */
    public static TextStickerView getTextStickerWithID(int id, Context context) {
        List<TextStickerView> texts = getTextGroups(context);
        return (id < texts.size()) ? texts.get(id) : null;
    }
}

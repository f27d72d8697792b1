/*
 * Snapshot of a text sticker: the LocalSticker transform with type TYPE_TEXT, plus its text, ID
 * and size.
 */
package evlanex.r4ve.model.com.hidan.fileio;

public class TextLocalSticker extends LocalSticker {

    private String mText;

    private int mTextID;

    /**
     * Size in sp, as returned by TextStickerView.getTextSize; 48 px at scaled density 3 is stored
     * as 16.
     */
    private float mTextSize;

    public TextLocalSticker(String text, int textStickerID, float textSize,
                            float transitionX,
                            float transitionY,
                            float scaleX,
                            float scaleY,
                            float rotation,
                            float alpha,
                            boolean isLocked) {
        super(transitionX, transitionY, scaleX, scaleY, rotation, alpha, isLocked, LocalSticker.TYPE_TEXT);
        this.mText = text;
        this.mTextID = textStickerID;
        this.mTextSize = textSize;
    }

    public int getTextID() {
        return mTextID;
    }

    public String getText() {
        return mText;
    }

    public float getTextSize() {
        return mTextSize;
    }
}

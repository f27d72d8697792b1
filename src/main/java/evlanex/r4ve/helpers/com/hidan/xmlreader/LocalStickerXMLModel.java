package evlanex.r4ve.helpers.com.hidan.xmlreader;

/**
 * Values are bound by GsonXml and kept as raw strings. No conversion happens here.
 */
public class LocalStickerXMLModel {

    private String mImageName;
    private String locked;
    private String price;

    public String getImageName() {
        return mImageName;
    }

    public String getLocked() {
        return locked;
    }

    public String getPrice() {
        return price;
    }
}

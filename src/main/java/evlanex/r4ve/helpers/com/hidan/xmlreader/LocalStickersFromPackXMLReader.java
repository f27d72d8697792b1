/*
 * Reads the given XML file under "packs/" and parses the whole document straight into a list of
 * sticker entries. It logs the result before returning it.
 */
package evlanex.r4ve.helpers.com.hidan.xmlreader;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LocalStickersFromPackXMLReader extends XMLReader<LocalStickerXMLModel> {

    private static final String TAG = LocalStickersFromPackXMLReader.class.getSimpleName();

    public LocalStickersFromPackXMLReader(Context context, String filePath) {
        super(context);
        // filePath is relative to "packs/", because setFilePath adds that prefix.
        setFilePath(filePath);
    }

    @Nullable
    @Override
    public List<LocalStickerXMLModel> parse() {
        List<LocalStickerXMLModel> model = null;

        String xml = loadXMLFileFromAssets();
        if (xml != null) {
            // The anonymous TypeToken subclass keeps the generic type List<LocalStickerXMLModel>,
            // which erasure would otherwise lose, so GsonXml knows the element class.
            model = mGsonParser.fromXml(xml, new TypeToken<List<LocalStickerXMLModel>>() {}.getType());
            Log.e(TAG, model.toString());
        } else {
            Log.e(TAG, "Error xml == null");
        }
        return model;
    }
}

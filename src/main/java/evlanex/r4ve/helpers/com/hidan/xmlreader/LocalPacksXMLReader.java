/*
 * Reads the packs.xml file for one pack type and parses it into a Root, then returns the list of
 * pack entries from it. The path passed to setFilePath is relative, so the file actually read is
 * "packs/<type>/packs.xml".
 */
package evlanex.r4ve.helpers.com.hidan.xmlreader;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;

import evlanex.r4ve.model.Pack;

public class LocalPacksXMLReader extends XMLReader<LocalPackXMLModel> {

    private static final String TAG = LocalPacksXMLReader.class.getSimpleName();

    public LocalPacksXMLReader(Context context, int packType) {
        super(context);
        // For example, if packTypeToString returns "stickers", the file read is
        // "packs/stickers/packs.xml".
        setFilePath(Pack.packTypeToString(packType) + "/" + "packs.xml");
    }

    @Nullable
    @Override
    public List<LocalPackXMLModel> parse() {

        // Returns null when no XML text was loaded.
        List<LocalPackXMLModel> model = null;

        String xml = loadXMLFileFromAssets();
        if (xml != null) {
            Root root = mGsonParser.fromXml(xml, Root.class);
            model = root.packs;
        } else {
            Log.e(TAG, "Error xml == null");
        }
        return model;
    }
}

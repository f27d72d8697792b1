/*
 * Base class for readers that load XML from the app's assets. The constructor builds a GsonXml
 * parser backed by a platform pull parser. A subclass calls setFilePath with a path under "packs/"
 * and implements parse using loadXMLFileFromAssets and mGsonParser. Without setFilePath, the path
 * stays "packs/packs.xml".
 */
package evlanex.r4ve.helpers.com.hidan.xmlreader;

import android.content.Context;
import android.support.annotation.Nullable;

import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XMLReader<E> {

    private static final String BASE_FOLDER_PATH = "packs/";

    private String mFilePathToXML = BASE_FOLDER_PATH + "packs.xml";

    protected Context mContext;
    protected XmlParserCreator mParserCreator;
    protected GsonXml mGsonParser;

    public XMLReader(Context context) {
        mContext = context;

        // GsonXml calls this factory for a parser; the checked factory exception is rethrown
        // unchecked.
        mParserCreator = new XmlParserCreator() {
            @Override
            public XmlPullParser createParser() {
                try {
                    return XmlPullParserFactory.newInstance().newPullParser();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        // setSameNameLists(true) lets repeated elements with the same name be read as one list.
        mGsonParser = new GsonXmlBuilder()
                .setXmlParserCreator(mParserCreator)
                .setSameNameLists(true)
                .create();
    }

    public void setFilePath(String filePath) {
        // The prefix is always added. For example, "stickers/a.xml" becomes
        // "packs/stickers/a.xml".
        mFilePathToXML = BASE_FOLDER_PATH + filePath;
    }

    @Nullable
    public abstract List<E> parse();

    /**
     * readLine drops line breaks, so the lines are joined with no separator. Any failure to open
     * or read the file is rethrown as a RuntimeException, so this method never returns null. An
     * empty file gives "".
     */
    protected String loadXMLFileFromAssets() {
        StringBuilder res = new StringBuilder(256);

        try {
            InputStream is = mContext.getAssets().open(mFilePathToXML);

            // The asset bytes are decoded as UTF-8.
            BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String holder;
            // Read line by line until the end of the XML file
            while ((holder = inputStreamReader.readLine()) != null) {
                res.append(holder);
            }

            is.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


        return res.toString();
    }
}

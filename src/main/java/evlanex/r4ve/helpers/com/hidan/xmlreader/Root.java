/*
 * The top-level shape of packs.xml: the parser gathers the document's "pack" elements into packs.
 */
package evlanex.r4ve.helpers.com.hidan.xmlreader;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

class Root {

    @SerializedName("pack")
    LinkedList<LocalPackXMLModel> packs;
}

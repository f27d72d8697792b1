/*
 * Turns parsed pack entries into LocalPack objects, one per entry and in the same order, and gives
 * each one the packType passed in.
 */
package evlanex.r4ve.helpers.com.hidan.xmlreader;

import java.util.LinkedList;
import java.util.List;

import evlanex.r4ve.model.LocalPack;

public class XMLLocalPacksMapper {

    public static List<LocalPack> mapFrom(List<LocalPackXMLModel> xmlModels, int packType) {

        List<LocalPack> result = new LinkedList<>();

        // xmlModels must not be null; an empty list gives an empty result.
        for (LocalPackXMLModel xmlModel : xmlModels) {
            // The price must be an integer string, or parseInt throws NumberFormatException. A
            // pack is unlocked only when its locked text equals "no" in any case. For example,
            // "No" means unlocked, while "yes" or "" means locked. A missing locked value throws
            // when equalsIgnoreCase is called on it.
            LocalPack pack = new LocalPack(
                    xmlModel.getName(),
                    packType,
                    xmlModel.getImage(),
                    xmlModel.getFile(),
                    Integer.parseInt(xmlModel.getPrice()),
                    !xmlModel.getLocked().equalsIgnoreCase("no"));
            result.add(pack);
        }

        return result;
    }
}

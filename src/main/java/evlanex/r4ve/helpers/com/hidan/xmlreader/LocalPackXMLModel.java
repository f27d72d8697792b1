/*
 * Holds one pack entry from the XML file. The parser fills the fields by name, since there are no
 * setters. The lock flag and price stay as text; XMLLocalPacksMapper turns them into a boolean and
 * an int.
 */
package evlanex.r4ve.helpers.com.hidan.xmlreader;

public class LocalPackXMLModel {

    private String name;
    private String file;
    private String image;
    private String locked;
    private String price;

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public String getImage() {
        return image;
    }

    public String getLocked() {
        return locked;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // Joins all fields with spaces, so an unset field prints as "null".
        return getName() + " " + getFile() + " " + getImage() + " " + getLocked() + " " + getPrice();
    }
}

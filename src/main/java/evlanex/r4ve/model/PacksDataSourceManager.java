/*
 * Process-wide store of the packs shown for each type. loadResources fills the sticker and
 * background lists by parsing each type's local XML and mapping the entries to LocalPack objects,
 * then appends a pack of the user's saved stickers to the sticker list. Callers read the lists
 * through getPacksOfType, which hands out the live lists rather than copies. The loaders only
 * append, so reset must run before loading again or packs are duplicated; the text and lens
 * loaders add nothing.
 */
package evlanex.r4ve.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import evlanex.r4ve.R;
import evlanex.r4ve.SavedStickersManager;
import evlanex.r4ve.helpers.com.hidan.xmlreader.LocalPackXMLModel;
import evlanex.r4ve.helpers.com.hidan.xmlreader.LocalPacksXMLReader;
import evlanex.r4ve.helpers.com.hidan.xmlreader.XMLLocalPacksMapper;
import evlanex.r4ve.helpers.com.hidan.xmlreader.XMLReader;

public class PacksDataSourceManager {

    private static final String TAG = PacksDataSourceManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final PacksDataSourceManager ourInstance = new PacksDataSourceManager();

    public static PacksDataSourceManager getInstance() {
        return ourInstance;
    }

    private PacksDataSourceManager() {

        mStickerPacks = new ArrayList<>(15);
        mBackgroundImgsPacks = new ArrayList<>(15);
        mTextPacks = new ArrayList<>(15);
        mLensesPacks = new ArrayList<>(15);
    }

    private ArrayList<Pack> mStickerPacks;
    private ArrayList<Pack> mBackgroundImgsPacks;
    private ArrayList<Pack> mLensesPacks;
    private ArrayList<Pack> mTextPacks;

    private boolean mDidLoadResources;

    /**
     * The order of the calls fixes what each list holds; the flag is set only after every loader
     * has returned.
     */
    public void loadResources(Context context) {
        // Load stickers packs data
        loadStickersPacks(context);

        // Load background images
        loadBackgroundImgsPacks(context);

        // Load text packs
        loadTextPacks(context);

        // Load lens
        loadLensPacks(context);

        // Done loading
        mDidLoadResources = true;
    }

    private void loadStickersPacks(Context context) {

        // Now read the packs from local xml in specific folder
        XMLReader<LocalPackXMLModel> xmlReader =
                new LocalPacksXMLReader(context, Pack.PACK_TYPE_USUAL_STICKERS);
        List<LocalPackXMLModel> usualPacksStickers = xmlReader.parse();

        // Map the parsed local packs to LocalPack objects
        List<LocalPack> localPacks = XMLLocalPacksMapper
                .mapFrom(usualPacksStickers, Pack.PACK_TYPE_USUAL_STICKERS);

        // add packs somewhere to special collection
        mStickerPacks.addAll(localPacks);
        // Drops the last mapped pack, so it never appears in the sticker list. This runs before
        // the saved pack is appended, so the saved pack is kept.
        mStickerPacks.remove(mStickerPacks.size() - 1);

        // Reads the saved stickers from the app's private files directory; the pack's size is the
        // number of files listed.
        SavedStickersManager savedStickersManager = new SavedStickersManager(context.getFilesDir());
        String savedStickersFilesPaths[] = savedStickersManager.getListOfFiles();

        UserSavedLocalImagesPack savedStickersPack = new UserSavedLocalImagesPack(
                context.getString(R.string.option_saved_stickers), savedStickersFilesPaths.length,
                savedStickersManager.getFolderPath(), savedStickersFilesPaths);

        mStickerPacks.add(savedStickersPack);
    }

    private void loadBackgroundImgsPacks(Context context) {
        /** Now read packs of background images **/
        // Load from local files
        XMLReader<LocalPackXMLModel> xmlReader =
                new LocalPacksXMLReader(context, Pack.PACK_TYPE_BACKGROUND_STICKERS);
        List<LocalPackXMLModel> backgroundPacks = xmlReader.parse();

        // Map the parsed local packs to LocalPack objects
        List<LocalPack> localPacks = XMLLocalPacksMapper
                .mapFrom(backgroundPacks, Pack.PACK_TYPE_BACKGROUND_STICKERS);

        // add packs somewhere to special collection
        mBackgroundImgsPacks.addAll(localPacks);
    }

    private void loadTextPacks(Context context) {

    }

    private void loadLensPacks(Context context) {
    }

    /**
     * Any unknown type code returns the sticker list.
     */
    public ArrayList<Pack> getPacksOfType(int type) {
        switch (type) {
            case Pack.PACK_TYPE_USUAL_STICKERS:
                return mStickerPacks;
            case Pack.PACK_TYPE_BACKGROUND_STICKERS:
                return mBackgroundImgsPacks;
            case Pack.PACK_TYPE_TEXT_STICKERS:
                return mTextPacks;
            case Pack.PACK_TYPE_LENSES:
                return mLensesPacks;
        }

        return mStickerPacks;
    }

    /**
     * Replaces the lists with new empty ones rather than clearing them, so lists already returned
     * by getPacksOfType keep their old packs.
     */
    public void reset() {
        mStickerPacks = new ArrayList<>();
        mBackgroundImgsPacks = new ArrayList<>();
        mTextPacks = new ArrayList<>();
        mDidLoadResources = false;
    }
}

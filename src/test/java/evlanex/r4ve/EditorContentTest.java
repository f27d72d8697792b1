/*
 * Robolectric tests of the editor screen with native graphics. Each test starts the screen through
 * startEditor or startEditorOnPhoto, and tearDown closes it. The tests drive the UI with clicks
 * and with the panel helpers openOption, clickPanelItem and panelList. They then check the layers
 * on the canvas, the panel's visibility and adapter, toasts, and log lines. Several checks rest on
 * the sizes and colours of the test assets, such as a 60×100 sticker, a 90 px wide background and
 * a 120 px wide photo. Permission results and activity results are handed to the activity
 * directly.
 */
package evlanex.r4ve;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import evlanex.r4ve.adapters.OptionsItemsAdapter;
import evlanex.r4ve.model.StickerImgView;
import evlanex.r4ve.model.TextStickerView;

import static evlanex.r4ve.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-8 and 14: the editor's canvas, its content panel and adding content. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorContentTest {

    private ActivityController<CreatingArtActivity> controller;

    @After
    public void tearDown() {
        // The null check covers a test that fails before startEditor returns.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void firstStartShowsTheThreeSpotTourOnceAndASecondStartDoesNot() throws Exception {
        controller = startEditor();
        CreatingArtActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.showPacksButton));
        assertNotNull(activity.findViewById(R.id.goToShareButton));
        View decor = activity.getWindow().getDecorView();
        View title = findByText(decor, "Canvas Size");
        assertNotNull(title);
        // Climbs from the title to the decor view's direct child, the tour overlay, so the taps go
        // to the overlay rather than to the title.
        View overlay = title;
        while (overlay.getParent() != decor) overlay = (View) overlay.getParent();
        // Each tap moves the tour to its next spot, from canvas size to content to share; the
        // third tap removes the overlay.
        overlay.performClick();
        assertNotNull(findByText(decor, "Content"));
        overlay.performClick();
        assertNotNull(findByText(decor, "Share"));
        overlay.performClick();
        assertNull(overlay.getParent());

        // A fresh editor after the first one is destroyed must not show the tour again, so its
        // shown-once state outlives the activity.
        controller.pause().stop().destroy();
        controller = startEditor();
        assertNull(findByText(controller.get().getWindow().getDecorView(), "Canvas Size"));
    }

    @Test
    public void startingWithAPhotoPutsItOnTheCanvasInsteadOfTheTour() throws Exception {
        controller = startEditorOnPhoto();
        CreatingArtActivity activity = controller.get();

        // The photo becomes the only layer, kept at its own 120 px width.
        assertEquals(1, layers(activity).size());
        StickerImgView sticker = (StickerImgView) layers(activity).get(0);
        assertEquals(120, sticker.getBitmap().getWidth());
        assertEquals(Color.BLUE, sticker.getBitmap().getPixel(60, 45));
        View decor = activity.getWindow().getDecorView();
        assertNull(findByText(decor, "Canvas Size"));
        // A hint containing "Tap" is shown instead of the tour.
        assertNotNull(findByText(decor, "Tap"));
    }

    @Test
    public void plusOpensTheOptionsWithTheAdAndClosingLogsTheTimeSpent() throws Exception {
        controller = startEditor();
        CreatingArtActivity activity = controller.get();
        View panel = activity.findViewById(R.id.packsStickersViewContainer);
        // The panel starts out INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, panel.getVisibility());

        activity.findViewById(R.id.showPacksButton).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.creating_art_ad_view).getVisibility());
        // Without AdActivity in the manifest the ads library draws an error box in the slot.
        assertNull(findByText(activity.findViewById(R.id.creating_art_ad_view), "Missing AdActivity with android:configChanges in AndroidManifest.xml."));
        // The panel's first page is the options list, with six rows.
        assertTrue(panelList(activity).getAdapter() instanceof OptionsItemsAdapter);
        assertEquals(6, panelList(activity).getAdapter().getItemCount());

        activity.findViewById(R.id.close_view_container_button).performClick();
        idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.creating_art_ad_view).getVisibility());
        // Closing is checked through the log: any line under the analytics tag that mentions the
        // time-spent event counts.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged |= item.msg.contains("time_selecting_stickers");
        }
        assertTrue(logged);
    }

    @Test
    public void aStickerFromAPackGoesToTheCanvasCentreAndBackWalksPackPacksOptions() throws Exception {
        controller = startEditor();
        CreatingArtActivity activity = controller.get();
        openOption(activity, ROW_STICKERS);
        RecyclerView list = panelList(activity);
        // Two packs of the file plus My Stickers in place of its last entry.
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping a pack opens its stickers; this pack also holds three items, so the count alone
        // does not change.
        clickPanelItem(activity, 0);
        assertEquals(3, list.getAdapter().getItemCount());
        clickPanelItem(activity, 1);

        StickerImgView sticker = (StickerImgView) layers(activity).get(0);
        assertEquals(60, sticker.getBitmap().getWidth());
        assertEquals(100, sticker.getBitmap().getHeight());
        ViewGroup canvas = canvas(activity);
        // The sticker is centred, its top-left corner sitting half its size from the canvas
        // centre: 60 / 2 = 30 across and 100 / 2 = 50 down.
        assertEquals(canvas.getWidth() / 2f - 30, sticker.getTranslationX(), 0.01);
        assertEquals(canvas.getHeight() / 2f - 50, sticker.getTranslationY(), 0.01);
        assertNotNull(findByText(activity.getWindow().getDecorView(), "Tap"));

        View back = activity.findViewById(R.id.goBackToPacksButton);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The first back returns from the stickers to the pack list, where the Neon pack shows;
        // the second returns to the options and hides the button.
        back.performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(findByText(list, "Neon"));
        back.performClick();
        idle();
        assertTrue(list.getAdapter() instanceof OptionsItemsAdapter);
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void anImageOfABackgroundPackBecomesTheBackground() throws Exception {
        controller = startEditor();
        CreatingArtActivity activity = controller.get();
        openOption(activity, ROW_BACKGROUNDS);
        // The first tap opens a background pack and the second picks an image from it.
        clickPanelItem(activity, 0);
        clickPanelItem(activity, 1);

        Bitmap background = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.backgroundImg)).getDrawable()).getBitmap();
        assertEquals(90, background.getWidth());
        assertEquals(Color.rgb(142, 68, 173), background.getPixel(45, 80));
        // The image replaces the background and adds no layer.
        assertTrue(layers(activity).isEmpty());
    }

    @Test
    public void aTextStyleAddsATextStickerWithAPlaceholderInThatStyle() throws Exception {
        controller = startEditor();
        CreatingArtActivity activity = controller.get();
        openOption(activity, ROW_TEXTS);
        assertEquals(10, panelList(activity).getAdapter().getItemCount());
        clickPanelItem(activity, 1);

        TextStickerView text = (TextStickerView) layers(activity).get(0);
        assertEquals(Color.parseColor("#3df6da"), text.getTextView().getCurrentTextColor());
        assertEquals(View.TEXT_ALIGNMENT_CENTER, text.getTextView().getTextAlignment());
        assertEquals(1, text.getTextID());
        // The placeholder is one of fifteen strings, text_placeholder_1 to text_placeholder_15, so
        // the test checks only that it is among them, not which one it is.
        String[] placeholders = new String[15];
        for (int i = 0; i < 15; i++) {
            placeholders[i] = activity.getString(activity.getResources().getIdentifier("text_placeholder_" + (i + 1), "string", activity.getPackageName()));
        }
        assertTrue(Arrays.asList(placeholders).contains(text.getText()));
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void aLensLiesOverTheCanvasAndNoneClearsIt() throws Exception {
        controller = startEditor();
        CreatingArtActivity activity = controller.get();
        openOption(activity, ROW_LENS);
        assertEquals(5, panelList(activity).getAdapter().getItemCount());
        ImageView lens = activity.findViewById(R.id.creating_art_lens_view);

        // Item 4 is the last of the five lenses; its bitmap has full red at 1,1.
        clickPanelItem(activity, 4);
        Bitmap pink = ((BitmapDrawable) lens.getDrawable()).getBitmap();
        assertEquals(255, Color.red(pink.getPixel(1, 1)));
        // Back to the options: the lens list lets go of its bitmaps, the canvas keeps its lens.
        activity.findViewById(R.id.goBackToPacksButton).performClick();
        idle();
        assertTrue(!((BitmapDrawable) lens.getDrawable()).getBitmap().isRecycled());
        // ROW_LENS is used as a position in the options list to reopen the lenses; item 0 there
        // leaves the lens drawable with no bitmap.
        clickPanelItem(activity, ROW_LENS);
        clickPanelItem(activity, 0);
        assertNull(((BitmapDrawable) lens.getDrawable()).getBitmap());
    }

    /**
     * Renders the view into an off-screen bitmap of its own size, so any failure while drawing
     * surfaces in the test. The view must already be laid out, since createBitmap throws for a
     * zero width or height.
     */
    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void thePanelStillDrawsAfterScrollingTheLensesAndWhileClosingOverPacks() throws Exception {
        controller = startEditor();
        CreatingArtActivity activity = controller.get();
        View panel = activity.findViewById(R.id.packsStickersViewContainer);
        openOption(activity, ROW_LENS);
        // Scrolls to the last lens so the later rows are bound before the panel is drawn.
        panelList(activity).scrollToPosition(4);
        idle();
        draw(panel);

        activity.findViewById(R.id.goBackToPacksButton).performClick();
        idle();
        clickPanelItem(activity, ROW_STICKERS);
        // Back over the pack list keeps the panel visible, and drawing it in that state must not
        // fail.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        draw(panel);
    }

    @Test
    public void pickedPhotosBecomeStickersAndARefusalAddsNone() throws Exception {
        controller = startEditor();
        CreatingArtActivity activity = controller.get();
        File cache = activity.getCacheDir();
        // Two real PNG files in the cache folder, with different widths, so each added layer can
        // be matched to its file by width.
        Uri first = Uri.fromFile(writePng(new File(cache, "a.png"), 40, 30, Color.GREEN, false));
        Uri second = Uri.fromFile(writePng(new File(cache, "b.png"), 50, 20, Color.YELLOW, false));

        // Refused: the denied message and no sticker.
        openOption(activity, ROW_PHOTOS);
        // Opening Photos first requests storage permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Takes any intent started so far, so the null check after the refusal sees only what the
        // refusal starts.
        nextStarted(activity);
        // The refusal is delivered by calling the result handler directly with a denied grant.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Permission is needed to load photos!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
        assertTrue(layers(activity).isEmpty());

        // Granted: the picker, then a sticker for each picked image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickPanelItem(activity, ROW_PHOTOS);
        Intent chooser = nextStarted(activity);
        // The picker is wrapped in a chooser; the actual request is the chooser's EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("photos", first);
        clip.addItem(new ClipData.Item(second));
        // Both images go into the clip data as a multiple pick; the item order sets the layer
        // order, green first and then yellow.
        picked.setClipData(clip);
        // The picked images are returned as the result of the chooser intent the activity started.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, picked);
        idle();

        assertEquals(2, layers(activity).size());
        assertEquals(40, ((StickerImgView) layers(activity).get(0)).getBitmap().getWidth());
        assertEquals(50, ((StickerImgView) layers(activity).get(1)).getBitmap().getWidth());
    }

    @Test
    public void theCanvasSizeButtonCyclesTheRatiosWithAToast() throws Exception {
        controller = startEditor();
        CreatingArtActivity activity = controller.get();
        View button = activity.findViewById(R.id.changeSizeOfCanvasButton);
        View frame = (View) canvas(activity).getParent();
        // The ratios follow in this order from the starting one, and each press shows the new
        // ratio as a toast.
        for (String ratio : new String[]{"4:3", "1:1", "2:1", "9:16"}) {
            button.performClick();
            idle();
            assertEquals(ratio, ShadowToast.getTextOfLatestToast());
        }
        // Back at 9:16 the canvas is taller than wide; at 1:1 it is square.
        assertTrue(frame.getHeight() > frame.getWidth());
        button.performClick();
        // Two more presses move from 9:16 through 4:3 to 1:1, where the frame is square.
        button.performClick();
        idle();
        assertEquals(frame.getWidth(), frame.getHeight());
    }
}

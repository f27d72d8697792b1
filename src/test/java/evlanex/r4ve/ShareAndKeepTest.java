/*
 * Robolectric tests of the editor's share panel, its save and share buttons, the back key and the
 * recreation of the activity. Each test calls editorWithPhoto first, which starts the editor on
 * the 120x90 photo and records the controller, the activity and the photo's layer that tearDown
 * and the checks use. Saving is checked by listing the public Pictures folder, sharing by
 * unpacking the chooser intent each button starts, and recreation by comparing canvas size, layer
 * order, positions, text, background and lens before and after controller.recreate().
 */
package evlanex.r4ve;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import evlanex.r4ve.model.StickerImgView;
import evlanex.r4ve.model.TextStickerView;

import static evlanex.r4ve.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-17: sharing and saving the art, the back key, and keeping the work on recreation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndKeepTest {

    /**
     * tearDown uses this without a null check, which holds because every test here calls
     * editorWithPhoto first.
     */
    private ActivityController<CreatingArtActivity> controller;
    private CreatingArtActivity activity;
    /**
     * The photo's layer, used to find the photo inside the captured art and to move it before
     * recreation.
     */
    private StickerImgView sticker;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void editorWithPhoto() throws Exception {
        controller = startEditorOnPhoto();
        activity = controller.get();
        sticker = (StickerImgView) layers(activity).get(0);
    }

    private View shareView() {
        return activity.findViewById(R.id.activity_share_container);
    }

    private File[] savedImages() {
        // The folder is R4VE under the public Pictures directory; listFiles gives null when it is
        // absent, so that case counts as zero files.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "R4VE");
        File[] files = folder.listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void shareCapturesTheCanvasAndShowsThePanel() throws Exception {
        editorWithPhoto();
        activity.findViewById(R.id.goToShareButton).performClick();
        idle();
        assertEquals(View.VISIBLE, shareView().getVisibility());
        // The capture is read through a static getter after the share button is pressed.
        Bitmap art = CreatingArtActivity.getFinalImageBitmap();
        assertEquals(canvas(activity).getWidth(), art.getWidth());
        assertEquals(canvas(activity).getHeight(), art.getHeight());
        // The offsets 30 and 90 from the sticker's top-left land in the red and blue halves only
        // if the photo is drawn at its own 120x90 size.
        int x = (int) sticker.getTranslationX(), y = (int) sticker.getTranslationY();
        assertEquals(Color.RED, art.getPixel(x + 30, y + 45));
        assertEquals(Color.BLUE, art.getPixel(x + 90, y + 45));

        ((android.view.ViewGroup) shareView()).getChildAt(0).performClick();
        idle();
        assertEquals(View.INVISIBLE, shareView().getVisibility());
    }

    @Test
    public void saveWritesAPngToPicturesWhenAllowedAndNothingWhenRefused() throws Exception {
        editorWithPhoto();
        activity.findViewById(R.id.goToShareButton).performClick();
        idle();
        Button save = activity.findViewById(R.id.share_save_button);

        // With no permission granted the first press only requests it; the test answers that
        // request as denied by calling the callback directly.
        save.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // A refusal writes nothing and still hides the progress overlay.
        assertEquals(0, savedImages().length);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_share_container_hud).getVisibility());

        // Granted for the whole application, so the second press saves without a new request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.performClick();
        // Saving runs off the main thread; the disabled button marks that it has finished.
        waitUntil(() -> !save.isEnabled());
        assertEquals(activity.getString(R.string.share_image_was_saved_text), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.share_did_save_button), save.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_share_container_hud).getVisibility());
        File[] saved = savedImages();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertTrue(saved[0].length() > 0);
    }

    /**
     * Every share button must start a chooser wrapping a SEND intent whose stream is a content Uri
     * of the app's provider.
     */
    private Intent share(int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
        // peek leaves the start in place and nextStarted then takes it, so each call sees only the
        // start its own button caused.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("evlanex.r4ve.evlanex.r4ve.provider", image.getAuthority());
        // read() gives -1 only at end of stream, so this proves the provider can open the image
        // and it has at least one byte.
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(image).read() >= 0);
        return send;
    }

    @Test
    public void eachShareButtonSendsTheImageToItsApp() throws Exception {
        editorWithPhoto();
        activity.findViewById(R.id.goToShareButton).performClick();
        idle();
        // Each named button pins its own app's package; the last one leaves the package unset so
        // the chooser lists any app.
        assertEquals("com.instagram.android", share(R.id.share_instagram_button).getPackage());
        assertEquals("com.facebook.katana", share(R.id.share_fb_button).getPackage());
        assertEquals("com.twitter.android", share(R.id.share_twitter_button).getPackage());
        assertEquals("com.vkontakte.android", share(R.id.share_vk_button).getPackage());
        assertNull(share(R.id.share_others_button).getPackage());
    }

    @Test
    public void backClosesSharingThenThePanelThenAsksBeforeLeaving() throws Exception {
        editorWithPhoto();
        activity.findViewById(R.id.goToShareButton).performClick();
        idle();
        // Back is handled in layers: first the share panel, then the packs panel, and only then a
        // confirmation dialog.
        activity.onBackPressed();
        idle();
        assertEquals(View.INVISIBLE, shareView().getVisibility());

        activity.findViewById(R.id.showPacksButton).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.packsStickersViewContainer).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button keeps the editor open; only the negative one below finishes it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatingKeepsTheStickersBackgroundAndLensInOrder() throws Exception {
        editorWithPhoto();
        openOption(activity, ROW_TEXTS);
        // Text item 3 adds a text layer whose id the restored view must report as 3.
        clickPanelItem(activity, 3);
        activity.findViewById(R.id.goBackToPacksButton).performClick();
        idle();
        clickPanelItem(activity, ROW_BACKGROUNDS);
        clickPanelItem(activity, 1);
        clickPanelItem(activity, 0);
        activity.findViewById(R.id.goBackToPacksButton).performClick();
        // Two presses climb back from the background lists to the option rows before the lens row
        // is opened.
        activity.findViewById(R.id.goBackToPacksButton).performClick();
        idle();
        clickPanelItem(activity, ROW_LENS);
        clickPanelItem(activity, 2);
        TextStickerView text = (TextStickerView) layers(activity).get(1);
        text.setText("Keep me");
        float textX = text.getTranslationX();
        sticker.setTranslationX(33);
        // One press switches the canvas to four by three, which must survive recreation.
        activity.findViewById(R.id.changeSizeOfCanvasButton).performClick();

        // recreate makes a new activity instance, so the activity field is read again from the
        // controller below.
        controller.recreate();
        idle();
        activity = controller.get();
        View frame = (View) canvas(activity).getParent();
        assertEquals(Artwork_MainViewContainer.CanvasSizeType.FOUR_BY_THREE, ((Artwork_MainViewContainer) canvas(activity)).getCanvasSizeType());
        // Height is three quarters of width with integer division, for example 480 wide gives 360
        // high.
        assertEquals(frame.getWidth() * 3 / 4, frame.getHeight());
        List<View> layers = layers(activity);
        // Exactly the photo and the text layer come back, in their first order.
        assertEquals(2, layers.size());
        StickerImgView image = (StickerImgView) layers.get(0);
        assertEquals(33f, image.getTranslationX(), 0.01);
        assertEquals(Color.RED, image.getBitmap().getPixel(30, 45));
        TextStickerView restored = (TextStickerView) layers.get(1);
        assertEquals("Keep me", restored.getText());
        assertEquals(3, restored.getTextID());
        assertEquals(textX, restored.getTranslationX(), 0.01);
        Bitmap background = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.backgroundImg)).getDrawable()).getBitmap();
        assertEquals(Color.rgb(20, 20, 60), background.getPixel(10, 10));
        Bitmap lens = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.creating_art_lens_view)).getDrawable()).getBitmap();
        // The lens pixel's red part may differ from 128 by up to 2.
        assertEquals(128, Color.red(lens.getPixel(1, 1)), 2);
    }

    @Test
    public void aStickerWhoseImageCouldNotBeStoredStillComesBack() throws Exception {
        editorWithPhoto();
        // A file where the project's folder goes: the sticker's image can't be stored.
        File projects = new File(Environment.getExternalStorageDirectory(), "Android/data/evlanex.r4ve/Files/projects");
        assertTrue(projects.mkdirs());
        // createNewFile returns true only when nothing existed there, so this also proves the path
        // was free before the test.
        assertTrue(new File(projects, "-2").createNewFile());
        // Kept to compare the width of the layer restored after recreation.
        Bitmap photo = sticker.getBitmap();

        controller.recreate();
        idle();
        activity = controller.get();
        // Even so, the one photo layer must come back at the same width.
        assertEquals(1, layers(activity).size());
        assertEquals(photo.getWidth(), ((StickerImgView) layers(activity).get(0)).getBitmap().getWidth());
    }
}

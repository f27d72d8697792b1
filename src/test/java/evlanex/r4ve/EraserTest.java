/*
 * Robolectric tests of the eraser screen reached from the editor. Each test except the last opens
 * the editor on the 120x90 photo, taps its first layer and presses the eraser button, then builds
 * the eraser activity from the intent that press recorded. Strokes go through the support helpers
 * onto the scratch image view, and single pixels of its bitmap are read to check erasing, undo,
 * reset and a smaller radius. Other tests check that the touch area drags the image, that Back
 * returns the erased bitmap or cancels, that Save adds the result to the stickers panel, and that
 * a start with no readable image still lets the bar and buttons be pressed.
 */
package evlanex.r4ve;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import evlanex.r4ve.model.StickerImgView;
import evlanex.r4ve.views.SDScratchImageView;

import static evlanex.r4ve.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the eraser button of a sticker, the eraser screen and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {

    /**
     * Set by eraserIntentFromEditor and replaced in the save test, so tearDown closes whichever
     * editor was started last.
     */
    private ActivityController<CreatingArtActivity> editor;
    private StickerImgView sticker;

    @After
    public void tearDown() {
        // The last test never opens an editor, so the field can still be null here.
        if (editor != null) editor.pause().stop().destroy();
    }

    /** The editor on a 120x90 blue photo with a red left half, its eraser button pressed. */
    private Intent eraserIntentFromEditor() throws Exception {
        editor = startEditorOnPhoto();
        // Index 0 is the lowest layer above the canvas's two fixed ones, which here is the photo
        // opened from the intent.
        sticker = (StickerImgView) layers(editor.get()).get(0);
        // The tap on its centre comes before the button so that a sticker is selected when the
        // eraser is asked for.
        tap(sticker);
        editor.get().findViewById(R.id.eraserButton).performClick();
        // Robolectric records the start instead of launching it; each test builds the eraser
        // activity itself from this intent.
        Intent intent = nextStarted(editor.get());
        assertEquals(EraserActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static SDScratchImageView image(Activity eraser) {
        // The scratch view must be the first child of the middle container, or this cast fails the
        // test.
        return (SDScratchImageView) ((ViewGroup) eraser.findViewById(R.id.eraser_middle_container)).getChildAt(0);
    }

    private static void press(Activity activity, String text) {
        // findByText only matches a shown TextView with exactly this text; if none is found the
        // null makes the test fail here.
        findByText(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    @Test
    public void aStrokeErasesUnderItUndoAndResetBringItBack() throws Exception {
        Activity eraser = Robolectric.buildActivity(EraserActivity.class, eraserIntentFromEditor()).setup().get();
        idle();
        SDScratchImageView image = image(eraser);
        // The stroke runs along row 45 from x 10 to 50, so (30, 45) lies mid-stroke inside the red
        // half, which covers x 0 to 59 of the 120 px photo.
        stroke(image, 10, 45, 50, 45);
        Bitmap erased = image.getBitmap();
        assertEquals(0, Color.alpha(erased.getPixel(30, 45)));
        // (100, 85) is far from the stroke in the blue half and must keep its colour.
        assertEquals(Color.BLUE, erased.getPixel(100, 85));

        // Undo takes back the one stroke, so the red pixel returns.
        press(eraser, "Undo");
        assertEquals(Color.RED, image.getBitmap().getPixel(30, 45));
        stroke(image, 10, 45, 50, 45);
        stroke(image, 70, 45, 110, 45);
        // Reset follows two strokes, one per half; (90, 45) sits inside the second stroke from 70
        // to 110, so both halves show their first colours again.
        eraser.findViewById(R.id.eraser_reset_button).performClick();
        assertEquals(Color.RED, image.getBitmap().getPixel(30, 45));
        assertEquals(Color.BLUE, image.getBitmap().getPixel(90, 45));

        // A smaller radius erases a thinner line.
        ((android.widget.SeekBar) eraser.findViewById(R.id.eraser_radius_stroke_seekbar)).setProgress(5);
        // At progress 5 the erased band must stay narrower than 15 px each side, since (30, 60) is
        // 15 px below the line and stays red.
        stroke(image, 10, 45, 50, 45);
        assertEquals(0, Color.alpha(image.getBitmap().getPixel(30, 45)));
        assertEquals(Color.RED, image.getBitmap().getPixel(30, 60));
    }

    @Test
    public void theTouchAreaMovesTheImageWithoutErasing() throws Exception {
        Activity eraser = Robolectric.buildActivity(EraserActivity.class, eraserIntentFromEditor()).setup().get();
        idle();
        SDScratchImageView image = image(eraser);
        // Start values, so the check below measures only the drag's shift.
        float x = image.getTranslationX(), y = image.getTranslationY();
        // The drag from (10, 10) to (40, 30) moves by 30 across and 20 down, which the image's
        // translation must match within half a pixel.
        stroke(eraser.findViewById(R.id.eraser_touch_area_container), 10, 10, 40, 30);
        assertEquals(x + 30, image.getTranslationX(), 0.5);
        assertEquals(y + 20, image.getTranslationY(), 0.5);
        // Touches on this area must leave the bitmap unchanged.
        assertTrue(!image.hasAnyChange());
    }

    @Test
    public void backAfterAChangeHandsTheErasedBitmapToTheSelectedSticker() throws Exception {
        // Kept because the editor's result callback is fed this same request intent below.
        Intent intent = eraserIntentFromEditor();
        Activity eraser = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        idle();
        stroke(image(eraser), 10, 45, 50, 45);
        press(eraser, "Back");
        // Finishing may follow work off the main thread, so the looper is run until it happens.
        waitUntil(eraser::isFinishing);

        ShadowActivity shadow = shadowOf(eraser);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The two activities were built apart, so the eraser's result is handed to the editor by
        // hand.
        shadowOf(editor.get()).receiveResult(intent, Activity.RESULT_OK, shadow.getResultIntent());
        idle();
        // The sticker now holds the same pixels that the first test read from the eraser's bitmap.
        assertEquals(0, Color.alpha(sticker.getBitmap().getPixel(30, 45)));
        assertEquals(Color.BLUE, sticker.getBitmap().getPixel(100, 85));
    }

    @Test
    public void backWithoutAChangeCancels() throws Exception {
        Activity eraser = Robolectric.buildActivity(EraserActivity.class, eraserIntentFromEditor()).setup().get();
        idle();
        // No stroke was made, so Back must end with a cancel and no result.
        press(eraser, "Back");
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eraser).getResultCode());
    }

    @Test
    public void aSavedResultShowsInMyStickersNextTime() throws Exception {
        Activity eraser = Robolectric.buildActivity(EraserActivity.class, eraserIntentFromEditor()).setup().get();
        idle();
        stroke(image(eraser), 10, 45, 50, 45);
        press(eraser, "Save");
        // Saving finishes off the main thread; this toast text marks that it is done.
        waitUntil(() -> "Saved!".equals(ShadowToast.getTextOfLatestToast()));
        // The first editor is closed before a new one is started, and the field then points at the
        // new one for tearDown.
        editor.pause().stop().destroy();

        editor = startEditor();
        openOption(editor.get(), ROW_STICKERS);
        // Position 2 of the stickers panel must open a list holding only the image just saved.
        clickPanelItem(editor.get(), 2);
        assertEquals(1, panelList(editor.get()).getAdapter().getItemCount());
        clickPanelItem(editor.get(), 0);
        StickerImgView saved = (StickerImgView) layers(editor.get()).get(0);
        // The stored sticker keeps the photo's 120 px width and the erased pixel.
        assertEquals(120, saved.getBitmap().getWidth());
        assertEquals(0, Color.alpha(saved.getBitmap().getPixel(30, 45)));
    }

    @Test
    public void aStartWithoutAnImageSaysSoAndItsBarAndBackStillWork() {
        // No extras at all: the toast checked next must report the missing image.
        Robolectric.buildActivity(EraserActivity.class).setup();
        assertEquals("No image passed!", ShadowToast.getTextOfLatestToast());

        // A path with no file behind it, which must give the decoding error instead.
        Intent missing = new Intent().putExtra(EraserActivity.PHOTO_PATH_KEY, "no_such_file");
        Activity eraser = Robolectric.buildActivity(EraserActivity.class, missing).setup().get();
        assertEquals("Error decoding bitmap!", ShadowToast.getTextOfLatestToast());
        ((android.widget.SeekBar) eraser.findViewById(R.id.eraser_radius_stroke_seekbar)).setProgress(5);
        // Without an image these presses must not throw; the only check is the save error toast
        // after them.
        press(eraser, "Undo");
        eraser.findViewById(R.id.eraser_reset_button).performClick();
        press(eraser, "Save");
        assertEquals("Error! Cannot save images!", ShadowToast.getTextOfLatestToast());
        press(eraser, "Back");
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eraser).getResultCode());
    }
}

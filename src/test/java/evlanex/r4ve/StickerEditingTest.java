/*
 * Drives the editor activity with synthetic touch events and button clicks. It then checks what a
 * selected sticker, the canvas's child order and the activity's private list of drawn stickers
 * show. Each test opens the editor on a photo, the first layer, selects a sticker by tapping it
 * and works its action bar; tearDown then ends that activity. The slide tests pause the
 * choreographer and move the clock in 10 ms steps so a slide can be caught midway.
 */
package evlanex.r4ve;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import evlanex.r4ve.model.StickerImgView;
import evlanex.r4ve.model.TextStickerView;

import static evlanex.r4ve.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Jobs 10-12: editing a selected image or text sticker, and cropping it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditingTest {

    /**
     * Set by editorWithPhoto, which every test here calls first; tearDown reads it and fails with
     * a null pointer if a test skips that call.
     */
    private ActivityController<CreatingArtActivity> controller;
    private CreatingArtActivity activity;

    @After
    public void tearDown() {
        // Takes the activity through the rest of its lifecycle so each test ends with its editor
        // destroyed.
        controller.pause().stop().destroy();
    }

    /**
     * The photo the editor opens on is the first layer; the cast holds only while that layer is an
     * image sticker.
     */
    private StickerImgView editorWithPhoto() throws Exception {
        controller = startEditorOnPhoto();
        activity = controller.get();
        return (StickerImgView) layers(activity).get(0);
    }

    /**
     * Clicks the first panel item of the sticker row twice, closes the panel and returns the last,
     * topmost layer, which callers treat as the added sticker.
     */
    private StickerImgView addPackSticker() {
        openOption(activity, ROW_STICKERS);
        clickPanelItem(activity, 0);
        clickPanelItem(activity, 0);
        activity.findViewById(R.id.close_view_container_button).performClick();
        idle();
        List<View> layers = layers(activity);
        return (StickerImgView) layers.get(layers.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private List<Object> drawnList() throws Exception {
        // The list is private, so it is read by reflection; renaming the field breaks these tests
        // only when they run.
        Field field = CreatingArtActivity.class.getDeclaredField("mAllDrawnStickers");
        field.setAccessible(true);
        return (List<Object>) field.get(activity);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Coordinates are in the view's own space from (10, 10): for dx 30 and dy 20 the moves reach
     * (25, 20) and (40, 30). Callers check only the change in position.
     */
    private void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx / 2, 10 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        idle();
    }

    @Test
    public void aTapSelectsTheStickerAndBringsItsBarUpWithItsTour() throws Exception {
        StickerImgView sticker = editorWithPhoto();
        View bar = activity.findViewById(R.id.actionsContainerForChosenImage);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        tap(sticker);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0f, bar.getTranslationY(), 0.01);
        assertNotNull(findByText(activity.getWindow().getDecorView(), "Crop"));

        // A second tap on the selected sticker ends the editing and the bar goes down.
        View canvas = canvas(activity);
        long t = SystemClock.uptimeMillis();
        // 60 and 45 beyond the sticker's translation, inside the 120-pixel-wide photo, so the
        // touch lands on the sticker already selected.
        float x = sticker.getTranslationX() + 60, y = sticker.getTranslationY() + 45;
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void dragPinchAndLockGoThroughTheCanvasGestures() throws Exception {
        StickerImgView sticker = editorWithPhoto();
        tap(sticker);
        float x = sticker.getTranslationX(), y = sticker.getTranslationY();
        drag(canvas(activity), 30, 20);
        assertEquals(x + 30, sticker.getTranslationX(), 0.5);
        assertEquals(y + 20, sticker.getTranslationY(), 0.5);

        // While locked, the same drag must leave the sticker where the first drag put it, at x +
        // 30.
        click(R.id.lockStickerButton);
        assertTrue(sticker.isLocked());
        drag(canvas(activity), 30, 20);
        assertEquals(x + 30, sticker.getTranslationX(), 0.5);
        click(R.id.lockStickerButton);
        assertFalse(sticker.isLocked());
    }

    /**
     * Each path row is {x0, y0, x1, y1}. The first row sends a down for pointer 0 and a
     * pointer-down for index 1, the last a pointer-up for index 1 and then an up for pointer 0.
     * Only the rows between them carry moves.
     */
    private static void twoFingers(View view, float[][] path) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        for (int step = 0; step < path.length; step++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = path[step][0];
            coords[0].y = path[step][1];
            coords[1].x = path[step][2];
            coords[1].y = path[step][3];
            // The pointer index sits above ACTION_POINTER_INDEX_SHIFT: pointer-down for index 1 is
            // 5 | 1 << 8, that is 0x105.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == path.length - 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            if (step == 0) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, coords[0].x, coords[0].y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10 + 5, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + path.length * 10 + 10, MotionEvent.ACTION_UP, path[path.length - 1][0], path[path.length - 1][1], 0));
        idle();
    }

    @Test
    public void twoFingersRotateAndPinchTheSelectedSticker() throws Exception {
        StickerImgView sticker = editorWithPhoto();
        tap(sticker);
        // The second finger turns a quarter clockwise around the first.
        float[][] turn = new float[10][];
        for (int i = 0; i < 10; i++) {
            // Angles run from 0 to 90 degrees in 10-degree steps around (50, 150) at radius 100.
            // The 90-degree row becomes the pointer-up, which carries no turn, so the moves reach
            // only the 80 asserted below.
            double angle = Math.toRadians(i * 10);
            turn[i] = new float[]{50, 150, 50 + (float) (100 * Math.cos(angle)), 150 + (float) (100 * Math.sin(angle))};
        }
        twoFingers(canvas(activity), turn);
        assertEquals(80f, sticker.getRotation(), 0.5);

        float[][] pinch = new float[10][];
        // The first finger stays at (0, 100) while the second moves right by 22 a row. Their gap
        // grows from 200 to 376 by the last move, 1.88 times.
        for (int i = 0; i < 10; i++) pinch[i] = new float[]{0, 100, 200 + 22 * i, 100};
        twoFingers(canvas(activity), pinch);
        assertTrue(sticker.getScaleX() > 1.5f);
        assertEquals(sticker.getScaleX(), sticker.getScaleY(), 0.001);
    }

    @Test
    public void copyPutsASecondStickerAboveTheFirstFiftyFurther() throws Exception {
        StickerImgView sticker = editorWithPhoto();
        tap(sticker);
        click(R.id.copyImageButton);
        List<View> layers = layers(activity);
        assertEquals(2, layers.size());
        // The original keeps its place at the bottom, and the copy goes above it, offset 50 pixels
        // on each axis.
        assertSame(sticker, layers.get(0));
        assertEquals(sticker.getTranslationX() + 50, layers.get(1).getTranslationX(), 0.01);
        assertEquals(sticker.getTranslationY() + 50, layers.get(1).getTranslationY(), 0.01);
        // List.equals compares element by element, so the activity's list must hold the same views
        // in the same order as the canvas.
        assertEquals(layers, drawnList());
    }

    @Test
    public void frontAndBehindReorderTheCanvasAndTheListButNotBelowTheFixedLayers() throws Exception {
        StickerImgView photo = editorWithPhoto();
        StickerImgView packSticker = addPackSticker();
        tap(photo);
        click(R.id.moveLayerFrontButton);
        // Two canvas children sit under all stickers, so the photo at list index 0 is child 2.
        // Front makes it child 3, list index 1, and behind takes it back. A second behind leaves
        // it at 2, above those two children.
        assertEquals(3, canvas(activity).indexOfChild(photo));
        assertEquals(1, drawnList().indexOf(photo));
        click(R.id.moveLayerBehindButton);
        assertEquals(2, canvas(activity).indexOfChild(photo));
        assertEquals(0, drawnList().indexOf(photo));
        click(R.id.moveLayerBehindButton);
        assertEquals(2, canvas(activity).indexOfChild(photo));
        assertEquals(3, canvas(activity).indexOfChild(packSticker));
    }

    @Test
    public void flipMirrorsTheBitmapAndReflectAddsAMirroredCopy() throws Exception {
        StickerImgView sticker = editorWithPhoto();
        tap(sticker);
        click(R.id.flipButton);
        // After the flip, column 10 at row 45 is blue and column 110 red. The reflected copy has
        // them swapped, so it mirrors the sticker as flipped.
        assertEquals(Color.BLUE, sticker.getBitmap().getPixel(10, 45));
        assertEquals(Color.RED, sticker.getBitmap().getPixel(110, 45));

        click(R.id.reflectButton);
        List<View> layers = layers(activity);
        assertEquals(2, layers.size());
        Bitmap reflected = ((StickerImgView) layers.get(1)).getBitmap();
        assertEquals(Color.RED, reflected.getPixel(10, 45));
        assertEquals(Color.BLUE, reflected.getPixel(110, 45));
    }

    @Test
    public void removeTakesTheStickerAwayAndSelectsTheTopOneLeft() throws Exception {
        StickerImgView photo = editorWithPhoto();
        StickerImgView packSticker = addPackSticker();
        tap(packSticker);
        click(R.id.removeButton);
        assertEquals(1, layers(activity).size());
        assertSame(photo, layers(activity).get(0));
        assertEquals(1, drawnList().size());
        // The one left is selected: the bar acts on it.
        ((SeekBar) activity.findViewById(R.id.alphaImgSeekBar)).setProgress(40);
        // Progress 40 gives alpha 0.4, progress over 100, and it lands on the photo, which shows
        // the photo became selected after the removal.
        assertEquals(0.4f, photo.getAlpha(), 0.001);

        click(R.id.removeButton);
        assertTrue(layers(activity).isEmpty());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.actionsContainerForChosenImage).getVisibility());
    }

    @Test
    public void aSwipeDownCollapsesTheBarAndASwipeUpExpandsIt() throws Exception {
        StickerImgView sticker = editorWithPhoto();
        tap(sticker);
        StickerActionBarViewContainer bar = activity.findViewById(R.id.actionsContainerForChosenImage);
        float density = activity.getResources().getDisplayMetrics().density;
        assertNoControlCoversAnother(bar);
        fling(bar, 10, 200);
        assertTrue(bar.isCollapsed());
        // Collapsed, the bar sits 81 dp down, converted here to pixels by the screen density.
        assertEquals(81 * density, bar.getTranslationY(), 0.5);
        assertNoControlCoversAnother(bar);
        fling(bar, 200, 10);
        assertFalse(bar.isCollapsed());
        assertEquals(0f, bar.getTranslationY(), 0.5);
        assertNoControlCoversAnother(bar);

        // A swipe against a running slide ends where that swipe leads, chevron and lock included.
        ShadowChoreographer.setPaused(true);
        // A swipe down given only 100 ms is still sliding when the swipe up comes, which must
        // bring the bar back to 0.
        fling(bar, 10, 200, 100);
        fling(bar, 200, 10);
        assertEquals(0f, bar.getTranslationY(), 0.5);
        // Down in full, then up cut off after 100 ms, then down again: the bar must end collapsed,
        // not where the cut-off slide left it.
        fling(bar, 10, 200);
        fling(bar, 200, 10, 100);
        fling(bar, 10, 200);
        assertTrue(bar.isCollapsed());
        assertEquals(81 * density, bar.getTranslationY(), 0.5);
        fling(bar, 200, 10);
        assertEquals(0f, bar.getTranslationY(), 0.5);
        // After the last swipe up, the chevron's flip taken modulo 360 and the lock button's
        // offsets must be back at their expanded values.
        assertEquals(0f, bar.findViewById(R.id.actionsContainerSwipeDownChevron).getRotationX() % 360, 0.5);
        assertEquals(0f, bar.findViewById(R.id.lockStickerButton).getTranslationX(), 0.5);
        assertEquals(0f, bar.findViewById(R.id.lockStickerButton).getTranslationY(), 0.5);
        assertNoControlCoversAnother(bar);
    }

    /** The bar's shown controls, the row's buttons one by one, lie apart on the bar. */
    private void assertNoControlCoversAnother(ViewGroup bar) {
        List<RectF> controls = new ArrayList<>();
        for (int id : new int[]{R.id.iv_action_bar_thumbnail, R.id.alphaImgSeekBar, R.id.lockStickerButton}) {
            View view = bar.findViewById(id);
            if (view.isShown()) controls.add(new RectF(view.getX(), view.getY(), view.getX() + view.getWidth(), view.getY() + view.getHeight()));
        }
        ViewGroup row = bar.findViewById(R.id.linearRowWithActionButtons);
        for (int i = 0; i < row.getChildCount(); i++) {
            View button = row.getChildAt(i);
            // A button's position is relative to the row, so the row's offset is added before
            // comparing it with the other controls.
            float x = row.getX() + button.getX(), y = row.getY() + button.getY();
            controls.add(new RectF(x, y, x + button.getWidth(), y + button.getHeight()));
        }
        for (int i = 0; i < controls.size(); i++) {
            for (int j = i + 1; j < controls.size(); j++) {
                // RectF.intersects is strict, so controls whose edges only touch pass; each pair
                // is checked once.
                assertFalse(controls.get(i) + " covers " + controls.get(j), RectF.intersects(controls.get(i), controls.get(j)));
            }
        }
    }

    private void fling(View view, float fromY, float toY) {
        // Two seconds is the time these tests give a full slide to end.
        fling(view, fromY, toY, 2000);
    }

    /** A vertical fling, then the given time for its slide to run. */
    private void fling(View view, float fromY, float toY, long thenMillis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves at fifths of the way: from 10 to 200 they fall at 48, 86, 124 and 162, 10
            // ms apart, and the up follows at 50 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
        runFor(thenMillis);
    }

    /** Runs the clock in frame-sized steps: with the choreographer paused, slides move only so. */
    private static void runFor(long millis) {
        // A time that is not a multiple of 10 rounds up: runFor(5) still runs one 10 ms step.
        for (long ms = 0; ms < millis; ms += 10) shadowMainLooper().idleFor(Duration.ofMillis(10));
    }

    @Test
    public void theTextBarEditsTheTextAndItsSize() throws Exception {
        editorWithPhoto();
        openOption(activity, ROW_TEXTS);
        clickPanelItem(activity, 0);
        activity.findViewById(R.id.close_view_container_button).performClick();
        idle();
        TextStickerView text = (TextStickerView) layers(activity).get(1);
        tap(text);
        View bar = activity.findViewById(R.id.text_action_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.slider_text_action_bar_alpha)).getProgress());

        ((EditText) activity.findViewById(R.id.editText_text_action_bar_TextForSticker)).setText("Hello R4VE");
        assertEquals("Hello R4VE", text.getText());

        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        // Text size comes in pixels, and dividing by scaledDensity gives sp. It starts at 28 sp,
        // plus and minus change it by 4, and the stepper's first and third children do the same.
        assertEquals(28f, text.getTextView().getTextSize() / sp, 0.01);
        click(R.id.btn_text_bar_plus);
        assertEquals(32f, text.getTextView().getTextSize() / sp, 0.01);
        click(R.id.btn_text_bar_minus);
        assertEquals(28f, text.getTextView().getTextSize() / sp, 0.01);
        ViewGroup stepper = activity.findViewById(R.id.text_action_bar_stepper);
        stepper.getChildAt(2).performClick();
        assertEquals(32f, text.getTextView().getTextSize() / sp, 0.01);
        stepper.getChildAt(0).performClick();
        assertEquals(28f, text.getTextView().getTextSize() / sp, 0.01);

        ((SeekBar) activity.findViewById(R.id.slider_text_action_bar_alpha)).setProgress(30);
        assertEquals(0.3f, text.getAlpha(), 0.001);
        click(R.id.text_copyImageButton);
        assertEquals(3, layers(activity).size());
        click(R.id.text_action_bar_collapse_button);
        float collapsed = 121 * activity.getResources().getDisplayMetrics().density;
        assertEquals(collapsed, bar.getTranslationY(), 0.5);
        // A tap while the bar slides turns it back from where it is.
        ShadowChoreographer.setPaused(true);
        View arrow = activity.findViewById(R.id.text_action_bar_collapse_button);
        // Each round taps again 50 ms into a slide. In the first round the collapsed bar starts up
        // and must turn back to collapsed, then a tap sends it up. In the second it starts down
        // and must return to 0, and a last tap collapses it for the tap after the loop.
        for (float end : new float[]{collapsed, 0f}) {
            arrow.performClick();
            runFor(50);
            arrow.performClick();
            runFor(300);
            assertEquals(end, bar.getTranslationY(), 0.5);
            arrow.performClick();
            runFor(300);
        }
        arrow.performClick();
        runFor(300);
        assertEquals(0f, bar.getTranslationY(), 0.5);
        // The arrow's rotation, taken modulo 360, is back to its expanded value.
        assertEquals(0f, arrow.getRotation() % 360, 0.5);
        ShadowChoreographer.setPaused(false);
        click(R.id.text_close_container_button);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void theThumbnailCropsTheStickerWithUCrop() throws Exception {
        StickerImgView sticker = editorWithPhoto();
        tap(sticker);
        click(R.id.iv_action_bar_thumbnail);
        // The thumbnail starts uCrop's activity; its input file decodes to 120 pixels wide, the
        // photo's width.
        Intent crop = nextStarted(activity);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri input = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertEquals(120, BitmapFactory.decodeStream(new java.io.FileInputStream(input.getPath())).getWidth());

        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writePng(new File(output.getPath()), 30, 20, Color.GREEN, false);
        // Answers the request as uCrop does on success, pointing at the 30 by 20 green image just
        // written. The sticker must take that bitmap and size its view to 30 by 20.
        shadowOf(activity).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        idle();
        assertEquals(30, sticker.getBitmap().getWidth());
        assertEquals(30, sticker.getWidth());
        assertEquals(20, sticker.getHeight());
        assertEquals(Color.GREEN, sticker.getBitmap().getPixel(15, 10));
    }
}

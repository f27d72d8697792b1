/*
 * Robolectric tests that use native graphics, so bitmap pixels are real and can be read after each
 * stroke. openDrawFromEditor starts the editor, taps its Draw option, captures the intent that tap
 * starts and builds the drawing screen from that intent. saveAndReturn taps Save, then passes the
 * drawing screen's result back to the editor through receiveResult. tearDown destroys the editor
 * that each test creates.
 */
package evlanex.r4ve;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import evlanex.r4ve.model.StickerImgView;
import evlanex.r4ve.views.SDTouchDrawView;

import static evlanex.r4ve.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the Draw row, the drawing screen and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

    private ActivityController<CreatingArtActivity> editor;
    private ActivityController<DrawWithFingerActivity> drawController;
    private Intent drawIntent;
    private Activity draw;
    private SDTouchDrawView canvas;

    @After
    public void tearDown() {
        // editor is set by openDrawFromEditor, which both tests call first.
        editor.pause().stop().destroy();
    }

    private void openDrawFromEditor() throws Exception {
        editor = startEditor();
        openOption(editor.get(), ROW_DRAW);
        drawIntent = nextStarted(editor.get());
        assertEquals(DrawWithFingerActivity.class.getName(), drawIntent.getComponent().getClassName());
        drawController = Robolectric.buildActivity(DrawWithFingerActivity.class, drawIntent).setup();
        draw = drawController.get();
        idle();
        // The drawing view is found by position, as the first child of the middle container,
        // rather than by id.
        canvas = (SDTouchDrawView) ((ViewGroup) draw.findViewById(R.id.draw_middle_container)).getChildAt(0);
    }

    private void saveAndReturn() {
        findByText(draw.getWindow().getDecorView(), "Save").performClick();
        assertTrue(draw.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        shadowOf(editor.get()).receiveResult(drawIntent, Activity.RESULT_OK, shadowOf(draw).getResultIntent());
        idle();
    }

    @Test
    public void strokesPaintInThePickedColourAndUndoAndEraseAllTakeThemBack() throws Exception {
        openDrawFromEditor();
        stroke(canvas, 20, 50, 120, 50);
        // The default colour is white; away from the stroke the bitmap is fully transparent.
        assertEquals(Color.WHITE, canvas.getBitmap().getPixel(70, 50));
        assertEquals(0, Color.alpha(canvas.getBitmap().getPixel(70, 150)));

        draw.findViewById(R.id.draw_current_color_circle).performClick();
        idle();
        ViewGroup swatches = (ViewGroup) ((ViewGroup) draw.findViewById(R.id.colors_placeholder)).getChildAt(0);
        // Index 2 is red in the picker's colour order, and picking a colour hides the swatches.
        swatches.getChildAt(2).performClick();
        idle();
        assertFalse(swatches.isShown());
        stroke(canvas, 20, 150, 120, 150);
        assertEquals(Color.RED, canvas.getBitmap().getPixel(70, 150));

        // The undo button is taken by position, as the third child of the erase-all button's
        // parent.
        View undo = ((ViewGroup) draw.findViewById(R.id.draw_erase_all_button).getParent()).getChildAt(2);
        // Undo removes only the red stroke and leaves the white one; erase-all then clears that
        // too, leaving no changes.
        undo.performClick();
        assertEquals(0, Color.alpha(canvas.getBitmap().getPixel(70, 150)));
        assertEquals(Color.WHITE, canvas.getBitmap().getPixel(70, 50));
        draw.findViewById(R.id.draw_erase_all_button).performClick();
        assertEquals(0, Color.alpha(canvas.getBitmap().getPixel(70, 50)));
        assertFalse(canvas.hasAnyChange());

        // The size bar sets the brush radius.
        ((android.widget.SeekBar) draw.findViewById(R.id.draw_radius_stroke_seekbar)).setProgress(3);
        stroke(canvas, 20, 50, 120, 50);
        // Red is still picked, and at progress 3 the brush is thin enough that a point 10 px off
        // the line stays clear.
        assertEquals(Color.RED, canvas.getBitmap().getPixel(70, 50));
        assertEquals(0, Color.alpha(canvas.getBitmap().getPixel(70, 60)));

        // A recreated screen gets the size back before its views exist, and draws with it.
        drawController.recreate();
        draw = drawController.get();
        idle();
        canvas = (SDTouchDrawView) ((ViewGroup) draw.findViewById(R.id.draw_middle_container)).getChildAt(0);
        stroke(canvas, 20, 50, 120, 50);
        // After recreation the colour is back to white, while the clear pixel at 60 shows that the
        // small radius survived.
        assertEquals(Color.WHITE, canvas.getBitmap().getPixel(70, 50));
        assertEquals(0, Color.alpha(canvas.getBitmap().getPixel(70, 60)));
    }

    @Test
    public void savingADrawingAddsItAsAStickerAndAnEmptyOneAddsNone() throws Exception {
        openDrawFromEditor();
        // Saving with no strokes returns to the editor and adds no layer.
        saveAndReturn();
        assertTrue(layers(editor.get()).isEmpty());

        openOption(editor.get(), ROW_DRAW);
        drawIntent = nextStarted(editor.get());
        draw = Robolectric.buildActivity(DrawWithFingerActivity.class, drawIntent).setup().get();
        idle();
        canvas = (SDTouchDrawView) ((ViewGroup) draw.findViewById(R.id.draw_middle_container)).getChildAt(0);
        stroke(canvas, 20, 50, 120, 50);
        saveAndReturn();
        StickerImgView drawing = (StickerImgView) layers(editor.get()).get(0);
        // The sticker keeps the drawing view's full width and the white pixel of the stroke, so
        // the whole bitmap is handed over.
        assertEquals(canvas.getWidth(), drawing.getBitmap().getWidth());
        assertEquals(Color.WHITE, drawing.getBitmap().getPixel(70, 50));
    }
}

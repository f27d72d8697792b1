package evlanex.r4ve;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import evlanex.r4ve.model.PacksDataSourceManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Drives the app's screens as a user does: starts them, waits for their work, taps their views. */
final class EditorTestSupport {

    static final int ROW_STICKERS = 0, ROW_BACKGROUNDS = 1, ROW_TEXTS = 2, ROW_DRAW = 3, ROW_LENS = 4, ROW_PHOTOS = 5;

    private EditorTestSupport() {
    }

    static void idle() {
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
    }

    /** Lets the main looper run until the condition holds, for work done on other threads. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    static ActivityController<CreatingArtActivity> startEditor(Intent intent) throws Exception {
        ActivityController<CreatingArtActivity> controller = Robolectric.buildActivity(CreatingArtActivity.class, intent).setup();
        idle();
        // The packs load on a background thread.
        waitUntil(() -> PacksDataSourceManager.getInstance().getPacksOfType(1).size() > 0);
        return controller;
    }

    static ActivityController<CreatingArtActivity> startEditor() throws Exception {
        return startEditor(new Intent());
    }

    /** The editor opened on a 120x90 blue photo whose left half is red. */
    static ActivityController<CreatingArtActivity> startEditorOnPhoto() throws Exception {
        File photo = writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 120, 90, Color.BLUE, true);
        return startEditor(new Intent().putExtra("edit_photo_uri", Uri.fromFile(photo).toString()));
    }

    /** Plus button, then the option row. */
    static void openOption(Activity activity, int row) {
        activity.findViewById(R.id.showPacksButton).performClick();
        idle();
        clickPanelItem(activity, row);
    }

    static RecyclerView panelList(Activity activity) {
        return activity.findViewById(R.id.rvStickers_Packs);
    }

    static void clickPanelItem(Activity activity, int position) {
        RecyclerView list = panelList(activity);
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static ViewGroup canvas(Activity activity) {
        return activity.findViewById(R.id.mainContainer);
    }

    /** The canvas layers above its two fixed bottom layers, bottom first. */
    static List<View> layers(Activity activity) {
        List<View> result = new ArrayList<>();
        ViewGroup canvas = canvas(activity);
        for (int i = 2; i < canvas.getChildCount(); i++) result.add(canvas.getChildAt(i));
        return result;
    }

    /** A finger down and up on the view's centre. */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A one-finger stroke across the view, from (x1, y1) to (x2, y2) in its coordinates. */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A PNG file of one colour, with the left half red when marked, for telling its sides apart. */
    static File writePng(File file, int width, int height, int color, boolean markLeftHalf) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        if (markLeftHalf) {
            for (int x = 0; x < width / 2; x++) for (int y = 0; y < height; y++) bitmap.setPixel(x, y, Color.RED);
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

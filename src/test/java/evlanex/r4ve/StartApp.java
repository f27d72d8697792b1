/*
 * Launches one launcher activity of the app under Robolectric and saves what its window draws as a
 * PNG. The package manager lists the app's launcher activities and the start property picks one.
 * That class is loaded by name and taken through setup, and the main looper runs for two seconds
 * of clock. Then the decor view is drawn into a bitmap that is written under target.
 */
package evlanex.r4ve;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app in its host, Robolectric: resolves a launcher activity through the manifest
 * (CreatingArtActivity, or the one -Dstart=AboutActivity names), optionally passes
 * -Dedit_photo_uri=..., and writes a PNG of its window to target/screen-NAME.png.
 * Run with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The leading dot makes the name match whole class names only: with start=AboutActivity, a
        // class ending in MyAboutActivity would not match. If several entries match, the loop
        // keeps the last; if none does, entry stays null and the lines that read it throw.
        String wanted = "." + System.getProperty("start", "CreatingArtActivity");
        ResolveInfo entry = null;
        for (ResolveInfo info : entries) {
            if (info.activityInfo.name.endsWith(wanted)) entry = info;
        }
        Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        String photo = System.getProperty("edit_photo_uri");
        if (photo != null) intent.putExtra("edit_photo_uri", photo);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Lets delayed tasks due within two seconds run before the window is drawn.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File out = new File("target/screen-" + activityClass.getSimpleName() + ".png");
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Started " + entry.activityInfo.name + ", window written to " + out.getAbsolutePath());
    }
}

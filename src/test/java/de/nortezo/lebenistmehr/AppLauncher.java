/*
 * Starts the app from its launcher intent and draws each screen it reaches. Each activity is built
 * through its whole start-up and then settled before its decor view is drawn into a bitmap. Clicks
 * on MainActivity's menu queue intents, which are taken in order and opened the same way.
 */
package de.nortezo.lebenistmehr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (see the README): the stand-in site runs and the
 * app points at it (AppTest), MainActivity starts from the launcher intent, the favourites and
 * reminder screens are opened from its menu, and each screen is drawn to a PNG under target/.
 * Not part of the test run; run by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent has to resolve to MainActivity, or this cast fails.
        MainActivity main = (MainActivity) open(launch);
        screenshot(main, "main");
        shadowOf(main).clickMenuItem(R.id.action_favorites);
        // getNextStartedActivity removes and returns the oldest queued intent, so each click is
        // paired with exactly one take.
        screenshot(open(shadowOf(main).getNextStartedActivity()), "favorites");
        shadowOf(main).clickMenuItem(R.id.action_reminder);
        screenshot(open(shadowOf(main).getNextStartedActivity()), "reminder");
    }

    private Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class isn't an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; at xhdpi, 2 px per dp, the 360 by 640 dp screen
        // is 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; if target doesn't exist, FileOutputStream throws
        // and the run fails.
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}

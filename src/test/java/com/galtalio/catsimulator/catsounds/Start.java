/*
 * Runs the app under Robolectric with native graphics. It can first tap a view named by the open
 * system property. It then prints the class and tag of the fragment in fr_chose and renders the
 * decor view into a PNG. The looper is given time before the tap and before the capture so that
 * fragment commits and image loads have landed.
 */
package com.galtalio.catsimulator.catsounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on this machine, not a test: launches MainActivity under Robolectric, prints
 * the fragment shown and saves the window as target/start.png.
 * mvn -B test -Dtest=Start [-Dopen=btn_cat_sounds|btn_translate] opens a menu entry first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String open = System.getProperty("open");
        if (open != null) {
            run();
            // getIdentifier treats the property text as an id name in the app package, so
            // btn_translate resolves to R.id.btn_translate. An unknown name gives 0.
            activity.findViewById(activity.getResources()
                    .getIdentifier(open, "id", activity.getPackageName())).performClick();
        }
        run();
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fr_chose);
        System.out.println("Shown: " + shown.getClass().getSimpleName() + ", tag " + shown.getTag());
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect. The path is relative to
            // the working directory, and the target folder must already exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    /** Lets the main looper run for a second, so that Glide's images arrive. */
    private static void run() throws InterruptedException {
        // Runs 50 rounds of a 20 ms sleep followed by an idle. The sleep gives background threads
        // real time, and the idle runs what they posted.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

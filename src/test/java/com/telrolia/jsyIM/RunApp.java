/*
 * Drives the app end to end under Robolectric with native graphics on a 360x640dp xhdpi screen. It
 * resets the server's data file, starts the Backend server, opens the splash screen and then
 * follows each screen the previous one started, letting 2.5 s of main-looper time pass after each.
 * It prints the visible texts of the last screen and of any dialog showing, and renders both into
 * one PNG.
 */
package com.telrolia.jsyIM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.telrolia.jsyIM.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The run command (README): starts the stand-in server on a fresh copy of stubs/data, launches
 * StartActivity, lets the splash timers run, follows the screens it opens, then prints the texts
 * of the screen that is up and writes it to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        // The system property names the data file the server reads. Copying the seed over it first
        // means each run starts from the same rows, whatever an earlier run wrote.
        File data = new File(System.getProperty("leancloud.data"));
        Files.copy(new File("stubs/data/leancloud.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Backend.server();
        // Runs before any activity exists, so the splash screen already lays out against the 16 ms
        // frame clock and finds no cached state from earlier runs.
        Ui.paceFrames();
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the main looper clock by 2500 ms, so delayed splash timers that fall within it
        // fire and can start the next activity.
        Ui.wait(2500);
        Intent next;
        // getNextStartedActivity consumes the intent, so the loop ends once the newest screen has
        // started nothing during its wait.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            Ui.wait(2500);
        }
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        View decor = screen.getWindow().getDecorView();
        for (String t : Ui.texts(decor)) System.out.println("  " + t);
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            for (String t : Ui.dialog()) System.out.println("  " + t);
            View d = dialog.getWindow().getDecorView();
            // A dialog window that was never laid out has width 0 and would draw nothing. It is
            // measured at 80% of the picture width, for example 720 * 8 / 10 = 576 px, and at most
            // the full height.
            if (d.getWidth() == 0) {
                d.measure(View.MeasureSpec.makeMeasureSpec(bmp.getWidth() * 8 / 10, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(bmp.getHeight(), View.MeasureSpec.AT_MOST));
                d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            }
            // Dims the screen already drawn with black at alpha 120 of 255 before the dialog is
            // drawn on top.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Centres the dialog: a 576 px wide dialog on a 720 px picture is shifted (720 - 576)
            // / 2 = 72 px to the right.
            canvas.translate((bmp.getWidth() - d.getWidth()) / 2f, (bmp.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        // A relative path, resolved against the working directory; the target folder has to exist
        // or FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }
}

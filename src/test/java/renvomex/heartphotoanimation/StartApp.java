/*
 * Drives the app from its first splash screen as a JUnit test under Robolectric with native
 * graphics, so views really draw into bitmaps. start() builds the splash, lets Host.follow move it
 * to the screen the app settles on, and records that screen. For each name in the taps property it
 * then finds a view with that text, taps it, follows again and records the screen. show() writes a
 * text outline through the recursive print() walk and saves a PNG per step.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import renvomex.heartphotoanimation.SplashExit.activity.FirstSplashActivity;

/**
 * The start command's host: launches the app as a launcher would, starts each Activity the app
 * asks for until it waits for the user, taps the texts given in -Dtaps (comma separated) in turn,
 * and prints each screen it stops on with a PNG under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Walks the tree depth-first in child order and lists each non-empty TextView. Returning on a
     * hidden view also skips its whole subtree.
     */
    static void print(Activity activity, View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Any TextView with a click listener is marked as a button, which covers Button
            // because it extends TextView.
            out.append("  ").append(view.hasOnClickListeners() ? "[button] " : "").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void show(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        print(activity, root, out);
        // Steps are numbered from 0, so the splash is saved as 0-FirstSplashActivity.png.
        File png = new File("target/start/" + step + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // The decor view must already be laid out, because Bitmap.createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(out + "  (picture: " + png + ")");
    }

    @Test
    public void start() throws Exception {
        Host.startServer();
        Activity activity = Host.follow(Robolectric.buildActivity(FirstSplashActivity.class).setup().get());
        int step = 0;
        show(activity, step);
        // An unset property splits into one empty string, which the check below skips, so the run
        // then only shows the first screen.
        for (String text : System.getProperty("taps", "").split(",")) {
            if (text.isEmpty()) {
                continue;
            }
            View view = Host.findText(activity.getWindow().getDecorView(), text);
            if (view == null) {
                System.out.println("No \"" + text + "\" on this screen.");
                // Later taps are dropped, because they were meant for the screen this one should
                // have led to.
                break;
            }
            Host.tap(view);
            // A tap may open another Activity, so the screen to search next comes from following
            // again.
            activity = Host.follow(activity);
            show(activity, ++step);
        }
    }
}

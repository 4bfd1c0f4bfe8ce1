/*
 * Drives DrawWhiteBlackActivity under Robolectric with native graphics. One test writes a solid
 * red PNG and opens the activity on it. It checks through snapshots of the photo area that the
 * photo starts grey and that a drag along a row turns that row red and changes the mask. It then
 * taps the layout's buttons and checks that a second drag greys the row again. The other test
 * works the seek bar and button on a photo path that does not exist.
 */
package renvomex.heartphotoanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** DrawWhiteBlackActivity reveals the colour photo under a drag and greys it again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourSplashTest {

    /** A finger drag on the photo along a row, a frame drawn after each step as the system would. */
    static void drag(DrawWhiteBlackActivity activity, int y) {
        // Touch events go to the same view that render snapshots.
        View view = activity.layoutDesin;
        long t = SystemClock.uptimeMillis();
        // Five points 40 px apart. The assertions below sample these same x values.
        int[] xs = {40, 80, 120, 160, 200};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int x : xs) {
            // Each move advances the event time by 20 ms, and a frame is rendered after each one.
            // The first move repeats the down's x.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, x, y, 0));
            render(activity);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        render(activity);
    }

    /** What the photo area shows. */
    static Bitmap render(DrawWhiteBlackActivity activity) {
        Host.idle(100);
        View design = activity.layoutDesin;
        // The snapshot has the view's size, and the view draws itself into it.
        Bitmap shot = Bitmap.createBitmap(design.getWidth(), design.getHeight(), Bitmap.Config.ARGB_8888);
        design.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void dragRevealsColourAndPaintingGreysItAgain() throws Exception {
        Host.grantStorage();
        File photo = new File(AppUtil.rootFilePath, "splash.png");
        photo.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(220, 30, 30));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DrawWhiteBlackActivity activity = Robolectric.buildActivity(DrawWhiteBlackActivity.class,
                new Intent().putExtra("linkimage", photo.getPath())).setup().get();
        assertTrue(Host.waitFor(() -> activity.drawImg != null && activity.drawImg.getWidth() > 0));
        int y = activity.drawImg.getHeight() / 2;
        int grey = render(activity).getPixel(100, y);
        // Equal red and blue channels mean the photo is shown desaturated. The source pixel (220,
        // 30, 30) would fail this.
        assertEquals(Color.red(grey), Color.blue(grey));

        drag(activity, y);
        Bitmap shown = render(activity);
        for (int x = 40; x <= 200; x += 40) {
            int pixel = shown.getPixel(x, y);
            // Each dragged point must have changed the mask from the starting grey value.
            assertNotEquals("mask at " + x, grey, activity.drawImg.maskResu.getPixel(x, y));
            // The bounds sit around the source colour (220, 30, 30).
            assertTrue("colour at " + x + ": " + Integer.toHexString(pixel),
                    Color.red(pixel) > 180 && Color.blue(pixel) < 80 && Color.green(pixel) < 80);
        }

        // Taps every Button child of layoutRoot before the second drag.
        for (int i = 0; i < activity.layoutRoot.getChildCount(); i++) {
            if (activity.layoutRoot.getChildAt(i) instanceof Button) {
                Host.tap(activity.layoutRoot.getChildAt(i));
            }
        }
        drag(activity, y);
        shown = render(activity);
        for (int x = 40; x <= 200; x += 40) {
            // Exact equality with the grey sampled at x = 100 before any drag.
            assertEquals("grey at " + x, grey, shown.getPixel(x, y));
        }
    }

    @Test
    public void brushSizeAndButtonBeforeThePhotoLoads() {
        // a photo that never loads: the brush is not made yet when the user reaches the controls
        Host.grantStorage();
        // The file is never written, so the photo never loads.
        DrawWhiteBlackActivity activity = Robolectric.buildActivity(DrawWhiteBlackActivity.class,
                new Intent().putExtra("linkimage", AppUtil.rootFilePath + "/missing.png")).setup().get();
        ((SeekBar) activity.layoutRoot.getChildAt(0)).setProgress(50);
        // The seek bar is expected at child 0 and the button at child 1. Neither may create
        // drawImg.
        Host.tap(activity.layoutRoot.getChildAt(1));
        Host.idle(500);
        assertNull(activity.drawImg);
    }
}

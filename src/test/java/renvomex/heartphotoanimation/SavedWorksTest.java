/*
 * Checks the menu's saved-works grid against a video and a photo placed in the collage output
 * folder. Each work must open on its matching save screen, and one is deleted after the
 * confirmation dialog.
 */
package renvomex.heartphotoanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved works of photocollage/ on the menu. */
@RunWith(RobolectricTestRunner.class)
public class SavedWorksTest {

    /** Cell i: child 0 holds the picture (a tap opens the work), child 1 the corner delete button. */
    static ViewGroup cell(GridView grid, int i) {
        return (ViewGroup) grid.getChildAt(i).findViewById(R.id.layoutRoot);
    }

    @Test
    public void menuListsSavedWorksOpensEachAndDeletesAfterYes() throws Exception {
        Host.grantStorage();
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        File video = new File(AppUtil.getPaht_Out_Collage(), "1outfinal.mp4");
        File photo = new File(AppUtil.getPaht_Out_Collage(), "2edit_photo.jpg");
        // A one-second 64x64 red video is made by the ffmpeg binary at /usr/bin/ffmpeg, so that
        // binary must be installed; exit code 0 means the file was written.
        Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-nostdin", "-f", "lavfi", "-i",
                "color=red:s=64x64:d=1", "-pix_fmt", "yuv420p", video.getPath()).start();
        assertEquals(0, ffmpeg.waitFor());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Back from another screen: the grid is read again.
        controller.pause().resume();
        Host.idle(300);
        GridView grid = menu.gridSaved;
        assertEquals(2, grid.getChildCount());

        // The grid's order is not assumed: a cell's intent counts as a video if it carries
        // KEY_LINK_VIDEO, which leads to the top-level SaveActivity, while the photo goes to
        // collagephoto's SaveActivity under "linksave".
        for (int i = 0; i < 2; i++) {
            Host.tap(((ViewGroup) cell(grid, i).getChildAt(0)).getChildAt(0));
            Intent open = shadowOf(menu).getNextStartedActivity();
            boolean isVideo = open.hasExtra("KEY_LINK_VIDEO");
            assertEquals(isVideo ? SaveActivity.class.getName()
                    : renvomex.heartphotoanimation.collagephoto.SaveActivity.class.getName(), open.getComponent().getClassName());
            assertEquals((isVideo ? video : photo).getPath(), open.getStringExtra(isVideo ? "KEY_LINK_VIDEO" : "linksave"));
            // Each save screen is built from the intent it was given and must not finish during
            // setup.
            Activity save = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                    .setup().get();
            assertFalse(save.isFinishing());
        }

        // Child 0 of cell 0's second child is the corner delete button; the work is removed only
        // after the dialog's positive button is pressed.
        Host.tap(((ViewGroup) cell(grid, 0).getChildAt(1)).getChildAt(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want delete this?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(300);
        assertEquals(1, grid.getChildCount());
        // Exactly one of the two files remains, and which one depends on the grid's order.
        assertTrue(video.exists() != photo.exists());
    }
}

/*
 * Runs the slideshow path from the menu through the gallery, the reorderable grid and video making
 * to the video editor. The photos are either inserted through MediaStore or written straight into
 * image_temp. openGallery and pick select photos by file path, grid(count) sets up a
 * GridChangeActivity over green basic1..count.jpg files, and video taps the grid's Next and
 * returns the intent it starts. Results are checked by decoding the frames written to input_image
 * and by measuring the output with ffprobe, which must be on the PATH.
 */
package renvomex.heartphotoanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.function.Predicate;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import renvomex.heartphotoanimation.selectphoto.model.Image;

/** The slideshow job: Menu, gallery, reorder grid, ffmpeg, the video editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {

    @Test
    public void threePhotosDraggedMakeTheVideoInTheNewOrder() throws Exception {
        Host.startServer();
        Host.grantStorage();
        // The photos are picked red, green, blue, so green becomes basic2.jpg, as the edit
        // intent's "link" below confirms.
        String[] photos = {photo("red", Color.RED), photo("green", Color.GREEN), photo("blue", Color.BLUE)};
        GalleryActivity gallery = openGallery();
        for (String path : photos) {
            pick(gallery, path);
        }
        Host.tap(withBackground(gallery, R.drawable.icon_next_select));
        Activity grid = next(gallery);
        assertTrue(grid instanceof GridChangeActivity);

        // Hold the first cell (red) and drop it on the third: green, blue, red.
        DynamicGridView cells = find(grid.getWindow().getDecorView(), DynamicGridView.class);
        assertTrue(Host.waitFor(() -> cells.getChildCount() == 3));
        View from = cells.getChildAt(0), to = cells.getChildAt(2);
        long down = SystemClock.uptimeMillis();
        touch(cells, down, MotionEvent.ACTION_DOWN, from);
        // Holding still for 1.5 s turns the touch into a long press, which must put the grid in
        // edit mode before the move.
        Host.idle(1500);
        assertTrue(cells.isEditMode());
        touch(cells, down, MotionEvent.ACTION_MOVE, to);
        touch(cells, down, MotionEvent.ACTION_UP, to);

        // Tap green, now first; the editor answers with a yellow picture in its place.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        Intent edit = shadowOf(grid).getNextStartedActivity();
        assertEquals(EditNewPhotoActivity.class.getName(), edit.getComponent().getClassName());
        // The grid opens the editor with the flag set, so the editor returns a result instead of
        // starting a save screen.
        assertTrue(edit.getBooleanExtra("flag", false));
        assertEquals(AppUtil.getPath_ImageTemp() + "/basic2.jpg", edit.getStringExtra("link"));
        String edited = AppUtil.getPaht_Out_Collage() + "/1edit_photo.jpg";
        save(edited, 400, Color.YELLOW);
        // The result is a copy of the edit intent, so it carries the same "link" to basic2 along
        // with "linksave" for the yellow file.
        shadowOf(grid).receiveResult(edit, Activity.RESULT_OK, new Intent(edit).putExtra("linksave", edited));
        Host.idle(500);

        Host.tap(withBackground(grid, R.drawable.next_change));
        assertTrue(Host.waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null));
        // input_image/1..3.jpg: the edited green, blue, red.
        int[] order = {Color.YELLOW, Color.BLUE, Color.RED};
        // input_image/1..3.jpg are decoded and their centre pixels compared, which shows the
        // yellow edit standing where green was after the drag.
        for (int i = 0; i < order.length; i++) {
            Bitmap frame = BitmapFactory.decodeFile(AppUtil.getPrefixInputImage((i + 1) + ".jpg"));
            assertColor(order[i], frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        }
        Intent intent = shadowOf(grid).peekNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), intent.getComponent().getClassName());
        String video = intent.getStringExtra("KEY_LINK_VIDEO");
        // 1.0 is the per-photo duration handed to the video editor; four one-second frames make
        // the 4 s checked next, within 0.2 s.
        assertEquals(1.0f, intent.getFloatExtra("KEY_DURATION", 0), 0);
        // image/0.jpg and the three photos, one second each.
        assertEquals(4.0, seconds(video), 0.2);
        assertTrue(Host.follow(grid) instanceof EditVideoActivity);
    }

    @Test
    public void nextWithOnePhotoLeftShowsTheMessageAndStartsNothing() throws Exception {
        Host.grantStorage();
        String first = photo("a", Color.RED), second = photo("b", Color.BLUE);
        GalleryActivity gallery = openGallery();
        pick(gallery, first);
        pick(gallery, second);
        ViewGroup strip = (ViewGroup) find(gallery.getWindow().getDecorView(), HorizontalScrollView.class).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        // The second thumbnail's x.
        ((ViewGroup) strip.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(1, strip.getChildCount());
        assertEquals(1, GalleryActivity.listSelectPaht.size());

        Host.tap(withBackground(gallery, R.drawable.icon_next_select));
        Host.idle(1000);
        assertEquals("Select more 1 pictures", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // No basic1.jpg in image_temp shows the selection was refused before anything was written
        // there.
        assertFalse(new File(AppUtil.getPath_ImageTemp(), "basic1.jpg").exists());
    }

    @Test
    public void gridListsTheTempPhotosInPickOrderPastNine() throws Exception {
        Robolectric.buildActivity(MenuActivity.class).setup();
        File temp = new File(AppUtil.getPath_ImageTemp());
        temp.mkdirs();
        // The files are created empty, from 11 down to 1. Neither creation order nor a string sort
        // (basic1, basic10, basic11, basic2) gives the numeric order the adapter must return.
        for (int i = 11; i >= 1; i--) {
            new File(temp, "basic" + i + ".jpg").createNewFile();
        }
        GridChangeActivity grid = Robolectric.buildActivity(GridChangeActivity.class).setup().get();
        AdapterView<?> cells = find(grid.getWindow().getDecorView(), DynamicGridView.class);
        assertEquals(11, cells.getAdapter().getCount());
        for (int i = 0; i < 11; i++) {
            assertEquals(new File(temp, "basic" + (i + 1) + ".jpg").getPath(), cells.getAdapter().getItem(i));
        }
    }

    @Test
    public void aPhotoThatFailsToDecodeShowsItsMessage() throws Exception {
        GridChangeActivity grid = grid(2).get();
        // Truncating basic2.jpg to zero bytes leaves a photo that cannot be decoded, and the video
        // step must report it with a toast.
        new FileOutputStream(AppUtil.getPath_ImageTemp("basic2.jpg")).close();
        video(grid);
        assertEquals("Can't pick phot", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheGridWhileTheVideoIsMadeDoesNotCrash() throws Exception {
        ActivityController<GridChangeActivity> grid = grid(2);
        Host.tap(withBackground(grid.get(), R.drawable.next_change));
        // The grid is paused, stopped and destroyed right after Next; the test passes only if the
        // next screen is still started afterwards.
        grid.pause().stop().destroy();
        assertTrue(Host.waitFor(() -> shadowOf(grid.get()).peekNextStartedActivity() != null));
    }

    @Test
    public void anEditedPhotoThatFailsToDecodeLeavesTheNextPhotosInTheVideo() throws Exception {
        GridChangeActivity grid = grid(3).get();
        // The result names 2edit_photo.jpg, which this test never writes, as the replacement for
        // basic2, so that photo drops out while basic3 still follows.
        grid.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("link", AppUtil.getPath_ImageTemp("basic2.jpg"))
                .putExtra("linksave", AppUtil.getPaht_Out_Collage() + "/2edit_photo.jpg"));
        // image/0.jpg, basic1 and basic3.
        assertEquals(3.0, seconds(video(grid).getStringExtra("KEY_LINK_VIDEO")), 0.2);
    }

    @Test
    public void moreThanTwentyPhotosGetSixTenthsOfASecondEach() throws Exception {
        Intent intent = video(grid(21).get());
        // 21 photos plus image/0.jpg make 22 frames at 0.6 s, about 13.2 s, allowed within 0.3 s.
        assertEquals(0.6f, intent.getFloatExtra("KEY_DURATION", 0), 0.001);
        assertEquals(22 * 0.6, seconds(intent.getStringExtra("KEY_LINK_VIDEO")), 0.3);
    }

    /** The grid over image_temp's basic1..count.jpg, green 300x200 photos. */
    private static ActivityController<GridChangeActivity> grid(int count) throws Exception {
        Host.startServer();
        Host.grantStorage();
        // The menu is built first, and image_temp is still created here because the photos are
        // written straight into it.
        Robolectric.buildActivity(MenuActivity.class).setup();
        new File(AppUtil.getPath_ImageTemp()).mkdirs();
        for (int i = 1; i <= count; i++) {
            save(AppUtil.getPath_ImageTemp("basic" + i + ".jpg"), 300, Color.GREEN);
        }
        return Robolectric.buildActivity(GridChangeActivity.class).setup();
    }

    /** Taps the grid's Next and waits for the screen it starts. */
    private static Intent video(Activity grid) {
        Host.tap(withBackground(grid, R.drawable.next_change));
        assertTrue(Host.waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null));
        return shadowOf(grid).peekNextStartedActivity();
    }

    /** Saves a 300x200 photo of one colour into the album "Trip" through MediaStore; returns its file. */
    private static String photo(String name, int color) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        // RELATIVE_PATH puts the file under DCIM/Trip, so the gallery shows the one album "Trip"
        // that openGallery waits for.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Trip");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            picture(300, color).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The DATA column gives the path on disk, which pick matches against each gallery Image's
        // path.
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            assertTrue(new File(row.getString(0)).length() > 0);
            return row.getString(0);
        }
    }

    private static Bitmap picture(int width, int color) {
        // The height is always 200; only the width varies between callers.
        Bitmap bitmap = Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void save(String path, int width, int color) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            picture(width, color).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** Menu, Slideshow, then the album "Trip" opened. */
    private static GalleryActivity openGallery() {
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Host.tap(Host.findText(menu.getWindow().getDecorView(), "Slideshow"));
        GalleryActivity gallery = (GalleryActivity) Host.follow(menu);
        ListView albums = find(gallery.getWindow().getDecorView(), ListView.class);
        assertTrue(Host.waitFor(() -> albums.getChildCount() == 1));
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        GridView images = find(gallery.getWindow().getDecorView(), GridView.class);
        // The wait requires a laid-out child for every image, because pick clicks the child at the
        // adapter position.
        assertTrue(Host.waitFor(() -> images.getAdapter() != null && images.getChildCount() == images.getAdapter().getCount()
                && images.getVisibility() == View.VISIBLE));
        return gallery;
    }

    private static void pick(GalleryActivity gallery, String path) {
        GridView images = find(gallery.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < images.getAdapter().getCount(); i++) {
            // Photos are matched by path, and a path the grid does not list fails the test with an
            // AssertionError.
            if (((Image) images.getAdapter().getItem(i)).path.equals(path)) {
                images.performItemClick(images.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("not listed: " + path);
    }

    /** Waits for the screen that the given one starts, and starts it. */
    private static Activity next(Activity activity) {
        assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return Host.follow(activity);
    }

    private static void touch(View grid, long down, int action, View cell) {
        // The event lands at the cell's centre in the grid's coordinates; passing the same down
        // time ties the down, move and up events into one gesture.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // recycle returns the event to the pool once the grid has handled it.
        event.recycle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return type.cast(find(view, (Predicate<View>) type::isInstance));
    }

    private static View withBackground(Activity activity, int drawable) {
        return find(activity.getWindow().getDecorView(), view -> view instanceof ImageView && view.getBackground() != null
                && shadowOf(view.getBackground()).getCreatedFromResId() == drawable);
    }

    /**
     * Searches depth-first in child order, returning the first match (including view itself) or
     * null.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertColor(int expected, int actual) {
        // Each channel may differ by less than 40, twice assertNear's margin in PhotoEditorTest;
        // e.g. yellow (255, 255, 0) accepts (230, 240, 25).
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private static double seconds(String video) throws Exception {
        assertTrue(new File(video).isFile());
        // ffprobe prints only the container duration in seconds, such as "4.000000", with errors
        // merged into the same stream; the first line is parsed.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", video).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            return Double.parseDouble(out.readLine().trim());
        }
    }
}

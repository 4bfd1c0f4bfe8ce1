/*
 * Drives the heart-animation flow end to end under Robolectric with native graphics, so bitmaps
 * are real and the exported video can be inspected. setUp points the app at the local content
 * server, grants storage and registers MediaStore under the "media" authority, which makes the
 * picker's content URI resolve to the static pickedPath. pickPhoto sets that shared path, taps
 * Menu's button and follows the started activities to the editor. photo writes solid-colour JPEGs
 * beside the app root, and run calls ffmpeg and ffprobe to make audio and to measure the exported
 * video.
 */
package renvomex.heartphotoanimation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** The heart animation job: Menu's button, the picker, EditAnimtionActivity and its export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartAnimationTest {
    /** The path the media store stand-in gives for every picked item. */
    static String pickedPath;

    /** The system media store as the picker's content URI reaches it: one row with _data. */
    public static class MediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns a one-row cursor whose _data column holds pickedPath, whatever the
         * URI or selection, so pickPhoto must set that field before the picker result reaches the
         * app.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{pickedPath});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        Host.startServer();
        Host.grantStorage();
        Robolectric.setupContentProvider(MediaStore.class, "media");
    }

    /**
     * Writes a 400×400 JPEG of one colour into a DCIM folder next to the app root (the root's
     * parent), creating folders as needed, and returns its canonical path. The colour lets the
     * export test tell the edited photo from the original by sampling a pixel, and quality 95
     * keeps it close to the requested value.
     */
    static String photo(String name, int color) throws IOException {
        File file = new File(new File(AppUtil.rootFilePath).getParent(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getCanonicalPath();
    }

    /**
     * Merges stderr into stdout so error text comes back too, and reads all output before waitFor
     * so a full pipe cannot stall the process; the exit code is not checked here.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    /** Menu, "Heart animation", the picker answering with a media-store item at the given path. */
    static Activity pickPhoto(String path) {
        // Must be set before receiveResult below, since the app's query of the returned URI lands
        // in MediaStore.query.
        pickedPath = path;
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Host.tap(Host.findText(menu.getWindow().getDecorView(), "Heart animation"));
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Only the "media" authority matters in this URI, because MediaStore.query ignores the
        // rest of it.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        // follow builds each activity the menu asks for, in turn, and returns the last one, here
        // the editor.
        return Host.follow(menu);
    }

    /**
     * The editor's feature buttons are the children of featureLayout: index 0 edits the photo, 1
     * opens themes and 2 exports, as the tests use them.
     */
    static ViewGroup featureSlot(EditAnimtionActivity editor, int index) {
        return (ViewGroup) editor.featureLayout.getChildAt(index);
    }

    /** Taps the OK half of the shown dialog (its last child). */
    static void tapDialogOk() {
        // Relies on the dialog's OK view being the last child of layout_root_dialog; the 300 ms
        // idle lets its click handlers run on the main looper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = dialog.findViewById(R.id.layout_root_dialog);
        Host.tap(root.getChildAt(root.getChildCount() - 1));
        Host.idle(300);
    }

    @Test
    public void pickedPhotoIsAnimatedWithADownloadedThemeAndMusicAndExported() throws Exception {
        String original = photo("picked.jpg", Color.BLUE);
        Activity started = pickPhoto(original);
        assertTrue(started instanceof EditAnimtionActivity);
        EditAnimtionActivity editor = (EditAnimtionActivity) started;

        // Edit photo: the photo editor gets the picture and answers with the edited one.
        Host.tap(featureSlot(editor, 0));
        // The photo editor must receive the picked path under "link" and flag set to true.
        Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EditNewPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(original, edit.getStringExtra("link"));
        assertTrue(edit.getBooleanExtra("flag", false));
        String edited = photo("edited.jpg", Color.RED);
        // The reply reuses the request intent plus linksave naming a red photo, so red pixels in
        // the export later prove the edited picture replaced the blue original.
        shadowOf(editor).receiveResult(edit, Activity.RESULT_OK, new Intent(edit).putExtra("linksave", edited));
        Host.idle(1000);

        // Animated themes: the download button opens the theme store; a theme is downloaded there.
        Host.tap(featureSlot(editor, 1));
        // The last child of the theme row holds the download button as its child 0, and before
        // records the count so that exactly one new entry can be checked for.
        LinearLayout row = editor.layoutBoder_Ani;
        int before = row.getChildCount();
        Host.tap(((ViewGroup) row.getChildAt(before - 1)).getChildAt(0));
        Intent storeIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        ThemeAniActivity store = Robolectric.buildActivity(ThemeAniActivity.class, storeIntent).setup().get();
        GridView grid = store.lv;
        // The grid is filled from the content server on other threads, so the test waits until it
        // is visible and has children.
        assertTrue(Host.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0));
        // The second child of the first item's layout_item is the control that starts that theme's
        // download.
        Host.tap(((ViewGroup) grid.getChildAt(0).findViewById(R.id.layout_item)).getChildAt(1));
        File theme = new File(AppUtil.getPath_Ani_Theme() + "/theme9");
        // The download is taken as done once d1.png exists in theme9 and theme9.ip no longer does.
        assertTrue(Host.waitFor(() -> new File(theme, "d1.png").exists() && !new File(theme, "theme9.ip").exists()));
        store.onBackPressed();
        // Robolectric does not pass results between activities, so the store's result set by back
        // is delivered to the editor by hand.
        shadowOf(editor).receiveResult(storeIntent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals(before + 1, row.getChildCount());

        // Tapping the new theme plays its frames over the photo.
        Host.tap(((ViewGroup) row.getChildAt(before - 1)).getChildAt(0));
        // A drawable on but1_ani shows that the theme's frames have started playing.
        assertTrue(Host.waitFor(() -> editor.but1_ani != null && editor.but1_ani.getDrawable() != null));

        // Music: the music screen answers with a cut track.
        Host.tap(editor.image_music);
        Host.tap(editor.buttonMusic);
        Intent musicIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ListMusicActivity.class.getName(), musicIntent.getComponent().getClassName());
        String music = AppUtil.rootFilePath + "/data_music_background/cut.mp3";
        // Writes a 3 s, 440 Hz, stereo, 44.1 kHz sine track into the music background folder.
        run("ffmpeg", "-y", "-nostdin", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-ar", "44100",
                "-ac", "2", music);
        // ffprobe prints bare seconds, e.g. "3.000000", which rounds to 3000 ms.
        long ms = Math.round(1000 * Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", music).trim()));
        // What Android's media framework reads from the file (Robolectric's retriever knows no file).
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(editor, Uri.parse(music)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        // Delivers linkAudio and duration the way ListMusicActivity answers, after the retriever
        // has been told the file's length.
        shadowOf(editor).receiveResult(musicIntent, Activity.RESULT_OK,
                new Intent().putExtra("linkAudio", music).putExtra("duration", ms));

        // Export: OK in the save dialog renders the video and opens SaveActivity with it.
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // the screens asked for above
        }
        // The loop above drains the queue of started activities, so the next one read after export
        // is the one the export starts.
        Host.tap(featureSlot(editor, 2));
        tapDialogOk();
        // Rendering runs on worker threads; waitFor keeps the looper turning for up to 60 s until
        // an activity is started.
        assertTrue(Host.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        String video = save.getStringExtra("KEY_LINK_VIDEO");
        // Canonical paths on both sides keep relative parts or links from making the same folder
        // compare unequal.
        assertEquals(new File(AppUtil.getPaht_Out_Collage()).getCanonicalPath(),
                new File(video).getParentFile().getCanonicalPath());
        // Compact output gives lines such as "format|duration=12.000000" and
        // "stream|codec_type=audio|sample_rate=44100".
        String probe = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type,sample_rate",
                "-of", "compact", video);
        // The regex keeps only the number after format|duration=, and (?s) lets .* cross line
        // breaks.
        double duration = Double.parseDouble(probe.replaceAll("(?s).*format\\|duration=([0-9.]+).*", "$1"));
        // The exported video must last 12 s, give or take 1 s.
        assertEquals(12.0, duration, 1.0);
        assertTrue(probe, probe.contains("codec_type=audio|sample_rate=44100"));
        // The picture in the video is the edited (red) photo.
        String rgb = run("sh", "-c", "ffmpeg -v error -nostdin -ss 1 -i " + video
                + " -frames:v 1 -vf crop=8:8:20:20,scale=1:1 -f rawvideo -pix_fmt rgb24 - | od -An -tu1");
        // The pipeline takes one frame at 1 s, crops 8×8 at (20,20), scales it to one pixel and
        // prints its RGB bytes as decimals, e.g. "254 0 0"; red above 180 with blue below 80 can
        // only come from the red edited photo.
        String[] c = rgb.trim().split("\\s+");
        assertTrue(rgb, Integer.parseInt(c[0]) > 180 && Integer.parseInt(c[2]) < 80);
    }

    @Test
    public void exportWithoutAThemeMakesNothingAndStaysAndBackGoesHome() throws Exception {
        // The editor is built directly with a photo path under KEY_LINK_VIDEO, so no theme has
        // been chosen.
        EditAnimtionActivity editor = Robolectric.buildActivity(EditAnimtionActivity.class,
                new Intent().putExtra("KEY_LINK_VIDEO", photo("plain.jpg", Color.GREEN))).setup().get();
        Host.idle(500);
        // If the output folder does not exist, both listings are null and the array comparison
        // still passes.
        File[] before = new File(AppUtil.getPaht_Out_Collage()).listFiles();
        Host.tap(featureSlot(editor, 2));
        tapDialogOk();
        Host.idle(3000);
        // No theme means no activity is started and the editor stays open.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertArrayEquals(before, new File(AppUtil.getPaht_Out_Collage()).listFiles());

        // Back asks before leaving, and OK goes home.
        editor.onBackPressed();
        // Back first shows a confirmation dialog with this text, and its OK leaves.
        assertNotNull(Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit without save?"));
        tapDialogOk();
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly NEW_TASK together with CLEAR_TASK, so Menu starts a fresh
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void aNewDurationIsRenderedOnTheHeartScreen() throws Exception {
        EditAnimtionActivity editor = Robolectric.buildActivity(EditAnimtionActivity.class,
                new Intent().putExtra("KEY_LINK_VIDEO", photo("plain.jpg", Color.GREEN))).setup().get();
        // Creates the app's folders so that the input image folder exists before the copy;
        // Files.copy throws if 0.jpg is already there.
        AppUtil.createAllFolderIfNotExit();
        Files.copy(Paths.get(photo("0.jpg", Color.RED)), Paths.get(AppUtil.get_PathInput_Image(), "0.jpg"));
        editor.changeDuration(2.0f);
        // progressStatus going back to null is taken as the render having finished.
        assertTrue(Host.waitFor(() -> editor.progressStatus == null));
        assertTrue(new File(EditAnimtionActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo).exists());
    }

    @Test
    public void aPickedPathThatIsNotAFileClosesTheEditor() {
        // Nothing is written at this path, so the editor opens with a file that does not exist.
        Activity started = pickPhoto(new File(AppUtil.rootFilePath).getParent() + "/DCIM/gone.jpg");
        assertTrue(started instanceof EditAnimtionActivity);
        assertTrue(started.isFinishing());
        // The editor finishes and shows this toast instead of building anything.
        assertEquals("Video can't create", ShadowToast.getTextOfLatestToast());
    }
}

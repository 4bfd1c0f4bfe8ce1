/*
 * Tests EditVideoActivity end to end under Robolectric. Before each test, openEditor() makes a
 * three-image slideshow with a real ffmpeg run and opens the editor on it. Each test then taps the
 * editor's views and checks the results through Robolectric shadows and ffprobe. Stores are opened
 * by catching the intent the editor starts and building that activity by hand, and back() feeds
 * their results to the editor. Background work is awaited with Host.waitFor, and export() follows
 * the Save dialog until SaveActivity is started. Some tests point AppConst server addresses at
 * local HTTP servers built here, which serve a theme list, a zip or a cut-off download.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The video editor's tools through its real screens, with the content server and ffmpeg stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {
    /**
     * Kept so tests can compare against the editor's own views and static state.
     */
    EditVideoActivity editor;
    /**
     * Kept so a test can drive the editor through pause, stop and destroy.
     */
    ActivityController<EditVideoActivity> controller;
    /**
     * Path of the clip the editor opens on, which later tests compare exports against or delete.
     */
    String slideshow;

    /** Makes the slideshow as GridChangeActivity does (over input_image) and opens the editor on it. */
    @Before
    public void openEditor() throws Exception {
        Host.startServer();
        Host.grantStorage();
        AppUtil.createAllFolderIfNotExit();
        String in = AppUtil.get_PathInput_Image();
        // Together with 1.jpg and 2.jpg below this gives three numbered input images, starting at
        // 0.
        Files.copy(RuntimeEnvironment.getApplication().getAssets().open("image/0.jpg"), Paths.get(in, "0.jpg"));
        for (int i = 1; i <= 2; i++) {
            Bitmap photo = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
            // Each generated photo gets a different solid color, so the frames differ.
            photo.eraseColor(i == 1 ? 0xffcc2244 : 0xff2244cc);
            try (OutputStream out = new FileOutputStream(in + "/" + i + ".jpg")) {
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        slideshow = AppUtil.getPath_Out_Temp("temp_basic1.mp4");
        // -framerate 1/1.0 shows each image for one second, so three images make a 3-second clip;
        // most duration checks below expect 3.0 from this. run() fails the setup if ffmpeg exits
        // with anything but 0.
        run("ffmpeg", "-y", "-nostdin", "-framerate", "1/1.0", "-start_number", "0", "-i", AppUtil.getPrefixInputImage(),
                "-vcodec", "mpeg4", "-q:v", "1", "-r", "10", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-vf", "scale=480x480", slideshow);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class);
        intent.putExtra("KEY_LINK_VIDEO", slideshow);
        intent.putExtra("KEY_DURATION", 1.0f);
        controller = Robolectric.buildActivity(EditVideoActivity.class, intent).setup();
        editor = controller.get();
        Host.idle(300);
    }

    /**
     * The test fires the editor's prepared listener itself, with a bare MediaPlayer, after giving
     * the shadow a 3000 ms duration. The seek bar's maximum must then follow that duration.
     */
    @Test
    public void playPausesAndPlaysOnAndTheSeekBarFollowsTheVideo() {
        ShadowVideoView video = shadowOf(editor.myVideo);
        assertEquals(slideshow, video.getVideoPath());
        video.setDuration(3000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        Host.idle(200);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(3000, editor.seekBar.getMax());

        // Only the video moves here. The seek bar reaching 1200 after idling shows the editor
        // copies the position over on its own.
        editor.myVideo.seekTo(1200);
        Host.idle(200);
        assertEquals(1200, editor.seekBar.getProgress());

        Host.tap(editor.playbtn);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        Host.tap(editor.playbtn);
        // Play starts the paused video again; resume() would reopen it from the start.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void theSeekBarStopsFollowingTheVideoOnceTheScreenIsDestroyed() {
        ShadowVideoView video = shadowOf(editor.myVideo);
        video.setDuration(3000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        // Destroying the screen first means a later seek must leave the progress at its initial 0.
        controller.pause().stop().destroy();
        editor.myVideo.seekTo(1200);
        Host.idle(200);
        assertEquals(0, editor.seekBar.getProgress());
    }

    @Test
    public void aNewDurationReencodesTheSlideshowAndPlaysIt() throws Exception {
        // The tap goes to the icon's parent, not to the icon itself.
        Host.tap((View) editor.image_duration.getParent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        Host.idle(200);
        View row = Host.findText(list, "0.5 Seconds");
        // A ListView row is chosen through performItemClick with its adapter position, as a real
        // tap on the row would report it.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Host.tap((View) Host.findText(dialog.getWindow().getDecorView(), "Apply").getParent());
        // Confirms the alert that follows Apply.
        Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        ShadowVideoView video = shadowOf(editor.myVideo);
        // The check is on the file name the editor writes, spelled as in its code.
        assertTrue(Host.waitFor(() -> video.getVideoPath().endsWith("temp_durtion.mp4")));
        // The three images at 0.5 seconds each give 1.5 seconds, with a 0.3 second tolerance for
        // the encoder.
        assertEquals(1.5, duration(video.getVideoPath()), 0.3);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        Host.tap(editor.playbtn);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }

    @Test
    public void anEffectShorterThanTheVideoCoversAllOfIt() throws Exception {
        applyEffect(Files.readAllBytes(Paths.get("stubs/content/Effect_Video/sparkle.mp4")));
        ShadowVideoView video = shadowOf(editor.myVideo);
        assertTrue(Host.waitFor(() -> video.getVideoPath().endsWith("effect.mp4")));
        // applyEffect registers the effect as 1000 ms and the slideshow as 3000 ms. The result
        // still lasting 3 seconds shows the short effect is stretched or repeated over the whole
        // clip.
        assertEquals(3.0, duration(video.getVideoPath()), 0.3);
        // 8-bit, which players can decode.
        assertEquals("yuv420p", probe("stream=pix_fmt", video.getVideoPath()));
    }

    @Test
    public void aFailedEffectKeepsTheVideoAsItWas() throws Exception {
        // These bytes are no video, so the effect step has to fail.
        applyEffect("not a video".getBytes());
        ShadowVideoView video = shadowOf(editor.myVideo);
        // Waits for either outcome, so a wrong success ends the wait at once instead of running
        // out the time. The asserts below then tell the two apart.
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("Video can't create") || video.getVideoPath().endsWith("effect.mp4")));
        assertEquals(slideshow, video.getVideoPath());
        // Both the view and the editor's static record must still name the original clip.
        assertEquals(slideshow, EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);
    }

    @Test
    public void aBorderFromTheStoreIsListedShownRemovedByNoneAndExported() throws Exception {
        Host.tap((View) editor.image_theme.getParent());
        assertEquals(View.VISIBLE, editor.layoutTheme.getVisibility());
        ThemeActivity store = openStore(editor.layoutBoder, ThemeActivity.class);
        // In a border cell the third view is the download button.
        ViewGroup cell = cell(store.lv, 3);
        Host.tap(cell.getChildAt(2));
        // An emptied adapter shows the store drops a theme from its list once it is downloaded.
        assertTrue(Host.waitFor(() -> ThemeActivity.adapter.getCount() == 0));
        assertTrue(new File(AppUtil.get_Path_Border_Theme("bother5.png")).exists());
        back(store, editor);

        // The row now holds None, the new border and the trailing download button; before the
        // download it held two.
        assertEquals(3, editor.layoutBoder.getChildCount());
        View border = ((ViewGroup) editor.layoutBoder.getChildAt(1)).getChildAt(0);
        Host.tap(border);
        assertEquals(1, editor.bordervideoLayout.getChildCount());
        // Showing a border narrows the video below the full screen width, and None restores the
        // width below.
        assertTrue(editor.myVideo.getLayoutParams().width < EditVideoActivity.witdhScreen);
        Host.tap(((ViewGroup) editor.layoutBoder.getChildAt(0)).getChildAt(0));
        assertEquals(0, editor.bordervideoLayout.getChildCount());
        assertEquals(EditVideoActivity.witdhScreen, editor.myVideo.getLayoutParams().width);

        // The border is picked again, so the export includes it.
        Host.tap(border);
        String out = export();
        assertTrue(out.startsWith(AppUtil.getPaht_Out_Collage() + "/") && out.endsWith("outfinal.mp4"));
        assertEquals(3.0, duration(out), 0.3);
    }

    @Test
    public void anAnimatedThemeFromTheStoreIsListedPlayedAndExported() throws Exception {
        Host.tap((View) editor.image_theme_ani.getParent());
        assertEquals(View.VISIBLE, editor.layoutTheme_Ani.getVisibility());
        ThemeAniActivity store = openStore(editor.layoutBoder_Ani, ThemeAniActivity.class);
        // In an animated-theme cell the download button is the second view.
        Host.tap(cell(store.lv, 3).getChildAt(1));
        assertTrue(Host.waitFor(() -> ThemeAniActivity.adapter.getCount() == 0));
        assertTrue(new File(AppUtil.getPath_Ani_Theme("theme9/d3.png")).exists());
        back(store, editor);

        assertEquals(3, editor.layoutBoder_Ani.getChildCount());
        Host.tap(((ViewGroup) editor.layoutBoder_Ani.getChildAt(1)).getChildAt(0));
        // The theme's image loads in the background, so the test waits for the drawable before
        // checking where the view is placed.
        assertTrue(Host.waitFor(() -> editor.but1_ani.getDrawable() != null));
        assertEquals(editor.but1_ani, editor.bordervideoLayout.getChildAt(0));

        // The system's metadata reader answers with the slideshow's length, as on a device.
        ShadowMediaMetadataRetriever.addMetadata(slideshow, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        String out = export();
        assertTrue(out.startsWith(AppUtil.getPaht_Out_Collage() + "/") && out.endsWith("outfinal.mp4"));
        assertEquals(3.0, duration(out), 0.3);

        // Tapping None on the animated row clears the preview as well.
        Host.tap(((ViewGroup) editor.layoutBoder_Ani.getChildAt(0)).getChildAt(0));
        assertEquals(0, editor.bordervideoLayout.getChildCount());
    }

    @Test
    public void anAnimatedThemeIsUnpackedWhileTheUiThreadWaits() throws Exception {
        ThemeAniActivity store = openStore(editor.layoutBoder_Ani, ThemeAniActivity.class);
        Host.tap(cell(store.lv, 3).getChildAt(1));
        // The main looper does not run here: only the download's own worker can unpack the theme.
        File theme = new File(AppUtil.getPath_Ani_Theme("theme9/d3.png"));
        // Polls with plain sleeps, so nothing here runs the main looper. It gives up after 100
        // tries of 100 ms, about ten seconds.
        for (int i = 0; i < 100 && !theme.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(theme.exists());
    }

    @Test
    public void aThemeWhoseLinkHasNoDotIsListedAndDownloaded() throws Exception {
        // The link has no file extension. themeServer answers any path other than the list with
        // the zip, so the download still gets theme9.zip.
        AppConst.URL_SEVER_ANIM = themeServer("{\"id\":\"1\",\"link\":\"%s/theme9\",\"app_package\":\"a.b\",\"icon\":\"\"}");
        ThemeAniActivity store = openStore(editor.layoutBoder_Ani, ThemeAniActivity.class);
        Host.tap(cell(store.lv, 3).getChildAt(1));
        assertTrue(Host.waitFor(() -> ThemeAniActivity.adapter.getCount() == 0));
        assertTrue(new File(AppUtil.getPath_Ani_Theme("theme9/d3.png")).exists());
    }

    @Test
    public void aThemeWithoutAnAppPackageIsListed() throws Exception {
        // The entry has no app_package field at all, and the store must still list it as one item.
        AppConst.URL_SEVER_ANIM = themeServer("{\"id\":\"1\",\"link\":\"%s/theme9.zip\",\"icon\":\"\"}");
        openStore(editor.layoutBoder_Ani, ThemeAniActivity.class);
        assertTrue(Host.waitFor(() -> ThemeAniActivity.adapter.getCount() == 1));
    }

    @Test
    public void aDownloadedBorderReplacesTheAnimatedThemeInTheExport() throws Exception {
        ThemeAniActivity aniStore = openStore(editor.layoutBoder_Ani, ThemeAniActivity.class);
        Host.tap(cell(aniStore.lv, 3).getChildAt(1));
        assertTrue(Host.waitFor(() -> ThemeAniActivity.adapter.getCount() == 0));
        back(aniStore, editor);
        Host.tap(((ViewGroup) editor.layoutBoder_Ani.getChildAt(1)).getChildAt(0));
        assertTrue(Host.waitFor(() -> editor.but1_ani.getDrawable() != null));

        // Picking a border after the animated theme replaces the theme, and None then clears the
        // border too.
        pickBorderFromTheStore();
        Host.tap(((ViewGroup) editor.layoutBoder.getChildAt(0)).getChildAt(0));
        // After the border's "None" the preview shows nothing, and the export is the slideshow itself.
        assertEquals(0, editor.bordervideoLayout.getChildCount());
        byte[] video = Files.readAllBytes(Paths.get(slideshow));
        // Identical bytes show the export copies the clip without encoding it again.
        assertArrayEquals(video, Files.readAllBytes(Paths.get(export())));
    }

    @Test
    public void exportOpensSaveWhichPlaysSharesAndGoesHome() throws Exception {
        String out = export();
        assertTrue(out.startsWith(AppUtil.getPaht_Out_Collage() + "/"));
        assertEquals(3.0, duration(out), 0.3);
        // Robolectric does not launch started activities, so SaveActivity is built from the intent
        // export() caught.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, lastSave).setup().get();
        assertEquals(out, shadowOf(save.myVideo).getVideoPath());

        // In the save bar the first view shares and the second goes home.
        ViewGroup bar = (ViewGroup) save.layoutMenu.getChildAt(0);
        Host.tap(bar.getChildAt(0));
        Intent chooser = shadowOf(save).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(out)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        Host.tap(bar.getChildAt(1));
        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aFailedExportStaysInTheEditor() throws Exception {
        pickBorderFromTheStore();
        // The video under edit is gone from storage, so ffmpeg can't read it.
        assertTrue(new File(slideshow).delete());
        // The third feature cell opens the Save dialog, as in export().
        Host.tap(editor.featureLayout.getChildAt(2));
        Host.tap((View) Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Apply").getParent());
        // Waits for either the error toast or a started activity, and then requires that nothing
        // was started.
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("Can't export video") || shadowOf(editor).peekNextStartedActivity() != null));
        assertNull(shadowOf(editor).peekNextStartedActivity());
    }

    @Test
    public void backExitsWithoutSavingToTheGallery() {
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.layout_root_dialog);
        assertNotNull(Host.findText(root, "Exit without save?"));
        // The fourth child of the dialog's root is the button that exits.
        Host.tap(root.getChildAt(3));
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // Leaving without saving removes the input images and the slideshow.
        assertFalse(new File(AppUtil.getPrefixInputImage("1.jpg")).exists());
        assertFalse(new File(slideshow).exists());
    }

    @Test
    public void aFailedDownloadLeavesTheThemeOffered() throws Exception {
        // Border store: the server answers 404 for the pack.
        ThemeActivity store = openStore(editor.layoutBoder, ThemeActivity.class);
        View download = cell(store.lv, 3).getChildAt(2);
        // The list has already loaded from Host's server by the time the download button exists,
        // so only the pack request goes to the missing path.
        AppConst.URL_SEVER = Host.server.url() + "/missing";
        Host.tap(download);
        assertTrue(Host.waitFor(() -> "Can't download".equals(ShadowToast.getTextOfLatestToast())));
        Host.startServer();
        back(store, editor);
        // Nothing is added to the row after the failure: it still holds only None and the download
        // button.
        assertEquals(2, editor.layoutBoder.getChildCount());
        store = openStore(editor.layoutBoder, ThemeActivity.class);
        assertEquals(1, ThemeActivity.adapter.getCount());

        // Animated store: the connection drops in the middle of the zip.
        ShadowToast.reset();
        ThemeAniActivity aniStore = openStore(editor.layoutBoder_Ani, ThemeAniActivity.class);
        // Only this item's link is redirected, to a server that cuts the zip off partway.
        aniStore.listItem.get(0).source_link = droppingServer() + "/theme9.zip";
        Host.tap(cell(aniStore.lv, 3).getChildAt(1));
        assertTrue(Host.waitFor(() -> "Can't download".equals(ShadowToast.getTextOfLatestToast())));
        back(aniStore, editor);
        assertEquals(2, editor.layoutBoder_Ani.getChildCount());
        openStore(editor.layoutBoder_Ani, ThemeAniActivity.class);
        assertEquals(1, ThemeAniActivity.adapter.getCount());
    }

    // ---- helpers ----

    Intent lastSave;

    /** Save, "Normal Quality", Apply; waits for SaveActivity and returns the file it is given. */
    String export() {
        Host.tap(editor.featureLayout.getChildAt(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.tap((View) Host.findText(dialog.getWindow().getDecorView(), "Apply").getParent());
        ShadowActivity shadow = shadowOf(editor);
        // A field rather than a local, because the lambda assigns it. Peeking leaves the intent
        // queued, and exportOpensSaveWhichPlaysSharesAndGoesHome reuses it.
        assertTrue(Host.waitFor(() -> (lastSave = shadow.peekNextStartedActivity()) != null));
        assertEquals(SaveActivity.class.getName(), lastSave.getComponent().getClassName());
        String out = lastSave.getStringExtra("KEY_LINK_VIDEO");
        assertTrue(new File(out).exists());
        return out;
    }

    /** Downloads the store's border, goes back to the editor and picks the border in its row. */
    void pickBorderFromTheStore() {
        ThemeActivity store = openStore(editor.layoutBoder, ThemeActivity.class);
        Host.tap(cell(store.lv, 3).getChildAt(2));
        assertTrue(Host.waitFor(() -> ThemeActivity.adapter.getCount() == 0));
        back(store, editor);
        Host.tap(((ViewGroup) editor.layoutBoder.getChildAt(1)).getChildAt(0));
    }

    /** Puts the clip in the effect folder as sparkle.mp4, picks it in the effect row and applies it from its preview. */
    void applyEffect(byte[] clip) throws Exception {
        String effect = AppUtil.get_Path_Effect_Video("sparkle.mp4");
        Files.write(Paths.get(effect), clip);
        Files.copy(Paths.get("stubs/content/Effect_Video/icon_sparkle.png"), Paths.get(AppUtil.get_Path_Effect_Video("icon_sparkle.png")));
        // Gives Robolectric's player a 1000 ms length and no preparation delay for the effect
        // file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(effect), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaMetadataRetriever.addMetadata(slideshow, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The new effect cell is appended, so the count before loading is its index.
        int at = editor.layoutEffectContain.getChildCount();
        editor.loadEffectFromSdcard(editor.layoutEffectContain);
        Host.tap(((ViewGroup) editor.layoutEffectContain.getChildAt(at)).getChildAt(0));
        Intent preview = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Answers the preview activity with RESULT_OK, which the editor takes as the order to
        // apply the effect.
        shadowOf(editor).receiveResult(preview, Activity.RESULT_OK, new Intent());
    }

    /** Taps the row's download button and runs the store it opens until its list has loaded. */
    <T extends Activity> T openStore(ViewGroup row, Class<T> cls) {
        // The row's last cell holds the download button as its first child.
        Host.tap(((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0));
        // The same start is also recorded in the plain started-activity queue. Popping it there
        // keeps later peekNextStartedActivity calls, such as export()'s, from seeing it.
        shadowOf(editor).getNextStartedActivity();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        T store = Robolectric.buildActivity(cls, started.intent).setup().get();
        // Gives the store time to fetch and show its list before the caller waits on cells.
        Host.idle(500);
        return store;
    }

    /** Back in the store hands its result to the editor. */
    void back(Activity store, Activity to) {
        store.onBackPressed();
        // Robolectric's receiveResult finds the editor's pending request by matching this intent,
        // built for the store's class, against the one it started.
        shadowOf(to).receiveResult(new Intent(to, store.getClass()), shadowOf(store).getResultCode(),
                shadowOf(store).getResultIntent());
    }

    /** The first cell of the store grid once it holds the given number of views. */
    static ViewGroup cell(ViewGroup grid, int views) {
        // The views in a cell arrive after the list loads, so the wait is on their count and not
        // only on the cell.
        assertTrue(Host.waitFor(() -> grid.getChildCount() > 0
                && ((ViewGroup) grid.getChildAt(0).findViewById(R.id.layout_item)).getChildCount() >= views));
        return (ViewGroup) grid.getChildAt(0).findViewById(R.id.layout_item);
    }

    /**
     * Searches depth-first, checking the view itself first, and returns the first match in child
     * order, or null if none matches.
     */
    static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A server that starts every reply as a chunked zip and hangs up in the middle of it. */
    static String droppingServer() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    String line;
                    // Reads the request headers up to the blank line that ends them, then ignores
                    // them.
                    while ((line = request.readLine()) != null && !line.isEmpty()) {
                    }
                    // The chunk size 400 is hex, so it announces 1024 bytes, but only "PK" follows
                    // before the socket closes. A client therefore sees the stream end early.
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n"
                            + "PK").getBytes("US-ASCII"));
                } catch (Exception e) {
                    // Any failure ends the serving thread.
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive after the tests finish.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** A server listing the one animated theme given ("%s" is its own address); any other path answers theme9.zip. */
    static String themeServer(String entry) throws Exception {
        // Port 0 again picks a free loopback port, and its real number is read back to build the
        // base address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        byte[] list = ("{\"status\":\"true\",\"data\":[" + entry.replace("%s", base) + "]}").getBytes("UTF-8");
        byte[] zip = Files.readAllBytes(Paths.get("stubs/content/animation_effect/theme9.zip"));
        server.createContext("/", ex -> {
            // Only a path ending in /animation_effect gets the list. Every other request gets the
            // zip.
            byte[] body = ex.getRequestURI().getPath().endsWith("/animation_effect") ? list : zip;
            // Sending the exact length lets the client read a complete body before the exchange
            // closes.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return base;
    }

    static void run(String... command) throws Exception {
        // The tool's output is merged and discarded, so only the exit code decides the assert.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, process.waitFor());
    }

    /** The length in seconds that ffprobe reads from the file. */
    static double duration(String path) throws Exception {
        return Double.parseDouble(probe("format=duration", path));
    }

    /** The value of one entry (such as stream=pix_fmt) that ffprobe reads from the file's first stream. */
    static String probe(String entry, String path) throws Exception {
        // csv=p=0 prints only the bare value, without a section prefix, which lets duration()
        // parse the line directly.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry, "-of", "csv=p=0", path)
                .start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        process.waitFor();
        return line.trim();
    }
}

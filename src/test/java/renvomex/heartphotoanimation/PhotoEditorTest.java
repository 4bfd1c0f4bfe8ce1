/*
 * Drives the photo editor screen under Robolectric with native graphics, against the sticker
 * server that Host starts before each test. setUp wipes the app's root folder and writes a plain
 * green 400x300 JPEG, which each test opens through openStickers. The openLove and openLibrary
 * helpers reach stickers and packs through the editor's own views, located by child index. Tests
 * check the saved JPEG's pixels, the result or screen that follows a save, the exit dialog, and
 * how failed or cancelled downloads are reported. For the failure cases, AppConst.URL_SEVER is
 * pointed at breakingServer, which cuts transfers short.
 */
package renvomex.heartphotoanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.ybq.android.spinkit.SpinKitView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renvomex.heartphotoanimation.lib.Util;

/** The photo editor: stickers from the server, packs from the library, save, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    static final int PHOTO = Color.rgb(0, 160, 0);
    String photo;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.grantStorage();
        // Deleting the root folder first keeps stickers, packs and saved works from an earlier
        // test off the disk, so the downloads these tests wait for really happen.
        Util.deleteDir(new File(AppUtil.rootFilePath));
        // The menu is built before the photo is written, and nothing in this method recreates
        // image_temp after the deletion above, so the FileOutputStream relies on that folder
        // existing by then.
        Robolectric.buildActivity(MenuActivity.class).setup();
        photo = AppUtil.rootFilePath + "/image_temp/basic0.jpg";
        Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bm.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Opens the editor on the photo (as GridChangeActivity and EditAnimtionActivity do) and its sticker tab. */
    EditNewPhotoActivity openStickers(boolean flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNewPhotoActivity.class).putExtra("link", photo);
        // The "flag" extra is added only when asked for; without it the editor's save starts the
        // collage save screen instead of returning a result, as
        // saveWithoutFlagOpensTheCollageSaveScreen checks.
        if (flag) {
            intent.putExtra("flag", true);
        }
        EditNewPhotoActivity editor = Robolectric.buildActivity(EditNewPhotoActivity.class, intent).setup().get();
        assertTrue(Host.waitFor(() -> editor.layoutSticker != null));
        Host.tap(editor.layoutRight);
        return editor;
    }

    /** Opens the server's "Love" category and waits for its stickers. */
    static void openLove(EditNewPhotoActivity editor) {
        // The category label comes from the server, so its text is awaited before its parent is
        // taken; the tappable view is the first child of the category's first child.
        assertTrue(Host.waitFor(() -> Host.findText(editor.layoutSticker, "Love") != null));
        ViewGroup category = (ViewGroup) Host.findText(editor.layoutSticker, "Love").getParent();
        Host.tap(((ViewGroup) category.getChildAt(0)).getChildAt(0));
        assertTrue(Host.waitFor(() -> editor.layoutSubStickerContain.getChildCount() == 2));
    }

    /**
     * Child 1 of the first sticker cell is the view a tap acts on; child 2 of the same cell is the
     * badge checked in cancelledStickerDownloadIsNotReportedComplete.
     */
    static View firstSticker(EditNewPhotoActivity editor) {
        return ((ViewGroup) editor.layoutSubStickerContain.getChildAt(0)).getChildAt(1);
    }

    static void tapSave(EditNewPhotoActivity editor) {
        // the title bar is the second view of the root; its save icon is its first child
        Host.tap(((ViewGroup) editor.layoutRoot.getChildAt(1)).getChildAt(0));
    }

    @Test
    public void stickerDownloadedPlacedMovedAndSavedReturnsTheJpeg() {
        EditNewPhotoActivity editor = openStickers(true);
        openLove(editor);
        File sticker = new File(AppUtil.getPath_Sub_Sticker("love") + "/love_1.png");
        // The first tap downloads love_1.png into the love folder; only the second tap, once the
        // file exists, places the sticker and shows the direction pad.
        Host.tap(firstSticker(editor));
        assertTrue(Host.waitFor(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(sticker.length() > 0);
        Host.tap(firstSticker(editor));
        Host.idle(300);
        assertEquals(View.VISIBLE, editor.layoutDirection.getVisibility());
        // Child 3 of layoutDirection moves right and child 0 moves down; five taps of each shift
        // the heart before saving.
        for (int i = 0; i < 5; i++) {
            Host.tap(editor.layoutDirection.getChildAt(3)); // right
            Host.tap(editor.layoutDirection.getChildAt(0)); // down
        }
        tapSave(editor);
        assertTrue(Host.waitFor(editor::isFinishing));

        ShadowActivity result = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        String saved = result.getResultIntent().getStringExtra("linksave");
        assertTrue(saved.startsWith(AppUtil.getPaht_Out_Collage() + "/") && saved.endsWith("edit_photo.jpg"));
        Bitmap out = BitmapFactory.decodeFile(saved);
        // The 400x300 photo at the screen's width; the 64 px heart starts centred on it
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, out.getWidth());
        assertEquals(out.getWidth() * 3 / 4, out.getHeight());
        // x and y are the heart's top-left corner before it moved, and the red check sits 15 px
        // right of and below its starting centre (x + 32, y + 32). For example, a 480 px wide
        // output is 360 high, giving x = 208, y = 148 and a check at (255, 195).
        int x = (out.getWidth() - 64) / 2, y = (out.getHeight() - 64) / 2;
        int moved = out.getPixel(x + 15 + 32, y + 15 + 32);
        assertTrue("heart's red where it was moved", Color.red(moved) > 150 && Color.green(moved) < 120);
        assertNear(PHOTO, out.getPixel(x + 12, y + 20)); // its old left lobe shows the photo
        assertNear(PHOTO, out.getPixel(10, 10));
    }

    /**
     * Passes when red, green and blue each differ by less than 20, which absorbs JPEG drift; e.g.
     * expected (0, 160, 0) accepts (6, 151, 9). The failure message is the actual pixel in hex.
     */
    static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 20
                && Math.abs(Color.green(expected) - Color.green(actual)) < 20
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 20);
    }

    @Test
    public void saveWithoutFlagOpensTheCollageSaveScreen() {
        EditNewPhotoActivity editor = openStickers(false);
        tapSave(editor);
        assertTrue(Host.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent next = shadowOf(editor).peekNextStartedActivity();
        assertEquals(renvomex.heartphotoanimation.collagephoto.SaveActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("linksave")).isFile());
        Activity save = Host.follow(editor);
        assertTrue(save instanceof renvomex.heartphotoanimation.collagephoto.SaveActivity);
        assertFalse(save.isFinishing());
    }

    @Test
    public void saveThatCannotWriteReturnsNoPath() {
        EditNewPhotoActivity editor = openStickers(true);
        // the editor's intermediate file (photocollage/0.jpg) cannot be written where a folder is
        assertTrue(new File(AppUtil.getPaht_Out_Collage() + "/0.jpg").mkdirs());
        tapSave(editor);
        // Right after the tap, the latest dialog is the saving one; once it closes, the failed
        // write must have left the editor open with no result.
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> !saving.isShowing()));
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getResultIntent());
    }

    @Test
    public void backAsksExitWithoutSave() {
        EditNewPhotoActivity editor = openStickers(true);
        // Back shows a dialog whose root holds the "Exit without save?" text; its child 2 cancels
        // and its child 3 confirms, and confirming ends with RESULT_CANCELED.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = dialog.findViewById(R.id.layout_root_dialog);
        assertNotNull(Host.findText(root, "Exit without save?"));
        Host.tap(root.getChildAt(2)); // cancel
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        root = ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_dialog);
        Host.tap(root.getChildAt(3)); // OK
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    /** Opens "+" and returns the library screen once its list has loaded. */
    static ThemeLibrarySticker openLibrary(EditNewPhotoActivity editor) {
        assertTrue(Host.waitFor(() -> editor.layoutMainSticker.getChildCount() > 0));
        Host.tap(editor.layoutMainSticker.getChildAt(0));
        // Robolectric records the started intent without launching it, so the library is built by
        // hand from that intent; getNextStartedActivityForResult also removes it from the queue.
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        ThemeLibrarySticker library = Robolectric.buildActivity(ThemeLibrarySticker.class, intent).setup().get();
        assertTrue(Host.waitFor(() -> Host.findText(library.layoutRoot, "Stars") != null));
        return library;
    }

    static ListView list(ThemeLibrarySticker library) {
        for (int i = 0; i < library.layoutRoot.getChildCount(); i++) {
            if (library.layoutRoot.getChildAt(i) instanceof ListView) {
                return (ListView) library.layoutRoot.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void packDownloadedInTheLibraryBecomesACategory() {
        EditNewPhotoActivity editor = openStickers(true);
        ThemeLibrarySticker library = openLibrary(editor);
        for (int i = 0; i < library.layoutRoot.getChildCount(); i++) {
            if (library.layoutRoot.getChildAt(i) instanceof SpinKitView) {
                assertNotEquals("spinner gone over the list", View.VISIBLE, library.layoutRoot.getChildAt(i).getVisibility());
            }
        }
        ListView lv = list(library);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        File pack = new File(AppUtil.getPath_Sub_Sticker("stars"));
        assertTrue(Host.waitFor(() -> new File(pack, "icon_style.png").isFile() && new File(pack, "star_1.png").isFile()));
        assertFalse(new File(AppUtil.getPath_Main_Sticker() + "/stars.zip").exists());
        assertNull(Host.findText(library.layoutRoot, "Stars"));
        // Both activities were built by hand, so the library's result code and intent are passed
        // to the editor through receiveResult; the editor then lists Stars as a category.
        library.onBackPressed();
        shadowOf(editor).receiveResult(new Intent(editor, ThemeLibrarySticker.class),
                shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        assertTrue(Host.waitFor(() -> Host.findText(editor.layoutSticker, "Stars") != null));
    }

    @Test
    public void downloadsThatBreakOffShowCantDownloadAndLeaveNoFile() throws Exception {
        // The breaking server starts first, but URL_SEVER is switched to it only after the library
        // list has loaded, so only the pack download is cut off.
        String breaking = breakingServer(false);
        EditNewPhotoActivity editor = openStickers(true);
        ThemeLibrarySticker library = openLibrary(editor);
        AppConst.URL_SEVER = breaking;
        ListView lv = list(library);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertTrue(Host.waitFor(() -> "Can't download".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new File(AppUtil.getPath_Main_Sticker() + "/stars.zip").exists());
        library.finish();

        // Love is opened only after Host.startServer runs again, and the breaking address is set
        // only once its stickers are listed, so the sticker tap is the request that breaks.
        Host.startServer();
        openLove(editor);
        // Clearing toasts keeps the earlier "Can't download" from satisfying the wait before the
        // sticker download has failed.
        ShadowToast.reset();
        AppConst.URL_SEVER = breaking;
        Host.tap(firstSticker(editor));
        assertTrue(Host.waitFor(() -> "Can't download".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new File(AppUtil.getPath_Sub_Sticker("love") + "/love_1.png").exists());
    }

    @Test
    public void cancelledStickerDownloadIsNotReportedComplete() throws Exception {
        EditNewPhotoActivity editor = openStickers(true);
        openLove(editor);
        AppConst.URL_SEVER = breakingServer(true);
        Host.tap(firstSticker(editor));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A progress above zero shows the first 4 KB has arrived, so the cancel falls during the
        // transfer rather than before it.
        assertTrue(Host.waitFor(() -> dialog.getProgress() > 0));
        dialog.cancel();
        // Idling 2.5 s outlasts the server's 1 s pause and the rest of the body, yet the latest
        // toast must still be "Download Canceled".
        Host.idle(2500);
        assertEquals("Download Canceled", ShadowToast.getTextOfLatestToast());
        View badge = ((ViewGroup) editor.layoutSubStickerContain.getChildAt(0)).getChildAt(2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertFalse(new File(AppUtil.getPath_Sub_Sticker("love") + "/love_1.png").exists());
    }

    /**
     * A server that sends a file's headers and its first 4 KB, then after a pause resets the
     * connection, or sends the rest when finish is set.
     */
    static String breakingServer(boolean finish) throws Exception {
        // Port 0 lets the system pick a free port, bound only to loopback with a backlog of 10;
        // the returned URL carries that port.
        ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                    }
                    // Content-Length promises 100000 bytes while only 4096 follow at first, so the
                    // client sees a short body unless the remaining 95904 are sent.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                    s.getOutputStream().write(new byte[4096]);
                    s.getOutputStream().flush();
                    Thread.sleep(finish ? 1000 : 300);
                    if (finish) {
                        s.getOutputStream().write(new byte[100000 - 4096]);
                    } else {
                        // Linger on with a zero timeout makes the try-with-resources close reset
                        // the connection, so the client gets an error mid-body instead of a normal
                        // end of stream.
                        s.setSoLinger(true, 0);
                    }
                } catch (Exception e) {
                    if (server.isClosed()) {
                        return;
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort();
    }
}

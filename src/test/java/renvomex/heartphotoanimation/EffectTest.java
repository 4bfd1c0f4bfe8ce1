/*
 * Tests ShowEffectActivity's download button against a stub server. show sets the static
 * currentItemEffect and currentViewEffect before building the activity with its link. The first
 * test downloads a clip, compares its size with the stub clip, and taps again to finish with
 * RESULT_OK. The second finishes on the first tap because the clip is already a file on the
 * device. The third checks a failed download, then one cancelled midway from a local socket
 * server, after which neither the clip nor its icon may remain.
 */
package renvomex.heartphotoanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import java.io.File;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renvomex.heartphotoanimation.lib.ItemEffect;
import renvomex.heartphotoanimation.lib.Util;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectTest {
    @Before
    public void setUp() {
        Host.startServer();
        Host.grantStorage();
        // Emptying the effect folder keeps a clip from an earlier test from counting as already
        // downloaded.
        Util.deleteDir(new File(AppUtil.get_Path_Effect_Video()));
        AppUtil.get_Path_Effect_Video();
    }

    /** Opens the preview as LoadInforEffect's buttons do: the effect and its button first, then "link". */
    static ShowEffectActivity show(String stem, String link) {
        // The icon and clip names come from the stem, for example "sparkle" gives icon_sparkle.png
        // and sparkle.mp4.
        EditVideoActivity.currentItemEffect = new ItemEffect(1, "icon_" + stem + ".png", stem + ".mp4");
        ImageView button = new ImageView(Robolectric.buildActivity(Activity.class).get());
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.YELLOW);
        button.setImageBitmap(icon);
        // The button gets a yellow 40x40 image and is laid out at that size.
        button.layout(0, 0, 40, 40);
        EditVideoActivity.currentViewEffect = button;
        return Robolectric.buildActivity(ShowEffectActivity.class, new Intent().putExtra("link", link)).setup().get();
    }

    @Test
    public void theServersEffectIsDownloadedThenApplied() {
        ShowEffectActivity activity = show("sparkle", AppUtil.getURL_SEVER_EFFECT_DATA("sparkle.mp4"));
        Host.tap(activity.download);
        File effect = new File(AppUtil.get_Path_Effect_Video("sparkle.mp4"));
        assertTrue(Host.waitFor(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast())));
        // The saved clip must have the same byte count as the stub clip.
        assertEquals(new File("stubs/content/Effect_Video/sparkle.mp4").length(), effect.length());
        assertTrue(new File(AppUtil.get_Path_Effect_Video("icon_sparkle.png")).length() > 0);
        // The first tap only downloads. Applying the effect takes a second tap.
        assertFalse(activity.isFinishing());

        Host.tap(activity.download);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEffectOnTheDeviceIsAppliedAtOnce() throws Exception {
        File effect = new File(AppUtil.get_Path_Effect_Video("sparkle.mp4"));
        Files.copy(new File("stubs/content/Effect_Video/sparkle.mp4").toPath(), effect.toPath());
        ShowEffectActivity activity = show("sparkle", effect.getPath());
        Host.tap(activity.download);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedOrCancelledDownloadLeavesNoFile() throws Exception {
        // The download of rain.mp4 is expected to fail, and no file of that name may remain
        // afterwards.
        ShowEffectActivity activity = show("rain", AppUtil.getURL_SEVER_EFFECT_DATA("rain.mp4"));
        Host.tap(activity.download);
        assertTrue(Host.waitFor(() -> "Can't download".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new File(AppUtil.get_Path_Effect_Video("rain.mp4")).exists());

        // A server that sends the start of the clip and then waits: the user cancels mid-download.
        CountDownLatch rest = new CountDownLatch(1);
        // Port 0 picks a free port. The socket listens on loopback only, with a backlog of 5.
        try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = slow.accept();
                        new Thread(() -> {
                            try (Socket s = socket; OutputStream out = s.getOutputStream()) {
                                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                                // Reads and drops the request head up to its blank line.
                                for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                                    // the request's head
                                }
                                // Announces 1,000,000 bytes but sends 4096, then blocks on the
                                // latch, so the download stalls with a partial file on disk.
                                out.write("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: 1000000\r\n\r\n".getBytes());
                                out.write(new byte[4096]);
                                out.flush();
                                rest.await();
                                out.write(new byte[4096]);
                                out.flush();
                            } catch (Exception e) {
                                // the download went away
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            // A daemon thread, so the accept loop cannot keep the JVM alive. Closing the socket at
            // the end of the try ends accept with an exception.
            server.setDaemon(true);
            server.start();
            // Must be set before show, which builds the link from URL_SEVER.
            AppConst.URL_SEVER = "http://127.0.0.1:" + slow.getLocalPort();
            activity = show("slow", AppUtil.getURL_SEVER_EFFECT_DATA("slow.mp4"));
            Host.tap(activity.download);
            File partial = new File(AppUtil.get_Path_Effect_Video("slow.mp4"));
            // Waits until the first bytes reach the disk. By then the icon must already be saved.
            assertTrue(Host.waitFor(() -> partial.length() > 0));
            assertTrue(new File(AppUtil.get_Path_Effect_Video("icon_slow.png")).exists());
            // Cancelling the latest dialog stands in for the user's cancel.
            ShadowDialog.getLatestDialog().cancel();
            Host.idle(300);
            // Releasing the latch lets the handler send more data after the cancel. The partial
            // clip must then be deleted.
            rest.countDown();
            assertTrue(Host.waitFor(() -> !partial.exists()));
            Host.idle(1000);
        } finally {
            // Runs even when an assertion fails, so the handler threads are released.
            // Host.startServer is called again, as in setUp, after URL_SEVER was redirected.
            rest.countDown();
            Host.startServer();
        }
        assertEquals("Download Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppUtil.get_Path_Effect_Video("icon_slow.png")).exists());
        // After the cancel the button's background must be the download icon again.
        assertEquals(activity.getDrawable(R.drawable.icon_download_effect).getConstantState(),
                activity.download.getBackground().getConstantState());
    }
}

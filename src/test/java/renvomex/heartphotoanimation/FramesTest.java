/*
 * Exercises the frame screens. openStyles taps the home screen's Frames button and follows it to
 * the styles list, styles reads that list's names, and images and cell dig ImageViews out of grid
 * cells. The first test seeds a device style from an icon plus a sidecar whose fields are joined
 * by "::". It checks that device and server styles are listed together and that the server's style
 * is cached, that a second visit lists both from the device, and that a style with no server
 * frames shows the "Update Soon" toast. The second test downloads a frame, checks its files and
 * sidecar, then opens EditVideoActivity on a clip made by ffmpeg and applies the frame.
 */
package renvomex.heartphotoanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import renvomex.heartphotoanimation.lib.Util;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {
    @Before
    public void setUp() {
        Host.startServer();
        Host.grantStorage();
        // Emptying both folders keeps icons and frames from other tests out of the lists and the
        // editor's border row.
        Util.deleteDir(new File(AppUtil.getPath_Style_icon()));
        Util.deleteDir(new File(AppUtil.get_Path_Border_Theme()));
    }

    /** The home screen's "Frames" button, followed to the styles screen. */
    static ListStyleFrameActivity openStyles() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Host.tap(Host.findText(menu.getWindow().getDecorView(), "Frames"));
        return (ListStyleFrameActivity) Host.follow(menu);
    }

    static List<String> styles(ListStyleFrameActivity activity) {
        List<String> styles = new ArrayList<>();
        for (InforStyle item : activity.listItem) {
            styles.add(item.style);
        }
        return styles;
    }

    /** The ImageViews of a grid cell in drawing order: the thumbnail, then the download badge if any. */
    static List<ImageView> images(View view, List<ImageView> found) {
        // Depth-first in child order, so a cell's thumbnail comes before its badge.
        if (view instanceof ImageView) {
            found.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                images(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    static ImageView cell(android.widget.GridView grid, int position) {
        // Waits until the grid has enough children for the position.
        Host.waitFor(() -> grid.getChildCount() > position);
        // Child index is the position minus the first visible position, so position 3 with row 0
        // visible is child 3. Index 0 of the result is the thumbnail.
        return images(grid.getChildAt(position - grid.getFirstVisiblePosition()), new ArrayList<>()).get(0);
    }

    @Test
    public void stylesFromTheDeviceAndTheServerAreListedAndAStyleWithNoFramesSaysUpdateSoon() throws Exception {
        File styleIcons = new File(AppUtil.getPath_Style_icon());
        styleIcons.mkdirs();
        Bitmap icon = Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(styleIcons, "love_icon.jpg"))) {
            icon.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String frameList = AppConst.URL_SEVER + "/public_html/android_ads/get_all_frame_editor.php";
        // The sidecar holds name, frame-list URL and icon file joined by "::", the same form
        // asserted for "heart" below.
        Files.write(new File(styleIcons, "love_icon._ts").toPath(), ("love::" + frameList + "::love_icon.jpg").getBytes());

        ListStyleFrameActivity styles = openStyles();
        assertTrue(Host.waitFor(() -> styles(styles).contains("heart")));
        // The two fixed entries come first, then the device's "love", then the server's "heart".
        assertEquals(List.of("video_frame", "native_ad", "love", "heart"), styles(styles));
        // The server's icon is cached with its sidecar, so the style is listed from the device next time.
        File heartIcon = new File(styleIcons, "heart_icon.jpg");
        File heartSidecar = new File(styleIcons, "heart_icon._ts");
        // The server's icon and its sidecar appear after the list does, so both are polled for.
        assertTrue(Host.waitFor(() -> heartIcon.length() > 0 && heartSidecar.exists()));
        assertNotNull(BitmapFactory.decodeFile(heartIcon.getPath()));
        assertEquals("heart::" + frameList + "::heart_icon.jpg", Util.readFromFile(styles, heartSidecar.getPath()));

        ListStyleFrameActivity again = openStyles();
        // On the second visit the server adds nothing new.
        assertTrue(Host.waitFor(() -> "No New Item!".equals(ShadowToast.getTextOfLatestToast())));
        // The device's styles come in the folder's order.
        assertEquals(Set.of("love", "heart"), new HashSet<>(styles(again).subList(2, 4)));
        assertEquals(4, styles(again).size());

        // The server has frames of the style "heart" only, so "love" gets an empty answer.
        Host.tap(cell(again.gridView, styles(again).indexOf("love")));
        ListFrameActivity frames = (ListFrameActivity) Host.follow(again);
        assertEquals("love", frames.getIntent().getStringExtra("style"));
        assertTrue(Host.waitFor(() -> "Update Soon!. Please comeback A few days!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(frames.listItem.isEmpty());
    }

    @Test
    public void aDownloadedFrameLandsInBorderThemeAndIsListedByTheEditorsBorderRow() throws Exception {
        ListStyleFrameActivity styles = openStyles();
        Host.tap(cell(styles.gridView, 0));
        ListFrameActivity frames = (ListFrameActivity) Host.follow(styles);
        assertEquals("video_frame", frames.getIntent().getStringExtra("style"));
        // The stub server lists two frames for "video_frame", with bother6.png first.
        assertTrue(Host.waitFor(() -> frames.listItem.size() == 2 && frames.gridView.getChildCount() == 2));
        assertEquals("bother6.png", frames.listItem.get(0).source_link);
        List<ImageView> first = images(frames.gridView.getChildAt(0), new ArrayList<>());
        List<ImageView> second = images(frames.gridView.getChildAt(1), new ArrayList<>());

        Host.tap(first.get(0));
        // cancelTextDownload is a static view of the download dialog. Its text changing to "OK
        // Completed" marks the end of the download.
        assertTrue(Host.waitFor(() -> DialogMessageDown.cancelTextDownload != null
                && "OK Completed".contentEquals(DialogMessageDown.cancelTextDownload.getText())));
        // Only the downloaded frame's badge goes.
        assertEquals(View.INVISIBLE, first.get(1).getVisibility());
        assertEquals(View.VISIBLE, second.get(1).getVisibility());
        // Tapping the text's parent closes the dialog.
        Host.tap((View) DialogMessageDown.cancelTextDownload.getParent());
        Host.idle(300);
        assertFalse(DialogMessageDown.cancelTextDownload.isShown());

        File frame = new File(AppUtil.get_Path_Border_Theme("bother6.png"));
        assertEquals(new File("stubs/content/CREATIVE_SONG/bother6.png").length(), frame.length());
        assertNotNull(BitmapFactory.decodeFile(AppUtil.get_Path_Border_Theme("icon_bother6.png")));
        // The sidecar holds four colon-separated fractions. The last assertion expects the first,
        // 0.8, as the video's width share of the screen.
        assertEquals("0.8:0.8:0.1:0.1", Util.readFromFile(frames, AppUtil.get_Path_Border_Theme("icon_bother6_tst")));

        File video = new File(AppUtil.rootFilePath, "clip.mp4");
        // ffmpeg must be on the PATH. It writes a one-second 64x64 red clip, logs to
        // target/clip.log, and must exit with 0.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-nostdin", "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1",
                "-pix_fmt", "yuv420p", video.getPath()).redirectErrorStream(true).redirectOutput(new File("target/clip.log")).start();
        assertEquals(0, ffmpeg.waitFor());
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class,
                new Intent().putExtra("KEY_LINK_VIDEO", video.getPath())).setup().get();
        List<ImageView> row = images(editor.layoutBoder, new ArrayList<>());
        // Only clickable ImageViews are kept. Since setUp emptied the folder and only bother6 was
        // downloaded, exactly one frame button should remain.
        row.removeIf(button -> !button.hasOnClickListeners());
        assertEquals(1, row.size());
        Host.tap(row.get(0));
        assertEquals(frame.getPath(), EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE);
        // The applied border must carry the downloaded file's path and index 6.
        assertEquals(6, EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.index);
        // The sidecar sizes the video inside the frame.
        assertEquals((int) (editor.witdhScreen * 0.8f), editor.myVideo.getLayoutParams().width);
    }
}

/*
 * Exercises the music flow used by the editors: a server track or a picked file reaches
 * CutMusicActivity, is trimmed, and the result is checked on disk with ffprobe. Robolectric's
 * media player and metadata retriever cannot read files, so media registers each file's real
 * length before the app needs it. trim hands CutMusicActivity's result back to ListMusicActivity
 * by hand, waits for it to finish and returns its result intent. openMusic reaches the music list
 * from EditVideoActivity through image_music then buttonMusic. The last test walks
 * ScanMusicActivity's folders and checks which files it accepts.
 */
package renvomex.heartphotoanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.appyvet.rangebar.RangeBar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Music for the editors: ListMusicActivity, CutMusicActivity, ScanMusicActivity. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Unlike HeartAnimationTest.run, trims the output and fails the test on a non-zero exit code,
     * using the output as the message.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** Seconds of the file's first stream of the kind ("a" or "v"), or "" when it has none. */
    static String streamSeconds(String path, String kind) throws Exception {
        // -select_streams picks the stream kind and csv=p=0 prints a bare value such as
        // "2.000000"; a missing stream yields "", which callers' parseDouble would reject.
        return run("ffprobe", "-v", "error", "-select_streams", kind, "-show_entries", "stream=duration",
                "-of", "csv=p=0", path);
    }

    /** Tells Robolectric's media player and metadata reader the file's length, as the device would. */
    static void media(String path) throws Exception {
        // Truncates to whole milliseconds, e.g. 4.0 s gives 4000, and registers that length for
        // the player (with zero preparation delay) and for the retriever, both keyed by the path.
        int ms = (int) (1000 * Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", path)));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
    }

    /**
     * Depth-first search of the view tree for the first ListView, or null.
     */
    static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tapRow(ListView list, int position) {
        // Builds a fresh row from the adapter instead of using an on-screen child, so rows that
        // are not laid out can still be clicked; the id passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails if the intent targets another screen before building the activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Sets the range on CutMusicActivity, taps TRIM and hands the result to ListMusicActivity. */
    static Intent trim(ListMusicActivity music, int start, int end) {
        IntentForResult toCut = shadowOf(music).getNextStartedActivityForResult();
        CutMusicActivity cut = open(CutMusicActivity.class, toCut.intent);
        ((RangeBar) cut.findViewById(R.id.rangebar)).setRangePinsByIndices(start, end);
        // The TRIM text's parent is the view that listens for the tap.
        Host.tap((View) Host.findText(cut.getWindow().getDecorView(), "TRIM").getParent());
        shadowOf(music).receiveResult(toCut.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        // ListMusicActivity finishes only after it has handled the cut result, so its result code
        // and intent are read after the wait.
        assertTrue(Host.waitFor(music::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        return shadowOf(music).getResultIntent();
    }

    static IntentForResult openMusic(EditVideoActivity editor) {
        Host.tap(editor.image_music);
        Host.tap(editor.buttonMusic);
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    @Test
    public void serverMusicTrimmedOntoTheEditorsVideoThenRemoved() throws Exception {
        Host.startServer();
        Host.grantStorage();
        AppUtil.createAllFolderIfNotExit();
        // A 4 s, 160×160, 10 fps mpeg4 test pattern as the editor's video.
        String video = AppUtil.getPath_Out_Temp("in.mp4");
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x160:rate=10", "-t", "4",
                "-vcodec", "mpeg4", video);
        // The length must be registered before the editor is built, since the editor reads it.
        media(video);
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class,
                new Intent().putExtra("KEY_LINK_VIDEO", video)).setup().get();

        IntentForResult toMusic = openMusic(editor);
        ListMusicActivity music = open(ListMusicActivity.class, toMusic.intent);
        // arrayMusic is static and is filled from the server's listing on another thread.
        assertTrue(Host.waitFor(() -> ListMusicActivity.arrayMusic.contains("bell.mp3")));
        int row = ListMusicActivity.arrayMusic.indexOf("bell.mp3");
        ListView rows = list(music.getWindow().getDecorView());
        // The first tap on a server track downloads it; the wait ends when the file reaches the
        // size of the copy in stubs and the progress dialog is gone.
        tapRow(rows, row);
        String song = AppUtil.get_Path_Music("bell.mp3");
        long size = new File("stubs/content/sound/bell.mp3").length();
        assertTrue(Host.waitFor(() -> new File(song).length() == size && !ShadowDialog.getLatestDialog().isShowing()));
        media(song);
        // The second tap on the now-downloaded track opens the cut screen.
        tapRow(rows, row);
        // Range pins 1 to 3 give 2 s of music, which shows as 2000 ms under duration.
        Intent result = trim(music, 1, 3);

        // EditAnimtionActivity's part: the cut music and its length.
        String cutSong = result.getStringExtra("linkAudio");
        assertTrue(cutSong.startsWith(AppUtil.getPath_Music_Background()));
        assertEquals(2.0, Double.parseDouble(streamSeconds(cutSong, "a")), 0.2);
        assertEquals(2000L, result.getLongExtra("duration", 0));
        // EditVideoActivity's part: its video now carries about 2 s of that music.
        shadowOf(editor).receiveResult(toMusic.intent, Activity.RESULT_OK, result);
        String withMusic = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo;
        // A copied mp3 cut is not sample-exact: this 8 kb/s track loses its first 0.28 s in decoding.
        assertEquals(2.0, Double.parseDouble(streamSeconds(withMusic, "a")), 0.3);
        // The video keeps its full 4 s even though the music lasts only 2 s.
        assertEquals(4.0, Double.parseDouble(streamSeconds(withMusic, "v")), 0.2);

        // Remove, then Apply: the editor gets its video back without music.
        media(cutSong);
        toMusic = openMusic(editor);
        music = open(ListMusicActivity.class, toMusic.intent);
        View remove = Host.findText(music.getWindow().getDecorView(), "Remove");
        Host.tap(remove);
        Host.tap(Host.findText(music.getWindow().getDecorView(), "Apply"));
        assertTrue(music.isFinishing());
        shadowOf(editor).receiveResult(toMusic.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        // After Remove and Apply the editor's current video is the original one without music.
        assertEquals(video, EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);
    }

    @Test
    public void pickedFileReachesTheCutAndAnEditorWithoutVideoGetsTheCutMusic() throws Exception {
        Host.startServer();
        Host.grantStorage();
        // As when only EditAnimtionActivity, which adds the music itself at export, has run.
        EditVideoActivity.VIDEO_INFOR_CONTAIN = null;
        File picked = new File(Environment.getExternalStorageDirectory(), "Music/pick.mp3");
        picked.getParentFile().mkdirs();
        // A 5 s sine track in the shared Music folder, picked below through a file URI.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=5", picked.getPath());
        media(picked.getPath());
        ListMusicActivity music = open(ListMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListMusicActivity.class).putExtra("DURATION_FRAME", 1f));

        Host.tap((View) Host.findText(music.getWindow().getDecorView(), "+ Click here to add from Sdcard").getParent());
        // The tap starts a chooser, and the GET_CONTENT audio request is wrapped inside it under
        // EXTRA_INTENT.
        IntentForResult chooser = shadowOf(music).getNextStartedActivityForResult();
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("audio/*", get.getType());
        shadowOf(music).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Peek leaves the cut request queued, so trim can take it next; the picked file's path
        // must reach it as "audio".
        IntentForResult toCut = shadowOf(music).peekNextStartedActivityForResult();
        assertEquals(picked.getPath(), toCut.intent.getStringExtra("audio"));

        Intent result = trim(music, 1, 3);
        assertEquals(2.0, Double.parseDouble(streamSeconds(result.getStringExtra("linkAudio"), "a")), 0.2);
        assertEquals(2000L, result.getLongExtra("duration", 0));
    }

    @Test
    public void scanReturnsAPickedMp3AndRefusesText() throws Exception {
        Host.grantStorage();
        File folder = new File(Environment.getExternalStorageDirectory(), "scan");
        folder.mkdirs();
        // Both files are zero bytes, so song.mp3 is accepted without any audio data.
        new FileOutputStream(new File(folder, "song.mp3")).close();
        new FileOutputStream(new File(folder, "notes.txt")).close();
        ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
        ListView rows = list(scan.getWindow().getDecorView());

        // listDirectionCurrent holds the File entries of the folder on screen; tapping the scan
        // folder's row opens it and refills the list on another thread.
        assertTrue(Host.waitFor(() -> scan.listDirectionCurrent.contains(folder)));
        tapRow(rows, scan.listDirectionCurrent.indexOf(folder));
        File text = new File(folder, "notes.txt");
        File song = new File(folder, "song.mp3");
        assertTrue(Host.waitFor(() -> scan.listDirectionCurrent.contains(text) && scan.listDirectionCurrent.contains(song)));
        tapRow(rows, scan.listDirectionCurrent.indexOf(text));
        // A text file is refused with this toast and the screen stays open.
        assertEquals("Don't support format", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        tapRow(rows, scan.listDirectionCurrent.indexOf(song));
        assertTrue(scan.isFinishing());
        // Choosing the mp3 finishes the screen with its path under link_audio and its file name
        // under name_audio.
        assertEquals(song.getPath(), shadowOf(scan).getResultIntent().getStringExtra("link_audio"));
        assertEquals("song.mp3", shadowOf(scan).getResultIntent().getStringExtra("name_audio"));
    }
}

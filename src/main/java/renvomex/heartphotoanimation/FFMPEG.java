/*
 * Keeps one shared FFmpeg handle from the libffmpeg library and loads its binary the first time
 * getInstance is called. Later calls return the same instance without loading again.
 */
package renvomex.heartphotoanimation;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFMPEG {
    public static FFmpeg ffmpeg;
    private static FFMPEG INSTANCE;

    public static FFMPEG getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FFMPEG();
            FFMPEG.loadBinaryFFmpeg(context);
        }
        return INSTANCE;
    }

    public static void loadBinaryFFmpeg(Context context) {
        ffmpeg = FFmpeg.getInstance(context);
        try {
            // ffmpeg is already assigned before this call. Every handler callback is empty, so
            // callers are not told whether the load succeeded.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // FFmpeg is not supported by the device; ignored
        }
    }
}

// Stand-in for FFmpeg of the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg).
// Replaces the library's bundled Android ffmpeg binaries with the machine's /usr/bin/ffmpeg
// (Debian's ffmpeg package). Only the members the app calls.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs commands through the machine's /usr/bin/ffmpeg on a worker thread and posts every callback
 * to the main looper, so callers see nothing until that looper runs. One shared instance holds a
 * running flag that refuses a second execute until the first has delivered onFinish. The context
 * given to getInstance is ignored.
 */
public class FFmpeg {
    private static final String BINARY = "/usr/bin/ffmpeg";
    private static FFmpeg instance;

    // true from execute until the command's onFinish is delivered
    private volatile boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Reports onStart, then onSuccess if the binary exists, else onFailure, then onFinish. */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // The file check runs at call time, but its result arrives only through the posted
        // callbacks; unlike the library, which throws FFmpegNotSupportedException on an
        // unsupported device, this stub never throws.
        final boolean found = new File(BINARY).exists();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                if (found) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            }
        });
    }

    /**
     * Runs ffmpeg -y -nostdin cmd on a worker thread. Callbacks come on the main looper: onStart,
     * onProgress per output line, onSuccess(output) on exit code 0 or onFailure(output), onFinish.
     */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        final Handler main = new Handler(Looper.getMainLooper());
        final List<String> args = new ArrayList<String>();
        args.add(BINARY);
        // The stub puts -y and -nostdin ahead of the caller's arguments, which the library's
        // execute does not add.
        args.add("-y");
        args.add("-nostdin");
        args.addAll(Arrays.asList(cmd));
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                int exitCode = -1;
                try {
                    ProcessBuilder builder = new ProcessBuilder(args);
                    builder.redirectErrorStream(true);
                    Process process = builder.start();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    reader.close();
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    output.append(e).append('\n');
                }
                final boolean success = exitCode == 0;
                final String result = output.toString();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(result);
                        } else {
                            handler.onFailure(result);
                        }
                        running = false;
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg").start();
    }
}

// Stand-in for ExecuteBinaryResponseHandler of the FFmpegAndroid library
// (com.github.hiteshsondhi88.libffmpeg): the callbacks of FFmpeg.execute, all empty by default.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}

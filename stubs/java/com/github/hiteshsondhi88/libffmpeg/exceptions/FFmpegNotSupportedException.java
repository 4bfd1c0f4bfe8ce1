// Stand-in for FFmpegNotSupportedException of the FFmpegAndroid library
// (com.github.hiteshsondhi88.libffmpeg.exceptions): declared by FFmpeg.loadBinary, which the
// stand-in never throws (it reports a missing binary through onFailure).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}

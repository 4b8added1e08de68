/*
 * Loads native mp3lame on first use; static native calls set up an MP3 encoder, encode one file,
 * then release it.
 */
package com.jiangdg.lametomp3;

public class lame {
    static {
        System.loadLibrary("mp3lame");
    }

    public static native void initEncoder(
            int channelCount, int sampleRate, int bitRate, int mode, int quality);

    public static native int encodeFile(String inputFilePath, String mp3FilePath);

    public static native void destroyEncoder();
}

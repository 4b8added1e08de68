/*
 * JNI glue of com.jiangdg.lametomp3.lame over LAME (Debian's libmp3lame): initEncoder sets up one
 * encoder, encodeFile encodes a whole raw 16-bit PCM file to mp3 with it, destroyEncoder frees it.
 * Built by build/prepare.sh as libmp3lame.so, the name lame's System.loadLibrary asks for.
 */
#include <jni.h>
#include <stdio.h>
#include <lame/lame.h>

static lame_global_flags *encoder;
static int channels = 1;

JNIEXPORT void JNICALL Java_com_jiangdg_lametomp3_lame_initEncoder(JNIEnv *env, jclass type, jint channelCount,
        jint sampleRate, jint bitRate, jint mode, jint quality) {
    if (encoder != NULL) {
        lame_close(encoder);
    }
    channels = channelCount;
    encoder = lame_init();
    lame_set_num_channels(encoder, channelCount);
    lame_set_in_samplerate(encoder, sampleRate);
    lame_set_out_samplerate(encoder, sampleRate);
    lame_set_brate(encoder, bitRate);
    lame_set_mode(encoder, (MPEG_mode) mode);
    lame_set_quality(encoder, quality);
    lame_init_params(encoder);
}

JNIEXPORT jint JNICALL Java_com_jiangdg_lametomp3_lame_encodeFile(JNIEnv *env, jclass type, jstring inputPath,
        jstring mp3Path) {
    if (encoder == NULL) {
        return -1;
    }
    const char *in = (*env)->GetStringUTFChars(env, inputPath, NULL);
    const char *out = (*env)->GetStringUTFChars(env, mp3Path, NULL);
    FILE *raw = fopen(in, "rb");
    FILE *mp3 = raw == NULL ? NULL : fopen(out, "wb");
    int result = -1;
    if (mp3 != NULL) {
        short pcm[8192];
        unsigned char buffer[8192 * 2 + 7200];
        size_t read;
        int written = 0;
        while (written >= 0 && (read = fread(pcm, sizeof(short), 8192, raw)) > 0) {
            int samples = (int) read / channels;
            written = channels == 1
                    ? lame_encode_buffer(encoder, pcm, pcm, samples, buffer, sizeof(buffer))
                    : lame_encode_buffer_interleaved(encoder, pcm, samples, buffer, sizeof(buffer));
            if (written > 0) {
                fwrite(buffer, 1, written, mp3);
            }
        }
        if (written >= 0) {
            written = lame_encode_flush(encoder, buffer, sizeof(buffer));
            fwrite(buffer, 1, written > 0 ? written : 0, mp3);
            result = written >= 0 ? 0 : -1;
        }
        fclose(mp3);
    }
    if (raw != NULL) {
        fclose(raw);
    }
    (*env)->ReleaseStringUTFChars(env, inputPath, in);
    (*env)->ReleaseStringUTFChars(env, mp3Path, out);
    return result;
}

JNIEXPORT void JNICALL Java_com_jiangdg_lametomp3_lame_destroyEncoder(JNIEnv *env, jclass type) {
    if (encoder != NULL) {
        lame_close(encoder);
        encoder = NULL;
    }
}

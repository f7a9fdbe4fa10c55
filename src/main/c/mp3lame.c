/*
 * The native half of com.tortatix.SDMobile.Lame (libmp3lame.so): encodes the recognizer's recorded
 * PCM (16-bit little-endian mono, VoiceRecognize.SAMPLE_RATE) into an MP3 with the LAME library.
 */
#include <jni.h>
#include <stdio.h>
#include <lame/lame.h>

#define SAMPLE_RATE 16000
#define SAMPLES 8192

static lame_global_flags *lame;

/* A new encoder for one MP3 (an encoder ends with its file). */
static int open_encoder(void)
{
    if (lame != NULL) {
        lame_close(lame);
    }
    lame = lame_init();
    if (lame == NULL) {
        return 0;
    }
    lame_set_in_samplerate(lame, SAMPLE_RATE);
    lame_set_out_samplerate(lame, SAMPLE_RATE);
    lame_set_num_channels(lame, 1);
    lame_set_mode(lame, MONO);
    lame_set_brate(lame, 32);
    lame_set_quality(lame, 5);
    if (lame_init_params(lame) < 0) {
        lame_close(lame);
        lame = NULL;
        return 0;
    }
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_tortatix_SDMobile_Lame_init(JNIEnv *env, jobject self)
{
    return open_encoder() ? JNI_TRUE : JNI_FALSE;
}

/* Returns the number of PCM bytes encoded, or -1 when there is no encoder or a file can't be opened. */
JNIEXPORT jint JNICALL Java_com_tortatix_SDMobile_Lame_encode(JNIEnv *env, jobject self, jstring pcmPath, jstring mp3Path)
{
    short pcm[SAMPLES];
    unsigned char mp3[SAMPLES * 5 / 4 + 7200];
    const char *in_name;
    const char *out_name;
    FILE *in;
    FILE *out;
    size_t n;
    int bytes;
    jint total = 0;

    if (lame == NULL) {
        return -1;
    }
    in_name = (*env)->GetStringUTFChars(env, pcmPath, NULL);
    out_name = (*env)->GetStringUTFChars(env, mp3Path, NULL);
    in = fopen(in_name, "rb");
    out = in == NULL ? NULL : fopen(out_name, "wb");
    (*env)->ReleaseStringUTFChars(env, pcmPath, in_name);
    (*env)->ReleaseStringUTFChars(env, mp3Path, out_name);
    if (out == NULL) {
        if (in != NULL) {
            fclose(in);
        }
        return -1;
    }
    while ((n = fread(pcm, sizeof(short), SAMPLES, in)) > 0) {
        total += (jint) (n * sizeof(short));
        bytes = lame_encode_buffer(lame, pcm, pcm, (int) n, mp3, sizeof(mp3));
        if (bytes > 0) {
            fwrite(mp3, 1, bytes, out);
        }
    }
    bytes = lame_encode_flush(lame, mp3, sizeof(mp3));
    if (bytes > 0) {
        fwrite(mp3, 1, bytes, out);
    }
    lame_mp3_tags_fid(lame, out);
    fclose(in);
    fclose(out);
    open_encoder();
    return total;
}

JNIEXPORT void JNICALL Java_com_tortatix_SDMobile_Lame_destroy(JNIEnv *env, jobject self)
{
    if (lame != NULL) {
        lame_close(lame);
        lame = NULL;
    }
}

/*
 * STAND-IN for libDecode, the native sound decoder of com.solveto.sndeclib.Decoding, which no
 * registry serves. No decoder of the real code format can be written from the app's code, so
 * this library does plain spectrum work on the samples it is given:
 *   getDecodingResult - the index of the strongest frequency bin (a DFT) of the first in_len
 *                       samples, as text; an empty string when those samples are all zero.
 *   saveSpectrum      - computes the magnitude spectrum of the first in_len samples and returns
 *                       the number of bins it computed.
 *   GetVersion        - this stand-in's version number.
 * Unused arguments: save_fft of getDecodingResult and cnt of saveSpectrum.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>

#define STAND_IN_VERSION 100

/* Fills mag with bins 0..len/2 of the DFT of samples and returns their count. */
static int spectrum(const jshort *samples, int len, double *mag)
{
    int bins = len / 2 + 1;
    for (int k = 0; k < bins; k++) {
        double re = 0, im = 0;
        for (int n = 0; n < len; n++) {
            double angle = 2.0 * M_PI * k * n / len;
            re += samples[n] * cos(angle);
            im -= samples[n] * sin(angle);
        }
        mag[k] = sqrt(re * re + im * im);
    }
    return bins;
}

/* Copies at most in_len samples of in_buff; returns their count, or -1 on failure. */
static int read_samples(JNIEnv *env, jshortArray in_buff, jint in_len, jshort **out)
{
    jsize size = (*env)->GetArrayLength(env, in_buff);
    int len = in_len < size ? in_len : size;
    if (len <= 0) return 0;
    *out = malloc(sizeof(jshort) * len);
    if (*out == NULL) return -1;
    (*env)->GetShortArrayRegion(env, in_buff, 0, len, *out);
    return len;
}

JNIEXPORT jstring JNICALL Java_com_solveto_sndeclib_Decoding_getDecodingResult(
        JNIEnv *env, jobject thiz, jshortArray in_buff, jint in_len, jint save_fft)
{
    jshort *samples = NULL;
    int len = read_samples(env, in_buff, in_len, &samples);
    int silent = 1;
    for (int n = 0; n < len; n++) if (samples[n] != 0) silent = 0;
    if (len <= 0 || silent) {
        free(samples);
        return (*env)->NewStringUTF(env, "");
    }
    double *mag = malloc(sizeof(double) * (len / 2 + 1));
    int bins = spectrum(samples, len, mag);
    int best = 0;
    for (int k = 1; k < bins; k++) if (mag[k] > mag[best]) best = k;
    free(mag);
    free(samples);
    char text[16];
    snprintf(text, sizeof text, "%d", best);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jint JNICALL Java_com_solveto_sndeclib_Decoding_saveSpectrum(
        JNIEnv *env, jobject thiz, jshortArray in_buff, jint in_len, jint cnt)
{
    jshort *samples = NULL;
    int len = read_samples(env, in_buff, in_len, &samples);
    if (len <= 0) {
        free(samples);
        return 0;
    }
    double *mag = malloc(sizeof(double) * (len / 2 + 1));
    int bins = spectrum(samples, len, mag);
    free(mag);
    free(samples);
    return bins;
}

JNIEXPORT jint JNICALL Java_com_solveto_sndeclib_Decoding_GetVersion(JNIEnv *env, jobject thiz)
{
    return STAND_IN_VERSION;
}

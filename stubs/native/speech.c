/*
 * STAND-IN for the native speech client of com.priveno.speech.recognition.SpeechRecognizer
 * (libpriveno_speech), which no registry serves. There is no recognition server here, so the
 * session does everything but the recognition itself:
 *   startListeningJNI opens a session on a session thread of its own; false while one runs.
 *   addSpeech returns the frame's energy (the RMS of its samples), counts the bytes sent and
 *   queues the energy for the session thread.
 *   The session thread finds the begin point (BEGIN_FRAMES loud frames in a row) and the end
 *   point (END_FRAMES quiet frames in a row after it) and calls handleOnBeginPointDetect and
 *   handleOnEndPointDetect; never the reader thread, since those handlers stop and join it.
 *   At the end point, or on stopListeningJNI, it delivers handleOnFinalResultConf with empty
 *   arrays (no recogniser, so no texts), then handleOnInactive, and ends.
 *   cancelJNI ends a session with no result; joinJNI waits for the session thread.
 *   Nothing is received from a server, so the received byte count stays 0.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <time.h>

#define STAND_IN_VERSION "stand-in-1.0"
#define SPEECH_ENERGY 1000
#define BEGIN_FRAMES 3
#define END_FRAMES 15
#define QUEUE_SIZE 4096

static JavaVM *g_vm;
static jclass g_string_class;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_cond = PTHREAD_COND_INITIALIZER;
static pthread_t g_thread;
static jobject g_recognizer;
static int g_running, g_stop, g_cancel;
static int g_queue[QUEUE_SIZE];
static int g_head, g_tail;
static jint g_sent;
static long g_session;
static time_t g_session_time;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    g_string_class = (*env)->NewGlobalRef(env, cls);
    return JNI_VERSION_1_6;
}

static void call(JNIEnv *env, const char *name, const char *sig, jobject a, jobject b)
{
    jclass cls = (*env)->GetObjectClass(env, g_recognizer);
    jmethodID method = (*env)->GetMethodID(env, cls, name, sig);
    if (method != NULL) (*env)->CallVoidMethod(env, g_recognizer, method, a, b);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static void *session_main(void *arg)
{
    JNIEnv *env;
    int loud = 0, quiet = 0, begun = 0, result = 1;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);

    pthread_mutex_lock(&g_lock);
    for (;;) {
        while (g_head == g_tail && !g_stop && !g_cancel) pthread_cond_wait(&g_cond, &g_lock);
        if (g_cancel) { result = 0; break; }
        if (g_stop) break;
        int energy = g_queue[g_head];
        g_head = (g_head + 1) % QUEUE_SIZE;
        pthread_mutex_unlock(&g_lock);
        int end = 0;
        if (!begun) {
            loud = energy >= SPEECH_ENERGY ? loud + 1 : 0;
            if (loud >= BEGIN_FRAMES) {
                begun = 1;
                call(env, "handleOnBeginPointDetect", "()V", NULL, NULL);
            }
        } else {
            quiet = energy < SPEECH_ENERGY ? quiet + 1 : 0;
            if (quiet >= END_FRAMES) {
                end = 1;
                call(env, "handleOnEndPointDetect", "()V", NULL, NULL);
            }
        }
        pthread_mutex_lock(&g_lock);
        if (end) break;
    }
    if (g_cancel) result = 0;
    pthread_mutex_unlock(&g_lock);

    if (result) {
        jobjectArray texts = (*env)->NewObjectArray(env, 0, g_string_class, NULL);
        jintArray confs = (*env)->NewIntArray(env, 0);
        call(env, "handleOnFinalResultConf", "([Ljava/lang/String;[I)V", texts, confs);
        call(env, "handleOnInactive", "()V", NULL, NULL);
    }

    pthread_mutex_lock(&g_lock);
    (*env)->DeleteGlobalRef(env, g_recognizer);
    g_recognizer = NULL;
    g_running = 0;
    pthread_cond_broadcast(&g_cond);
    pthread_mutex_unlock(&g_lock);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_priveno_speech_recognition_SpeechRecognizer_startListeningJNI(
        JNIEnv *env, jobject thiz, jobject packInfo)
{
    jboolean started = JNI_FALSE;
    pthread_mutex_lock(&g_lock);
    if (!g_running) {
        g_recognizer = (*env)->NewGlobalRef(env, thiz);
        g_stop = g_cancel = 0;
        g_head = g_tail = 0;
        g_sent = 0;
        g_session++;
        g_session_time = time(NULL);
        pthread_attr_t attr;
        pthread_attr_init(&attr);
        pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
        if (pthread_create(&g_thread, &attr, session_main, NULL) == 0) {
            g_running = 1;
            started = JNI_TRUE;
        } else {
            (*env)->DeleteGlobalRef(env, g_recognizer);
            g_recognizer = NULL;
        }
        pthread_attr_destroy(&attr);
    }
    pthread_mutex_unlock(&g_lock);
    return started;
}

JNIEXPORT jint JNICALL Java_com_priveno_speech_recognition_SpeechRecognizer_addSpeech(
        JNIEnv *env, jobject thiz, jshortArray speech)
{
    jsize len = (*env)->GetArrayLength(env, speech);
    double sum = 0;
    if (len > 0) {
        jshort *samples = (*env)->GetShortArrayElements(env, speech, NULL);
        for (jsize i = 0; i < len; i++) sum += (double) samples[i] * samples[i];
        (*env)->ReleaseShortArrayElements(env, speech, samples, JNI_ABORT);
    }
    int energy = len > 0 ? (int) sqrt(sum / len) : 0;

    pthread_mutex_lock(&g_lock);
    if (g_running && !g_stop && !g_cancel) {
        g_sent += len * (jint) sizeof(jshort);
        int next = (g_tail + 1) % QUEUE_SIZE;
        if (next != g_head) {
            g_queue[g_tail] = energy;
            g_tail = next;
            pthread_cond_broadcast(&g_cond);
        }
    }
    pthread_mutex_unlock(&g_lock);
    return energy;
}

static jboolean end_session(int cancel)
{
    pthread_mutex_lock(&g_lock);
    jboolean running = g_running ? JNI_TRUE : JNI_FALSE;
    if (g_running) {
        if (cancel) g_cancel = 1; else g_stop = 1;
        pthread_cond_broadcast(&g_cond);
    }
    pthread_mutex_unlock(&g_lock);
    return running;
}

JNIEXPORT jboolean JNICALL Java_com_priveno_speech_recognition_SpeechRecognizer_stopListeningJNI(
        JNIEnv *env, jobject thiz)
{
    return end_session(0);
}

JNIEXPORT jboolean JNICALL Java_com_priveno_speech_recognition_SpeechRecognizer_cancelJNI(
        JNIEnv *env, jobject thiz)
{
    return end_session(1);
}

JNIEXPORT void JNICALL Java_com_priveno_speech_recognition_SpeechRecognizer_joinJNI(
        JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&g_lock);
    /* The session thread itself (a handler that joins) must not wait for its own end. */
    if (!(g_running && pthread_equal(pthread_self(), g_thread))) {
        while (g_running) pthread_cond_wait(&g_cond, &g_lock);
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jboolean JNICALL Java_com_priveno_speech_recognition_SpeechRecognizer_isRunningJNI(
        JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&g_lock);
    jboolean running = g_running ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&g_lock);
    return running;
}

JNIEXPORT jint JNICALL Java_com_priveno_speech_recognition_SpeechRecognizer_getSentDataSizeSessionJNI(
        JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&g_lock);
    jint sent = g_sent;
    pthread_mutex_unlock(&g_lock);
    return sent;
}

JNIEXPORT jint JNICALL Java_com_priveno_speech_recognition_SpeechRecognizer_getRecvDataSizeSessionJNI(
        JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_priveno_speech_recognition_SpeechRecognizer_getVersion(
        JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, STAND_IN_VERSION);
}

JNIEXPORT jstring JNICALL Java_com_priveno_speech_recognition_SpeechRecognizer_getSessionID(
        JNIEnv *env, jclass cls)
{
    char id[48];
    pthread_mutex_lock(&g_lock);
    snprintf(id, sizeof id, "%lx-%ld", (long) g_session_time, g_session);
    pthread_mutex_unlock(&g_lock);
    return (*env)->NewStringUTF(env, id);
}

/*
 * Stand-in for libLQ_Parking, the plate engine's native library (not served here).
 * It reads no plate: for a frame with data (not all pixels alike) it reports the plate
 * named by the environment variable LQ_PLATE, and no plate otherwise.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char plate[64];

JNIEXPORT void JNICALL
Java_com_ZenmeNo_LPReco_LQ_1LPReco_1Init(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    plate[0] = '\0';
}

/* Returns how many plates were found (0 or 1); the plate is kept for LQ_LPReco_LPNumber_Sting. */
JNIEXPORT jint JNICALL
Java_com_ZenmeNo_LPReco_LQ_1LPReco_1LPReco(JNIEnv *env, jobject self, jbyteArray data, jint width, jint height) {
    (void) self;
    const char *name = getenv("LQ_PLATE");
    jsize length = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    jsize pixels = width > 0 && height > 0 ? width * height * 4 : 0;
    int found = 0;
    plate[0] = '\0';
    if (name != NULL && *name != '\0' && pixels > 0 && length >= pixels) {
        jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
        for (jsize i = 4; i < pixels && !found; i++) {
            found = bytes[i] != bytes[i % 4];
        }
        (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    }
    if (found) {
        strncpy(plate, name, sizeof(plate) - 1);
        plate[sizeof(plate) - 1] = '\0';
    }
    return found;
}

JNIEXPORT jstring JNICALL
Java_com_ZenmeNo_LPReco_LQ_1LPReco_1LPNumber_1Sting(JNIEnv *env, jobject self) {
    (void) self;
    return plate[0] == '\0' ? NULL : (*env)->NewStringUTF(env, plate);
}

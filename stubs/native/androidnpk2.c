/*
 * Stand-in for the NPK format's native library libandroidnpk2.so, which is not served.
 * A package is read as an uncompressed ustar tar file; the encryption keys and options are ignored.
 * Package and entry handles are small positive ints in two tables shared by NPK and SSNPK; 0 means
 * failure. One mutex guards every call (packages may be closed from the finalizer thread).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_PACKAGES 64
#define MAX_ENTRIES 1024

typedef struct { FILE *file; } Package;
typedef struct { int package; long offset; long size; } Entry;

static Package packages[MAX_PACKAGES + 1];
static Entry entries[MAX_ENTRIES + 1];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static long octal(const char *field, int len) {
    long v = 0;
    for (int i = 0; i < len && field[i] >= '0' && field[i] <= '7'; i++) v = v * 8 + (field[i] - '0');
    return v;
}

static int openPackage(JNIEnv *env, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (f == NULL) return 0;
    char header[512];
    if (fread(header, 1, 512, f) != 512 || memcmp(header + 257, "ustar", 5) != 0) {
        fclose(f);
        return 0;
    }
    pthread_mutex_lock(&lock);
    for (int h = 1; h <= MAX_PACKAGES; h++) {
        if (packages[h].file == NULL) {
            packages[h].file = f;
            pthread_mutex_unlock(&lock);
            return h;
        }
    }
    pthread_mutex_unlock(&lock);
    fclose(f);
    return 0;
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk2_NPK_openNPKPackage(JNIEnv *env, jclass c, jstring path,
        jint k1, jint k2, jint k3, jint k4) {
    return openPackage(env, path);
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk2_SSNPK_openNPKPackage(JNIEnv *env, jclass c, jstring path,
        jint unused1, jint unused2) {
    return openPackage(env, path);
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk2_NPK_getEntity(JNIEnv *env, jclass c, jint handle, jstring entryName) {
    if (handle <= 0 || handle > MAX_PACKAGES || entryName == NULL) return 0;
    const char *wanted = (*env)->GetStringUTFChars(env, entryName, NULL);
    int result = 0;
    pthread_mutex_lock(&lock);
    FILE *f = packages[handle].file;
    long pos = 0;
    char header[512], name[260];
    while (f != NULL && fseek(f, pos, SEEK_SET) == 0 && fread(header, 1, 512, f) == 512 && header[0] != '\0') {
        long size = octal(header + 124, 12);
        if (header[345] != '\0') snprintf(name, sizeof name, "%.155s/%.100s", header + 345, header);
        else snprintf(name, sizeof name, "%.100s", header);
        if ((header[156] == '0' || header[156] == '\0') && strcmp(name, wanted) == 0) {
            for (int e = 1; e <= MAX_ENTRIES; e++) {
                if (entries[e].package == 0) {
                    entries[e].package = handle;
                    entries[e].offset = pos + 512;
                    entries[e].size = size;
                    result = e;
                    break;
                }
            }
            break;
        }
        pos += 512 + (size + 511) / 512 * 512;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, entryName, wanted);
    return result;
}

static Entry *entryOf(jint e) {
    return e > 0 && e <= MAX_ENTRIES && entries[e].package != 0 ? &entries[e] : NULL;
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk2_NPK_getEntitySize(JNIEnv *env, jclass c, jint e) {
    pthread_mutex_lock(&lock);
    Entry *entry = entryOf(e);
    jint size = entry == NULL ? -1 : (jint) entry->size;
    pthread_mutex_unlock(&lock);
    return size;
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk2_NPK_readEntity(JNIEnv *env, jclass c, jint e, jbyteArray buffer,
        jint offset, jint size) {
    if (buffer == NULL || offset < 0 || size < 0) return -1;
    pthread_mutex_lock(&lock);
    Entry *entry = entryOf(e);
    jint copied = -1;
    if (entry != NULL) {
        long n = entry->size - offset;
        if (n > size) n = size;
        if (n > (*env)->GetArrayLength(env, buffer)) n = (*env)->GetArrayLength(env, buffer);
        copied = 0;
        if (n > 0) {
            char *data = malloc(n);
            FILE *f = packages[entry->package].file;
            if (fseek(f, entry->offset + offset, SEEK_SET) == 0) copied = (jint) fread(data, 1, n, f);
            (*env)->SetByteArrayRegion(env, buffer, 0, copied, (jbyte *) data);
            free(data);
        }
    }
    pthread_mutex_unlock(&lock);
    return copied;
}

JNIEXPORT void JNICALL Java_kr_co_sysavan_android_1npk2_NPK_closeNPKPackage(JNIEnv *env, jclass c, jint handle) {
    if (handle <= 0 || handle > MAX_PACKAGES) return;
    pthread_mutex_lock(&lock);
    if (packages[handle].file != NULL) fclose(packages[handle].file);
    packages[handle].file = NULL;
    for (int e = 1; e <= MAX_ENTRIES; e++) {
        if (entries[e].package == handle) entries[e].package = 0;
    }
    pthread_mutex_unlock(&lock);
}

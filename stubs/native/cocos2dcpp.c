/*
 * Stand-in for the native game library libcocos2dcpp.so (the cocos2d-x game itself is not in the repo).
 * Every native callback the Java side declares for the game reports its call as
 * android.util.Log.i("cocos2dcpp", "name(arg, arg)"): strings bare (null as "null"), booleans true/false,
 * numbers in decimal, a byte[] as its length. SSGamePatcher.onCheckToBeUpdatedFile answers with the list
 * it was given (update all).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void logLine(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return;
    jmethodID mid = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "cocos2dcpp");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, mid, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

/* fmt letters: s = jstring, z = jboolean, i = jint, l = jlong, b = jbyteArray */
static void report(JNIEnv *env, const char *name, const char *fmt, ...) {
    size_t cap = 256, len = 0;
    char *buf = malloc(cap);
    va_list ap;
    va_start(ap, fmt);
    len = snprintf(buf, cap, "%s(", name);
    for (const char *f = fmt; *f; f++) {
        char num[32];
        const char *text = num;
        const char *utf = NULL;
        jstring js = NULL;
        switch (*f) {
        case 's':
            js = va_arg(ap, jstring);
            text = js == NULL ? "null" : (utf = (*env)->GetStringUTFChars(env, js, NULL));
            break;
        case 'z': text = va_arg(ap, int) ? "true" : "false"; break;
        case 'i': snprintf(num, sizeof num, "%d", va_arg(ap, jint)); break;
        case 'l': snprintf(num, sizeof num, "%lld", (long long) va_arg(ap, jlong)); break;
        case 'b': {
            jbyteArray a = va_arg(ap, jbyteArray);
            snprintf(num, sizeof num, "%d", a == NULL ? 0 : (*env)->GetArrayLength(env, a));
            break;
        }
        }
        size_t need = len + strlen(text) + 4;
        if (need > cap) { cap = need * 2; buf = realloc(buf, cap); }
        len += sprintf(buf + len, "%s%s", f == fmt ? "" : ", ", text);
        if (utf != NULL) (*env)->ReleaseStringUTFChars(env, js, utf);
    }
    va_end(ap);
    strcpy(buf + len, ")");
    logLine(env, buf);
    free(buf);
}

#define FN(cls, name) JNIEXPORT void JNICALL Java_kr_co_sysavan_##cls##_##name

FN(SSGameIServiceAPI, onPlayerRegisterToRealm)(JNIEnv *e, jclass c, jboolean a, jboolean b) { report(e, "onPlayerRegisterToRealm", "zz", a, b); }
FN(SSGameIServiceAPI, onPlayerClearMetaByKey)(JNIEnv *e, jclass c, jboolean a, jstring b) { report(e, "onPlayerClearMetaByKey", "zs", a, b); }
FN(SSGameIServiceAPI, onPlayerGetMetaByKey)(JNIEnv *e, jclass c, jboolean a, jstring b) { report(e, "onPlayerGetMetaByKey", "zs", a, b); }
FN(SSGameIServiceAPI, onPlayerGetMetaByFacebookId)(JNIEnv *e, jclass c, jboolean a, jstring b, jstring d) { report(e, "onPlayerGetMetaByFacebookId", "zss", a, b, d); }
FN(SSGameIServiceAPI, onPlayerGetMetaByKakaoId)(JNIEnv *e, jclass c, jboolean a, jstring b, jstring d) { report(e, "onPlayerGetMetaByKakaoId", "zss", a, b, d); }
FN(SSGameIServiceAPI, onPlayerRegisterToFacebook)(JNIEnv *e, jclass c, jboolean a, jboolean b) { report(e, "onPlayerRegisterToFacebook", "zz", a, b); }
FN(SSGameIServiceAPI, onPlayerRegisterToKakao)(JNIEnv *e, jclass c, jboolean a, jboolean b) { report(e, "onPlayerRegisterToKakao", "zz", a, b); }
FN(SSGameIServiceAPI, onPlayerSetMetaByKey)(JNIEnv *e, jclass c, jboolean a) { report(e, "onPlayerSetMetaByKey", "z", a); }
FN(SSGameIServiceAPI, onPlayerSetMetaExtensionByKey)(JNIEnv *e, jclass c, jboolean a, jstring b, jstring d) { report(e, "onPlayerSetMetaExtensionByKey", "zss", a, b, d); }
FN(SSGameIServiceAPI, onSendPaymentToKakao)(JNIEnv *e, jclass c, jboolean a) { report(e, "onSendPaymentToKakao", "z", a); }
FN(SSGameIServiceAPI, onCounter)(JNIEnv *e, jclass c, jboolean a, jstring b, jint d) { report(e, "onCounter", "zsi", a, b, d); }
FN(SSGameIServiceAPI, onEventList)(JNIEnv *e, jclass c, jboolean a, jstring b) { report(e, "onEventList", "zs", a, b); }
FN(SSGameIServiceAPI, onEventApply)(JNIEnv *e, jclass c, jboolean a, jint b, jint d) { report(e, "onEventApply", "zii", a, b, d); }
FN(SSGameIAP, SSGameIAP_1ProductInfoResult)(JNIEnv *e, jclass c, jstring a, jstring b, jstring d, jstring f, jstring g, jstring h) { report(e, "SSGameIAP_ProductInfoResult", "ssssss", a, b, d, f, g, h); }
FN(SSGameIAP, SSGameIAP_1PurchaseProductResult)(JNIEnv *e, jclass c, jstring a, jint b) { report(e, "SSGameIAP_PurchaseProductResult", "si", a, b); }
FN(SSGameIAP, SSGameIAP_1RestoreProductResult)(JNIEnv *e, jclass c, jstring a, jint b) { report(e, "SSGameIAP_RestoreProductResult", "si", a, b); }
FN(SSGameMediaPlayer, onSSGameMediaPlayerPlayState)(JNIEnv *e, jclass c, jint a) { report(e, "onSSGameMediaPlayerPlayState", "i", a); }
JNIEXPORT jstring JNICALL Java_kr_co_sysavan_SSGamePatcher_onCheckToBeUpdatedFile(JNIEnv *e, jclass c, jstring list) {
    report(e, "onCheckToBeUpdatedFile", "s", list);
    return list;
}
FN(SSGamePatcher, onNotiDownloadStatus)(JNIEnv *e, jclass c, jint a, jint b) { report(e, "onNotiDownloadStatus", "ii", a, b); }
FN(SSGamePatcher, onPatchComplete)(JNIEnv *e, jclass c) { report(e, "onPatchComplete", ""); }
FN(SSGamePatcher, onEventPopupClosed)(JNIEnv *e, jclass c, jboolean a) { report(e, "onEventPopupClosed", "z", a); }
FN(SSGamePatcher, onFirstTimeAppInstall)(JNIEnv *e, jclass c) { report(e, "onFirstTimeAppInstall", ""); }
FN(SSGameImagePicker, onSSGameImagePickerResult)(JNIEnv *e, jclass c, jstring a) { report(e, "onSSGameImagePickerResult", "s", a); }
FN(SSGameMsgBox, onSSGameMsgBoxResult)(JNIEnv *e, jclass c, jint a, jint b) { report(e, "onSSGameMsgBoxResult", "ii", a, b); }
FN(SSGameMsgBox, onSSGameMsgInputBoxResult)(JNIEnv *e, jclass c, jint a, jint b, jstring d) { report(e, "onSSGameMsgInputBoxResult", "iis", a, b, d); }
FN(SSGameContentProxy, onSSGameContentProxyDownloadState)(JNIEnv *e, jclass c, jstring a, jlong b, jlong d, jint f) { report(e, "onSSGameContentProxyDownloadState", "slli", a, b, d, f); }
FN(SSGameBoard, onSSGameBoardViewClose)(JNIEnv *e, jclass c) { report(e, "onSSGameBoardViewClose", ""); }
FN(SSGameCoupon, onSSGameCouponRegister)(JNIEnv *e, jclass c, jboolean a, jstring b) { report(e, "onSSGameCouponRegister", "zs", a, b); }
FN(anicommon_MoviePlayerProxy, nativeNotifyOnMoviePlayerComplete)(JNIEnv *e, jclass c) { report(e, "nativeNotifyOnMoviePlayerComplete", ""); }
FN(anicommon_MoviePlayerProxy, nativeNotifyOnMoviePlayerError)(JNIEnv *e, jclass c) { report(e, "nativeNotifyOnMoviePlayerError", ""); }
FN(anicommon_MoviePlayerProxy, nativeNotifyOnPlayingInfo)(JNIEnv *e, jclass c, jboolean a, jint b, jint d) { report(e, "nativeNotifyOnPlayingInfo", "zii", a, b, d); }
FN(anicommon_MoviePlayerProxy, nativeNotifyOnPrepareComplete)(JNIEnv *e, jclass c, jboolean a, jint b, jint d) { report(e, "nativeNotifyOnPrepareComplete", "zii", a, b, d); }
FN(anicommon_MoviePlayerProxy, nativeNotifyOnScreenShotReceived)(JNIEnv *e, jclass c, jbyteArray a) { report(e, "nativeNotifyOnScreenShotReceived", "b", a); }
FN(anicommon_CameraProxy, nativeNotifyOnCameraProxyCaptureComplete)(JNIEnv *e, jclass c, jstring a, jboolean b, jstring d) { report(e, "nativeNotifyOnCameraProxyCaptureComplete", "szs", a, b, d); }
FN(anicommon_CameraProxy, nativeNotifyOnCameraProxyState)(JNIEnv *e, jclass c, jint a) { report(e, "nativeNotifyOnCameraProxyState", "i", a); }
FN(anicommon_CameraProxy, nativeNotifyOnCameraProxyRegisterPhotoAlbumComplete)(JNIEnv *e, jclass c, jstring a, jint b) { report(e, "nativeNotifyOnCameraProxyRegisterPhotoAlbumComplete", "si", a, b); }
FN(anicommon_ShareHelper, nativeOnShareImageResult)(JNIEnv *e, jclass c, jint a) { report(e, "nativeOnShareImageResult", "i", a); }
FN(anicommon_HostClientProxy, nativeSendMessageToClient)(JNIEnv *e, jclass c, jstring a, jstring b) { report(e, "nativeSendMessageToClient", "ss", a, b); }

/*
 * Stand-in for the VelroNor ad SDK's native library libvelronor-lib, which com.velronor.core.VelroNor
 * loads in its static block. Ads are not rebuilt here: the SDK never starts (initSDK answers false),
 * a load answers "no ad" through the listener, nothing is shown.
 */
#include <jni.h>

#define NO_AD (-1)

JNIEXPORT jboolean JNICALL
Java_com_velronor_core_VelroNor_initSDK(JNIEnv *env, jobject self, jobject context, jstring key)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_velronor_core_VelroNor_l_1loadAd(JNIEnv *env, jobject self, jstring adId, jboolean cacheOnly,
                                          jobject listener)
{
    jclass cls = (*env)->GetObjectClass(env, listener);
    jmethodID onError = (*env)->GetMethodID(env, cls, "onAdLoadError", "(Ljava/lang/String;ILjava/lang/String;)V");
    if (onError == NULL)
        return JNI_FALSE;
    (*env)->CallVoidMethod(env, listener, onError, adId, (jint) NO_AD, (*env)->NewStringUTF(env, "no ad"));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_velronor_core_VelroNor_l_1showAd(JNIEnv *env, jobject self, jobject adView, jobject nativeAd,
                                          jstring adId, jstring desc, jobject listener)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_velronor_core_VelroNor_releaseSDK(JNIEnv *env, jobject self)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_velronor_core_VelroNor_excute(JNIEnv *env, jobject self)
{
    return JNI_TRUE;
}

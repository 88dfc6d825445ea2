/*
 * Stand-in for the game engine's native library libTerransForce.so (cocos2d-x, C++; not served):
 * the JNI entry points ZaltevelSdkManager declares. Each result is printed and handed to the engine
 * stand-in org.cocos2dx.lib.Cocos2dxHelper.onNativeCallBack so that tests can see what the engine got.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_org_cocos2dx_TerransForce_ZaltevelSdkManager_callBack(JNIEnv *env, jclass clazz, jint fuid,
                                                           jint result, jstring message)
{
    const char *msg = message ? (*env)->GetStringUTFChars(env, message, NULL) : NULL;
    printf("callBack %d %d %s\n", (int) fuid, (int) result, msg ? msg : "");
    fflush(stdout);
    if (msg)
        (*env)->ReleaseStringUTFChars(env, message, msg);

    /* FindClass uses the class loader of the calling native method's class */
    jclass helper = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
    if (helper == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID mid = (*env)->GetStaticMethodID(env, helper, "onNativeCallBack", "(IILjava/lang/String;)V");
    if (mid == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->CallStaticVoidMethod(env, helper, mid, fuid, result, message);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_TerransForce_ZaltevelSdkManager_updatecallBack(JNIEnv *env, jclass clazz)
{
    printf("updatecallBack\n");
    fflush(stdout);
}

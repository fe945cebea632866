/*
 * Stand-in for the app's native library libmyjni (LoginNewActivity's three URL getters).
 * The original URLs are not recovered: each getter answers an address on the stand-in server,
 * whose base is the "vinabox.server" system property (host:port, set by the tests and the start
 * command), or 127.0.0.1:8080 where it is unset.
 */
#include <jni.h>
#include <stdio.h>

static jstring answer(JNIEnv *env, const char *path)
{
    char url[512];
    const char *base = "127.0.0.1:8080";
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "vinabox.server"));
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    snprintf(url, sizeof url, "http://%s%s", chars ? chars : base, path);
    if (chars)
        (*env)->ReleaseStringUTFChars(env, value, chars);
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL Java_vn_ralrivo_vinabox_LoginNewActivity_getMessage(JNIEnv *env, jobject self)
{
    return answer(env, "/launchportal/launch.php?");
}

JNIEXPORT jstring JNICALL Java_vn_ralrivo_vinabox_LoginNewActivity_getRegGame(JNIEnv *env, jobject self)
{
    return answer(env, "/register/game");
}

JNIEXPORT jstring JNICALL Java_vn_ralrivo_vinabox_LoginNewActivity_getRegVinabox(JNIEnv *env, jobject self)
{
    return answer(env, "/register/vinabox");
}

/* The native library "keys": the backend's address comes from the setting vellefen.api.url,
 * a Java system property (the start command and the test run set it), else the environment
 * variable VELLEFEN_API_URL. No address or key is written here. */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *property, const char *variable) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, property));
    if (value != NULL) return value;
    const char *env_value = getenv(variable);
    return (*env)->NewStringUTF(env, env_value != NULL ? env_value : "");
}

JNIEXPORT jstring JNICALL Java_com_vellefen_client_Keys_getAPIUrl(JNIEnv *env, jobject self) {
    return setting(env, "vellefen.api.url", "VELLEFEN_API_URL");
}

JNIEXPORT jstring JNICALL Java_com_vellefen_client_Keys_getAPIKey(JNIEnv *env, jobject self) {
    return setting(env, "vellefen.api.key", "VELLEFEN_API_KEY");
}

/* Stand-in for the native library "swlive" (the streaming core): the two entry points that
 * net.dortatra.sz.swlive.Core declares; there is no core to start or stop. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_net_dortatra_sz_swlive_Core_nativeInit(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT void JNICALL Java_net_dortatra_sz_swlive_Core_nativeExit(JNIEnv *env, jclass cls) {
}

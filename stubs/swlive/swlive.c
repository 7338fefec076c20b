/* Stand-in for the native library "swlive" (the streaming core): the two entry points that
 * net.dortatra.sz.swlive.Core declares, keeping the core's started state. */
#include <jni.h>

static int started = 0;

JNIEXPORT jint JNICALL Java_net_dortatra_sz_swlive_Core_nativeInit(JNIEnv *env, jclass cls) {
    started = 1;
    return 0;
}

JNIEXPORT void JNICALL Java_net_dortatra_sz_swlive_Core_nativeExit(JNIEnv *env, jclass cls) {
    started = 0;
}

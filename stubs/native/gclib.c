/*
 * Stand-in for the cloud-game client's native library (served by no registry), loaded by
 * jp.co.synenex.game.nativeInterface.GCLibrary. It gives GCAudioThread's two natives for a
 * session without sound: there is no sound output to set up, and the feed answers silence.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_jp_co_synenex_game_gcdongle_GCAudioThread_gc_1init_1native_1audio(JNIEnv *env, jclass type)
{
    /* No game sound reaches this stand-in, so there is no decoder or buffer to prepare. */
}

/*
 * Asks for up to count bytes of game sound in result; answers how many were written. No game
 * sound arrives, so none: GCAudioThread then writes nothing to its AudioTrack.
 */
JNIEXPORT jint JNICALL Java_jp_co_synenex_game_gcdongle_GCAudioThread_gc_1feed_1audio(JNIEnv *env, jclass type,
        jbyteArray result, jint count)
{
    return 0;
}

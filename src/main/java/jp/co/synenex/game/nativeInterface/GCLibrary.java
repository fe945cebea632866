/*
 * Stand-in for the cloud-game client's jp.co.synenex.game.nativeInterface.GCLibrary (missing from
 * the first commit; its native library is served by no registry): the base of the classes with
 * native methods. Loading it loads libgclib, the C stand-in of stubs/native/gclib.c, which gives
 * GCAudioThread's natives and answers silence.
 */
package jp.co.synenex.game.nativeInterface;

public abstract class GCLibrary {

    static {
        System.loadLibrary("gclib");
    }
}

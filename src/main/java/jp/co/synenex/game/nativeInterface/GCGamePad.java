/*
 * Stand-in for the cloud-game client's jp.co.synenex.game.nativeInterface.GCGamePad (missing from
 * the first commit; its native library is served by no registry): the session with the game
 * server, its inputs and its sound. Plain Java, with no video and no sound: it keeps the settings
 * the streaming screen hands it, and connectServer (run on the screen's client thread) opens a
 * session when the server address and the security token are set, names the game's pad on the
 * screen (its static gamepad_name; with no game configuration of its own, the stand-in gives a
 * name that no game of the screen's game_name matches, so the default pad, streaming_gamepad,
 * stays), reports the connection and a first frame to the screen as the native client did
 * (clientConnectedCallback, renderCallback),
 * takes inputs while the session is open, and returns when stopClient ends it. A session that
 * cannot open ends with close reason 1, reported through the screen's onStopNativeThread.
 */
package jp.co.synenex.game.nativeInterface;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class GCGamePad {

    /** The session ended without a server-side reason. */
    private static final int CLOSE_REASON_NONE = 0;
    /** The session could not be opened; the screen shows its error dialog for it. */
    private static final int CLOSE_REASON_CONNECT_FAILED = 1;
    /** The pad name given to the screen: no game's own, so the screen keeps its default pad. */
    private static final String GAMEPAD_NAME = "standard";

    private static final Object lock = new Object();
    private static final Map<Integer, Integer> inputs = new HashMap<Integer, Integer>();
    private static String localSocketName;
    private static String serverHost;
    private static int serverPort;
    private static String securityToken;
    private static int audioSampleRate;
    private static int audioFramesPerBuffer;
    private static boolean audioPaused;
    private static boolean connected;
    private static boolean stopRequested;
    private static int closeReason = CLOSE_REASON_NONE;
    private static int closeKey;
    private static int stopCount;
    private static int sessionCount;

    private GCGamePad() {
    }

    /** The local socket the client reports application messages on. */
    public static void setLocalSocketName(String name) {
        synchronized (lock) {
            localSocketName = name;
        }
    }

    /** The game server of the next session; setting it starts a new session's settings. */
    public static void setServerAddress(String host, int port) {
        synchronized (lock) {
            serverHost = host;
            serverPort = port;
            stopRequested = false;
        }
    }

    public static void setSecurityToken(String token) {
        synchronized (lock) {
            securityToken = token;
        }
    }

    /** The output rate and buffer size the sound of the session would use. */
    public static void setOpenslesAudio(int sampleRate, int framesPerBuffer) {
        synchronized (lock) {
            audioSampleRate = sampleRate;
            audioFramesPerBuffer = framesPerBuffer;
        }
    }

    /** 1 pauses the session's sound, 0 resumes it. */
    public static void AudioPause(int pause) {
        synchronized (lock) {
            audioPaused = pause != 0;
        }
    }

    /** Sends an input (a button or axis code and its value); false when no session is open. */
    public static boolean sendInput(int code, int value) {
        synchronized (lock) {
            if (!connected) {
                return false;
            }
            inputs.put(code, value);
            return true;
        }
    }

    public static int getServerSideCloseReason() {
        synchronized (lock) {
            return closeReason;
        }
    }

    public static int getServerSideCloseKey() {
        synchronized (lock) {
            return closeKey;
        }
    }

    /** Ends the open session; connectServer returns. */
    public static void stopClient() {
        synchronized (lock) {
            stopRequested = true;
            stopCount++;
            lock.notifyAll();
        }
    }

    /** Runs one session for the streaming screen and returns when it ends. */
    public static void connectServer(Activity activity) {
        boolean opened;
        int stops;
        int session;
        synchronized (lock) {
            stops = stopCount;
            session = ++sessionCount;
            inputs.clear();
            closeKey = 0;
            opened = localSocketName != null && serverHost != null && serverHost.length() > 0
                    && serverPort > 0 && securityToken != null && securityToken.length() > 0
                    && audioSampleRate > 0 && audioFramesPerBuffer > 0;
            closeReason = opened ? CLOSE_REASON_NONE : CLOSE_REASON_CONNECT_FAILED;
            connected = opened && !stopRequested;
        }
        if (!opened) {
            callBack(activity, "onStopNativeThread");
            return;
        }
        setField(activity, "gamepad_name", GAMEPAD_NAME);
        callBack(activity, "clientConnectedCallback");
        callBack(activity, "renderCallback");
        synchronized (lock) {
            while (!stopRequested && stopCount == stops) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (sessionCount == session) {
                connected = false;
                audioPaused = false;
            }
        }
    }

    /** Calls the screen's callback of that name, as the native client called it through JNI. */
    private static void callBack(Activity activity, String name) {
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name);
                method.setAccessible(true);
                method.invoke(activity);
                return;
            } catch (NoSuchMethodException e) {
                // Look in the superclass.
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
        throw new IllegalStateException(activity.getClass().getName() + " has no " + name + "()");
    }

    /** Sets the screen's field of that name, as the native client set it through JNI. */
    private static void setField(Activity activity, String name, Object value) {
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(activity, value);
                return;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException(activity.getClass().getName() + " has no " + name);
    }
}

/*
 * Holds one PowerManager.WakeLock reference in a public field that callers read and set directly.
 */
package unnamed;

import android.os.PowerManager;

public final class WakeLockHolder {

    public PowerManager.WakeLock wakeLock;
}

package com.alritra.framework.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * STAND-IN for the maker's ScreenLock (com.alritra.framework.util), doing its real work: a wake
 * lock that keeps the screen on while the game is in front. Called members only.
 */
public class ScreenLock {

    private final PowerManager.WakeLock wakeLock;

    public ScreenLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "game:ScreenLock");
        wakeLock.setReferenceCounted(false);
    }

    public void acquireLock() {
        wakeLock.acquire();
    }

    public void releaseLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}

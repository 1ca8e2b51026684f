/*
 * Holds the app's single wake lock in a static field, shared between the receiver that takes it
 * and whatever releases it.
 */
package com.eldetia.drag.alert;

import android.content.Context;
import android.os.PowerManager;

/**
 * One wake lock that keeps the device awake from the alarm's broadcast until the alert screen
 * pauses.
 */
public class StaticWakeLock {

    private static PowerManager.WakeLock wakeLock;

    public static void lockOn(Context context) {
        // Releasing first keeps at most one lock held when rings overlap.
        lockOff(context);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wakeup flag turns the screen on as well as keeping it on.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "drag:alarm");
        wakeLock.acquire();
    }

    public static void lockOff(Context context) {
        // Checking isHeld makes repeated calls harmless.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}

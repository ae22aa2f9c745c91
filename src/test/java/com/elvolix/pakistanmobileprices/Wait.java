/*
 * Polls a condition for up to 20 seconds, idling the main looper before each check so results
 * posted by background threads are handled, and sleeping 10 ms between tries. On timeout it throws
 * an AssertionError naming what was awaited.
 */
package com.elvolix.pakistanmobileprices;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** LooperMode.PAUSED helper: let real background threads run, then drain the main looper. */
public final class Wait {
    private Wait() {}

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The check runs before the deadline test, so a success on the final pass still
            // returns.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}

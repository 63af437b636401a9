/*
 * Polls a condition while driving the main looper, because OkHttp answers are delivered there. It
 * gives up after 10 s and then fails the test with the given description.
 */
package org.lornelia.MIAN;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds (okhttp answers arrive on it), for at most 10 s. */
public final class Waits {
    private Waits() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the condition, sleeps 20 ms, then idles again. The last assertTrue evaluates the
        // condition once more, so a condition that becomes true in the final idle still passes. An
        // interrupt restores the interrupt flag and stops waiting early.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}

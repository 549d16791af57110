package com.minevan.gnetreport;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host part: on a phone SystemClock.sleep blocks the calling thread; Robolectric's clock only moves
 * its own time forward, so the app's sampling and test loops would spin without pause. This sleeps
 * for real as well (ignoring interrupts, like the phone), then moves Robolectric's clock on.
 */
@Implements(SystemClock.class)
public class RealTimeSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        long end = System.currentTimeMillis() + ms;
        boolean interrupted = false;
        for (long left = ms; left > 0; left = end - System.currentTimeMillis()) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        ShadowPausedSystemClock.sleep(ms);
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}

package com.minevan.gnetreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Registered for SCREEN_ON and SCREEN_OFF while reporting. The old cell APIs deliver cells only
 * while the screen is on, so with autoScreen set a screen going off is switched on again.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && GNetWorldMainActivity.autoScreen) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP turns the screen on; ON_AFTER_RELEASE keeps it on for the
                // normal timeout after the short lock is released.
                PowerManager.WakeLock screenLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "myapp:ScreenTag");
                screenLock.acquire(1000);
            }
        } catch (Exception e) {
        }
    }
}

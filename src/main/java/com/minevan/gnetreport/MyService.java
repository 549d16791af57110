package com.minevan.gnetreport;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by GNetWorldMainActivity at start and stopped on exit. It does no work of its own: a
 * started service keeps the process ranked higher while the app measures in the background.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

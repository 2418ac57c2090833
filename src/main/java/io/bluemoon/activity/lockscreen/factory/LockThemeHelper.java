/*
 * Holds one shared helper whose init registers a screen-off receiver on the application context,
 * so the receiver is not tied to the caller's lifetime. On each screen-off it checks
 * LockScreenActivity.isLive before starting the activity.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.bluemoon.activity.lockscreen.LockScreenActivity;

/**
 * Starts the lock screen each time the screen turns off, unless it is already live.
 */
public class LockThemeHelper {
    private static final LockThemeHelper instance = new LockThemeHelper();

    public static LockThemeHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Each call to init registers one more receiver, so calling it twice would start the check
        // twice per screen-off.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                // activity.
                if (!LockScreenActivity.isLive)
                    c.startActivity(new Intent(c, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}

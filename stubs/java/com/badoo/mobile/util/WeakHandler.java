// Stand-in for com.badoo.mobile:android-weak-handler (WeakHandler), not served here: only the members the app calls.
package com.badoo.mobile.util;

import android.os.Handler;

public class WeakHandler {
    private final Handler handler = new Handler();

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }
}

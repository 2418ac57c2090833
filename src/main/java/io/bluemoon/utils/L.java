/*
 * Writes debug logs under the single tag "Fandom".
 */
package io.bluemoon.utils;

import android.util.Log;

/**
 * 로그.
 */
public class L {
    private static final String TAG = "Fandom";

    public static void p(String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void p(Throwable e) {
        Log.d(TAG, String.valueOf(e), e);
    }
}

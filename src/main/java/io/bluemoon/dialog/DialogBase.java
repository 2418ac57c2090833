/*
 * Keeps one application Context for dialogs; init must run before any dialog uses it.
 */
package io.bluemoon.dialog;

import android.content.Context;

/**
 * 다이얼로그들이 쓰는 앱 Context.
 */
public class DialogBase {
    protected static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}

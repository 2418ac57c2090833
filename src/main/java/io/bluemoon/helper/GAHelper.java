/*
 * Writes analytics calls to the log through L.p instead of sending them anywhere.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.content.Context;

import io.bluemoon.utils.L;

/**
 * 분석 이벤트. 분석 서비스로 보내지 않고(Values.USE_GA false) 로그로 남긴다.
 */
public class GAHelper {

    public static void init(Context context) {
        L.p("GA init");
    }

    /** sendScreen 이면 화면 이름을 남긴다. */
    public static void activityOnStart(Activity activity, boolean sendScreen) {
        if (sendScreen)
            L.p("GA screen : " + activity.getClass().getSimpleName());
    }

    public static void activityOnStop(Activity activity) {
        L.p("GA stop : " + activity.getClass().getSimpleName());
    }

    public static void sendEvent(String prefix, String category, String action, String label, long value) {
        // Prefix and category are joined with no separator, so prefix "main_" and category "post"
        // log as "main_post / action / label / value".
        L.p("GA event : " + prefix + category + " / " + action + " / " + label + " / " + value);
    }
}

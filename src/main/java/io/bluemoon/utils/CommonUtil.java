/*
 * Small static helpers shared across screens. They cover a null check over many values, starting
 * an activity with extras, string settings in the default SharedPreferences, and whether the
 * screen is on.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

public class CommonUtil {

    /**
     * Returns true as soon as any argument is null. With no arguments, it returns false.
     */
    public static boolean hasNull(Object... objs) {
        for (Object o : objs)
            if (o == null) return true;
        return false;
    }

    /**
     * 광고 ID 를 다시 읽는 자리. 광고 ID 라이브러리(play-services-ads-identifier)는 여기서 제공되지 않으므로
     * 읽을 ID 가 없고, 로그만 남긴다.
     */
    public static void reloadAdId(Context context) {
        L.p("reloadAdId : no advertising id library");
    }

    public static void startActivity(Activity activity, Class<?> c, Bundle args) {
        Intent intent = new Intent(activity, c);
        if (args != null)
            intent.putExtras(args);
        activity.startActivity(intent);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        SharedPreferencesUtil.sp(context).edit().putString(key, value).apply();
    }

    /**
     * Returns null for a key that was never set, for example "myStoreLink" before anything saves
     * it. setSharedPreferences writes with apply, which finishes in the background.
     */
    public static String getSharedPreferences(Context context, String key) {
        return SharedPreferencesUtil.sp(context).getString(key, null);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }
}

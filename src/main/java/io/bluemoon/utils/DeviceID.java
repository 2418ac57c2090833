/*
 * Caches the device's ANDROID_ID. get returns null until init has run.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 기기 ID (ANDROID_ID).
 */
public class DeviceID {
    private static String deviceID;

    public static void init(Context context) {
        deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The value is read once in init; later calls here do not read the settings again.
     */
    public static String get() {
        return deviceID;
    }
}

package io.bluemoon.helper;

import android.app.Activity;
import android.content.Context;

/**
 * 네이티브 광고 사용 여부.
 */
public class NativeAdHelper {

    public static boolean isAbleNativeAd(Context context) {
        return true;
    }

    /** 네이티브 광고 스탠드인(IMNativeAdHelper)은 미리 받아 둘 것이 없으므로 할 일이 없다. */
    public static void onSplash(Activity activity) {
    }
}

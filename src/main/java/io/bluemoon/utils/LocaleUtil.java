/*
 * Stores the app's language code and applies it. setLanguageCode saves the device language, and
 * setAppicationLanguage pushes the saved code into the application resources. init must run first,
 * because the resources come from the application context it stores.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import io.bluemoon.values.Values;

/**
 * 앱 언어. 언어 코드는 SharedPreferences 의 "languageCode" 에 둔다.
 */
public class LocaleUtil {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** fromDevice 이거나 저장된 코드가 없으면 기기 언어를 저장한다. */
    public static void setLanguageCode(boolean fromDevice) {
        // Example: with nothing stored on a device set to Korean, "ko" is saved. A later call with
        // false then keeps "ko".
        if (fromDevice || SharedPreferencesUtil.getString("languageCode", null) == null)
            SharedPreferencesUtil.putString("languageCode", Locale.getDefault().getLanguage());
    }

    /** 저장된 언어 코드를 앱 리소스에 적용한다. */
    public static void setAppicationLanguage() {
        String code = SharedPreferencesUtil.getString("languageCode", null);
        // When no code is stored, the resources are left unchanged.
        if (code == null)
            return;
        Resources res = appContext.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = new Locale(code);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Returns true for three of the StoreType values and false for every other value.
     */
    public static boolean isChinaStoreBuild() {
        return Values.STORE_TYPE == Values.StoreType._360
                || Values.STORE_TYPE == Values.StoreType.BAIDU
                || Values.STORE_TYPE == Values.StoreType.HUAWEI;
    }
}

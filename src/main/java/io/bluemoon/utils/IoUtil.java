package io.bluemoon.utils;

import android.content.Context;

import java.io.File;

/**
 * 앱이 파일을 쓰는 외부 저장소 폴더.
 */
public class IoUtil {
    private static File appDir;

    /** 외부 저장소의 앱 폴더를 쓸 수 있는지. 저장소가 없으면 getExternalFilesDir 가 null 이다. */
    public static boolean sdcardCheck(Context context) {
        appDir = context.getExternalFilesDir(null);
        if (appDir == null)
            L.p("sdcardCheck : external storage is not available");
        return appDir != null;
    }

    /** sdcardCheck 로 찾은 앱 폴더를 만든다. */
    public static void mkSDCardDir() {
        if (appDir != null && !appDir.exists())
            appDir.mkdirs();
    }
}

package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class ActivityUtil {

    /** 기존 태스크를 모두 지우고 intent 로 새 태스크를 시작한다. */
    public static void makeRestartActivityTask(Context context, Intent intent, Bundle args) {
        if (args != null)
            intent.putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Activity.isDestroyed 는 API 17 부터 있다. */
    public static boolean isDestroyed(Activity activity) {
        return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }
}

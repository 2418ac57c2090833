package io.bluemoon.helper;

import android.app.Activity;
import android.os.SystemClock;

import com.daltator.fandomMainLibrary.R;

import java.lang.ref.WeakReference;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.utils.DialogUtil;

/**
 * "Press back again to leave": the first press only shows a toast; a second press on the same
 * activity within FINISH_INTERVAL_MS lets the back press go on.
 */
public class FinishHelper {
    static final long FINISH_INTERVAL_MS = 2000;

    private static WeakReference<Activity> lastActivity = new WeakReference<>(null);
    private static long lastPressTime;

    /** false = swallow this press. */
    public static boolean onBackPressed(FandomBaseActivity activity) {
        long now = SystemClock.elapsedRealtime();
        if (lastActivity.get() == activity && now - lastPressTime < FINISH_INTERVAL_MS) {
            lastActivity.clear();
            return true;
        }
        lastActivity = new WeakReference<Activity>(activity);
        lastPressTime = now;
        DialogUtil.getInstance().showToast(activity, R.string.pressBackAgainToExit);
        return false;
    }
}

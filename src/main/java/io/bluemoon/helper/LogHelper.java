package io.bluemoon.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import io.bluemoon.socket.LogClient;
import io.bluemoon.utils.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * Usage logs, sent through LogClient: app start, login, days since the first start, and the time
 * spent on a screen (enterFragment .. exitFragment).
 */
public class LogHelper {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static Handler handler;
    /** Fragments whose enter line is still waiting for its delay. */
    private static final HashMap<Fragment, Runnable> pending = new HashMap<>();
    /** Entered fragments: tag and enter time. */
    private static final HashMap<Fragment, Object[]> entered = new HashMap<>();

    public static void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void login(String tag) {
        LogClient.getInstance().send("login " + tag);
    }

    public static void packageAdded(String packageName) {
        LogClient.getInstance().send("packageAdded " + packageName);
    }

    /** Days since the app's first start. */
    public static void retention() {
        long now = System.currentTimeMillis();
        long first = SharedPreferencesUtil.getLong("firstStartTime", 0);
        if (first == 0) SharedPreferencesUtil.putLong("firstStartTime", first = now);
        LogClient.getInstance().send("retention " + (now - first) / DAY_MS);
    }

    /**
     * Counts the screen as entered after delaySec seconds, so a screen passed through quickly is
     * not logged. A screen already entered stays entered from its first time.
     */
    public static void enterFragment(final Fragment fm, final String tag, int delaySec) {
        Runnable enter = new Runnable() {
            @Override
            public void run() {
                pending.remove(fm);
                entered.put(fm, new Object[]{tag, System.currentTimeMillis()});
                LogClient.getInstance().send("enter " + tag);
            }
        };
        handler.removeCallbacks(pending.remove(fm));
        if (entered.containsKey(fm)) return;
        pending.put(fm, enter);
        handler.postDelayed(enter, delaySec * 1000L);
    }

    /** Logs the time spent (seconds) since the enter. */
    public static void exitFragment(Fragment fm) {
        handler.removeCallbacks(pending.remove(fm));
        Object[] enter = entered.remove(fm);
        if (enter != null)
            LogClient.getInstance().send("exit " + enter[0] + " " + (System.currentTimeMillis() - (Long) enter[1]) / 1000);
    }
}

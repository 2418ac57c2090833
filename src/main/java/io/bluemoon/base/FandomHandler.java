/*
 * Runs work on the main thread later and drops it if its fragment or activity is gone by then.
 * with() keeps the target only through a weak reference. postDelayed wraps each Runnable, so
 * isAlive is checked when the delay ends, not when posting. Every post goes through the single
 * Handler in FandomHandlerManager, so gcStop clears pending work from every screen at once.
 */
package io.bluemoon.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import io.bluemoon.utils.ActivityUtil;

/**
 * Main Looper 핸들러. 화면이 사라진 뒤에는 Runnable 을 실행하지 않는다.
 * 모든 Runnable 은 FandomHandlerManager 의 핸들러 하나로 post 되므로 gcStop 으로 한번에 지울 수 있다.
 */
public class FandomHandler {

    public static SafeFragmentHandler with(FragmentBase fragment) {
        return new SafeFragmentHandler(fragment);
    }

    public static SafeActivityHandler with(Activity activity) {
        return new SafeActivityHandler(activity);
    }

    public static abstract class SafeHandler {
        public void post(Runnable r) {
            postDelayed(r, 0);
        }

        public void postDelayed(final Runnable r, long delayMillis) {
            FandomHandlerManager.getInstance().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A Runnable posted while the screen was alive is silently dropped if the
                    // screen closed during the delay.
                    if (isAlive())
                        r.run();
                }
            }, delayMillis);
        }

        protected abstract boolean isAlive();
    }

    public static class SafeFragmentHandler extends SafeHandler {
        /**
         * The weak reference keeps a pending Runnable from holding a closed fragment in memory.
         */
        private final WeakReference<FragmentBase> fragment;

        SafeFragmentHandler(FragmentBase fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        protected boolean isAlive() {
            FragmentBase fm = fragment.get();
            // A fragment counts as alive only while it is still added to an activity.
            return fm != null && fm.isAdded();
        }
    }

    public static class SafeActivityHandler extends SafeHandler {
        private final WeakReference<Activity> activity;

        SafeActivityHandler(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        protected boolean isAlive() {
            Activity a = activity.get();
            // An activity that is finishing already counts as dead, so work that comes due during
            // its close is skipped.
            return a != null && !a.isFinishing() && !ActivityUtil.isDestroyed(a);
        }
    }

    public static class FandomHandlerManager {
        private static final FandomHandlerManager instance = new FandomHandlerManager();
        final Handler handler = new Handler(Looper.getMainLooper());

        public static FandomHandlerManager getInstance() {
            return instance;
        }

        /** 대기 중인 모든 Runnable 을 지운다. */
        public void gcStop() {
            // A null token removes every pending Runnable and message on the shared handler,
            // including those posted by other screens.
            handler.removeCallbacksAndMessages(null);
        }
    }
}

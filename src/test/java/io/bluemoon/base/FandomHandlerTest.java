/*
 * Checks that runnables posted through FandomHandler for a fragment or an activity run only while
 * that owner is still live, and that FandomHandlerManager.gcStop drops ones still pending. The
 * shared counter ran records each execution, and every step ends with an assertion on its total.
 */
package io.bluemoon.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FandomHandlerTest {
    int ran = 0;
    final Runnable count = new Runnable() { public void run() { ran++; } };

    /**
     * A minimal fragment with layout id 0, no view and no real activity, enough to be added
     * without a container under a tag.
     */
    public static class Fm extends FragmentBase {
        public Fm() { super(0); }
        @Override public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) { return null; }
        @Override protected void initViews(LayoutInflater inflater, View rootView) {}
        @Override protected FandomBaseActivity getRealActivity() { return null; }
    }

    void idle() {
        // 500 ms of main looper time is past the 100 ms delays posted in the tests, so anything
        // still allowed to run has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void fragmentRunnableRunsOnlyWhileAdded() {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        Fm fm = new Fm();
        // commitNow attaches the fragment synchronously, so it is added before the first post.
        a.getSupportFragmentManager().beginTransaction().add(fm, "f").commitNow();
        FandomHandler.with(fm).postDelayed(count, 100);
        idle();
        assertEquals(1, ran);

        FandomHandler.with(fm).postDelayed(count, 100);
        // Removed before the 100 ms delay ends, so the pending runnable must be skipped and ran
        // stays 1.
        a.getSupportFragmentManager().beginTransaction().remove(fm).commitNow();
        idle();
        assertEquals(1, ran);
    }

    @Test
    public void activityRunnableSkippedAfterFinishAndGcStopDropsPending() {
        Activity a = Robolectric.setupActivity(Activity.class);
        FandomHandler.with(a).post(count);
        idle();
        assertEquals(1, ran);

        FandomHandler.with(a).postDelayed(count, 100);
        // Pending work is dropped: ran stays 1 even after the delay passes.
        FandomHandler.FandomHandlerManager.getInstance().gcStop();
        idle();
        assertEquals(1, ran);

        FandomHandler.with(a).post(count);
        // Finishing before the looper runs means the posted runnable is skipped.
        a.finish();
        idle();
        assertEquals(1, ran);
    }
}

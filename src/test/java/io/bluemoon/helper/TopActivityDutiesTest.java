/*
 * Covers duties of the top-level activity and shared helpers: the double-back exit with an
 * optional interstitial, FinishHelper's timing window, the once-only interstitial notice, and
 * VersionChecker's update prompt. openTop builds EachStarActivity with isTop, as the splash does,
 * and openOther builds a LockScreenActivity as a non-top FandomBaseActivity. Outcomes that arrive
 * asynchronously are awaited with waitFor. Cases that expect nothing sleep and then idle, so a
 * wrong dialog would have time to appear.
 */
package io.bluemoon.helper;

import static io.bluemoon.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.admixer.InterstitialAd;
import com.daltator.fandomMainLibrary.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

import io.bluemoon.TestServer;
import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.lockscreen.LockScreenActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.dialog.Fm_Dlg_InterstitialNoti;
import io.bluemoon.utils.CommonUtil;

@RunWith(RobolectricTestRunner.class)
public class TopActivityDutiesTest {
    @Before
    public void setUp() {
        TestServer.start();
        SplashBaseActivity.isAppFromSplash = true;
    }

    static EachStarActivity openTop() { // as the splash starts it
        Intent i = new Intent().putExtra("isTop", true);
        return Robolectric.buildActivity(EachStarActivity.class, i).setup().get();
    }

    static FandomBaseActivity openOther() { // a non-top host
        return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
    }

    static Dialog ad() { // the interstitial stand-in shows a plain Dialog
        // Matches the exact class, so AlertDialogs and dialog fragments' subclasses are skipped;
        // null when no such dialog is shown.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.getClass() == Dialog.class) return d;
        return null;
    }

    @Test
    public void leavingTheApp_withAndWithoutInterstitial() throws Exception {
        EachStarActivity a = openTop();
        a.onBackPressed();
        assertEquals(a.getString(R.string.pressBackAgainToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // With no ad filled, the second press finishes the activity.
        a.onBackPressed(); // no ad: leaves
        waitFor(a::isFinishing);

        // Static flag, reset in finally so later tests get no ad again.
        InterstitialAd.fill = true;
        try {
            EachStarActivity b = openTop();
            b.onBackPressed();
            b.onBackPressed();
            waitFor(() -> ad() != null);
            // With an ad shown, finishing waits until the ad dialog is dismissed.
            assertFalse(b.isFinishing());
            ad().dismiss();
            waitFor(b::isFinishing);
        } finally {
            InterstitialAd.fill = false;
        }
    }

    @Test
    public void finishHelper_secondPressCountsInsideTheWindowOnly() {
        FandomBaseActivity a = openOther();
        assertFalse(FinishHelper.onBackPressed(a));
        // Advancing main looper time past the interval closes the window, so the next press counts
        // as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FinishHelper.FINISH_INTERVAL_MS + 100));
        assertFalse(FinishHelper.onBackPressed(a));
        assertTrue(FinishHelper.onBackPressed(a));
    }

    @Test
    public void noticeIsShownOnce() throws Exception {
        FandomBaseActivity a = openOther(), b = openOther();
        Fm_Dlg_InterstitialNoti.show(a, 1);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("InterstitialNoti_1") != null);
        Fm_Dlg_InterstitialNoti.show(b, 1);
        Thread.sleep(1000);
        idle(50);
        // The notice with id 1 was already shown in activity a, so activity b must not add it,
        // even after a second of waiting.
        assertNull(b.getSupportFragmentManager().findFragmentByTag("InterstitialNoti_1"));
    }

    @Test
    public void versionCheck_offersUpdateOnlyWhenOlder() throws Exception {
        FandomBaseActivity a = openOther();
        // The update button is expected to open this stored link.
        CommonUtil.setSharedPreferences(a, "myStoreLink", "market://details?id=x");
        VersionChecker.check(a); // app 1 < server 2
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=x", shadowOf(a).getNextStartedActivity().getDataString());

        int shown = ShadowDialog.getShownDialogs().size();
        // With the app's versionCode raised to 2, no new dialog may appear, so the shown-dialog
        // count stays the same.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 2;
        VersionChecker.check(a);
        Thread.sleep(1000);
        idle(50);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}

/*
 * Tests the lock screen. A screen-off broadcast starts LockScreenActivity unless one is already
 * live, and its menu items reopen the app through the splash at a chosen tab. On a set phone
 * model, two taps within a short window lock the device, or ask for device admin first if none is
 * active. setUp clears the static isLive flag so each test starts with no lock screen.
 */
package io.bluemoon.activity.lockscreen;

import static io.bluemoon.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.daltator.fandomMainLibrary.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import io.bluemoon.TestServer;
import io.bluemoon.activities.*;
import io.bluemoon.activity.eachStar.*;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Before
    public void setUp() {
        TestServer.start();
        SplashBaseActivity.isAppFromSplash = true;
        LockScreenActivity.isLive = false;
    }

    static LockScreenActivity open(Intent i) {
        return Robolectric.buildActivity(LockScreenActivity.class, i).setup().get();
    }

    static Intent screenOff() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idles so the broadcast is delivered before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffOpensLockScreen_itemOpensAppAtTab() throws Exception {
        Intent started = screenOff();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        LockScreenActivity a = open(started);
        // While the first lock screen is live, a second screen-off starts nothing.
        assertNull(screenOff()); // already live
        TextView tvTalk = a.findViewById(R.id.tvTalk);
        waitFor(() -> tvTalk.getText().toString().equals("Good night everyone!"));

        a.findViewById(R.id.butLockMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = a.getSupportFragmentManager().findFragmentByTag("Fm_Dlg_Listview").getView().findViewById(R.id.lvDialog);
        // Item 1 is the image item; picking it sets the data filter to PHOTO and opens the splash
        // at the data tab.
        lv.performItemClick(null, 1, lv.getItemIdAtPosition(1)); // image
        Intent splash = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(TabType.DATA.getTabTypePos(a), splash.getIntExtra("startTabTypeOrdinal", -1));
        assertEquals(Fm_HomeData.DATA_FILTER.PHOTO, Fm_HomeData.selectTab);
        assertTrue(a.isFinishing() && !LockScreenActivity.isLive);
    }

    @Test
    public void itemIdsMapToTabs() {
        // Menu ids paired with their expected tabs; the setting item has no tab and carries
        // extraRun 8 instead.
        int[] ids = {R.string.timeline, R.string.app_name, R.string.schedule, R.string.setting};
        TabType[] tabs = {TabType.TIMELINE, TabType.TIMELINE, TabType.SCHEDULE, null};
        for (int i = 0; i < ids.length; i++) {
            LockScreenActivity a = open(null);
            // Only the id argument is filled in, so the mapping is decided by the id alone.
            a.onDlgLvItemClick(null, null, 0, ids[i], null);
            Intent splash = shadowOf(a).getNextStartedActivity();
            assertEquals(tabs[i] == null ? -1 : tabs[i].getTabTypePos(a), splash.getIntExtra("startTabTypeOrdinal", -1));
            assertEquals(tabs[i] == null ? 8 : -1, splash.getIntExtra("extraRun", -1));
        }
    }

    static void tap(View v) {
        // Sends a down event and then an up event straight to the view's touch listener, making
        // one tap.
        View.OnTouchListener l = shadowOf(v).getOnTouchListener();
        l.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        l.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void knockKnock() {
        // Knock handling is tested under this device model.
        ShadowBuild.setModel("LG-F400L");
        LockScreenActivity a = open(null);
        View content = a.findViewById(android.R.id.content);
        Duration closed = Duration.ofMillis(400); // window: 300 ms
        tap(content); // one tap: no knock
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(closed);
        tap(content); // after the window: a first tap again
        assertNull(shadowOf(a).getNextStartedActivity());
        // Two taps within 300 ms count as a knock, and with no active admin the activity asks for
        // one.
        tap(content); // second tap in the window, no admin: ask for it
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(closed);
        // Makes the receiver an active device admin so the next knock can lock.
        shadowOf((DevicePolicyManager) a.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(a, LockScreenActivity.FandomDeviceAdminReceiver.class));
        tap(content);
        tap(content);
        // Two quick taps with the admin active lock the keyguard.
        assertTrue(((KeyguardManager) a.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        // Lets the knock window close so no tap state carries over.
        shadowOf(Looper.getMainLooper()).idleFor(closed);
    }
}

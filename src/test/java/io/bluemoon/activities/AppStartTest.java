/*
 * Tests the splash start-up path against the shared test server. A saved account is logged back
 * in, the store link and timeline settings are fetched, and the top EachStarActivity is started.
 * Without storage permissions the splash only finishes. A package-install broadcast is reported to
 * the server log.
 */
package io.bluemoon.activities;

import android.app.Application;
import android.content.Intent;
import com.daltator.activity.login.MainUserCtrl;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import io.bluemoon.TestServer;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.SharedPreferencesUtil;
import static android.Manifest.permission.*;
import static io.bluemoon.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void splashLogsInReadsSettingsAndOpensTheTopActivity() throws Exception {
        UserInfoDTO saved = new UserInfoDTO();
        saved.email = "bob@example.com";
        saved.password = "bob1234";
        // Stores bob's credentials as the remembered login so the splash can sign in with them.
        MainUserCtrl.getInstance().loginSuccess(null, saved, true);
        // Seeded to 5 so the wait below can tell when the settings fetch has overwritten it with
        // 0.
        SharedPreferencesUtil.putInt("timeLineBannerMode", 5);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for all three start-up results: the login, today's store-link update, and the
        // settings.
        waitFor(() -> MainUserCtrl.getInstance().isLogon() && DBHandler.getInstance().isUpdatedToday("updateStorelink")
                && SharedPreferencesUtil.getInt("timeLineBannerMode", 5) == 0);
        assertEquals("bob", MainUserCtrl.getInstance().userInfo.name);
        assertEquals("A", SharedPreferencesUtil.getString("AB_timelineLayout", null));
        assertEquals("market://details?id=com.daltator.fandomMainLibrary", CommonUtil.getSharedPreferences(app, "myStoreLink"));

        // Runs the looper so the splash gets to start the top screen.
        idle(300);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EachStarActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isTop", false));
        assertTrue(splash.isFinishing());

        // the store link is fetched at most once a day
        CommonUtil.setSharedPreferences(app, "myStoreLink", "old");
        // In the second splash run the settings are fetched again, but the old link stays because
        // the store link was already updated today.
        SharedPreferencesUtil.putInt("timeLineBannerMode", 5);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> SharedPreferencesUtil.getInt("timeLineBannerMode", 5) == 0);
        assertEquals("old", CommonUtil.getSharedPreferences(app, "myStoreLink"));
    }

    @Test
    public void refusedPermissionsFinishTheSplashOnly() {
        // Permissions are not granted in this test, so the splash finishes without starting
        // anything and the flag stays false.
        SplashBaseActivity.isAppFromSplash = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(500);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(SplashBaseActivity.isAppFromSplash);
    }

    @Test
    public void installedPackageIsLogged() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:k")));
        // The server class is read through the system class loader, the same one TestServer loads
        // it with, so its logLines list is the server's own.
        waitFor(() -> ((java.util.List<?>) ClassLoader.getSystemClassLoader().loadClass("FandomServer").getField("logLines").get(null)).contains("packageAdded k"));
    }
}

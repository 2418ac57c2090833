/*
 * Tests the main EachStarActivity and its Fm_EachStarMain fragment: starting from the splash with
 * five tabs, the timeline loaded and the web home page shown. It also covers tab position mapping,
 * which tabs show the floating post button and the ad area, and the profile icon. open is shared
 * with LinksTest and sets the splash flag so the activity starts directly. setUp resets
 * Fm_HomeData.selectTab, a static value that the tests change.
 */
package io.bluemoon.activity.eachStar;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.daltator.activity.login.*;
import com.daltator.fandomMainLibrary.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import io.bluemoon.TestServer;
import io.bluemoon.activities.*;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.*;
import io.bluemoon.values.POST_FILTER;
import static android.Manifest.permission.*;
import static io.bluemoon.activity.eachStar.Fm_HomeData.DATA_FILTER.*;
import static io.bluemoon.activity.eachStar.TabType.*;
import static io.bluemoon.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EachStarActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    EachStarActivity act;
    Fm_EachStarMain main;
    /**
     * Short names for the expected visibilities in the select checks.
     */
    static final int V = View.VISIBLE, G = View.GONE;

    @Before
    public void setUp() {
        TestServer.start();
        Fm_HomeData.selectTab = PHOTO;
    }

    public static EachStarActivity open(Intent i) {
        SplashBaseActivity.isAppFromSplash = true;
        return Robolectric.buildActivity(EachStarActivity.class, i).setup().get();
    }

    void openMain(Intent i) {
        act = open(i);
        main = (Fm_EachStarMain) act.getFragment(Fm_EachStarMain.class);
    }

    @Test
    public void splashOpensMainScreenWithFiveTabs() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(400);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isTop", false));
        openMain(next);
        assertEquals(5, main.tab_layout.getTabCount());
        Fm_EachStarBoard all = main.getTimeLineFm(POST_FILTER.ALL);
        // The seeded server has four posts in the all-posts timeline.
        waitFor(() -> all.lvMessage != null && all.lvMessage.getAdapter().getItemCount() == 4);
        Fm_WebHome home = (Fm_WebHome) act.getFragment(Fm_WebHome.class);
        assertEquals(InitUrlHelper.getHomePage(), shadowOf(home.webView).getLastLoadedUrl());
    }

    @Test
    public void recreatedSoonAfterStart() {
        SplashBaseActivity.isAppFromSplash = true;
        // A fresh start with extras that make the activity start another screen at once.
        ActivityController<EachStarActivity> c = Robolectric.buildActivity(EachStarActivity.class, new Intent().putExtra("extraRun", 5).putExtra(Intent.EXTRA_TEXT, "x")).setup();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // After recreate, the same extras must not start that screen a second time.
        c.recreate();
        idle(600);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tabPositions() {
        // fromPos and getTabTypePos take a layout flag: DATA is at position 4 in one layout and at
        // 3 in the other, and the second layout has no position 4.
        assertEquals(DATA, fromPos(true, 4));
        assertEquals(TIMELINE, fromPos(false, 0));
        assertNull(fromPos(false, 4));
        assertEquals(3, DATA.getTabTypePos(false));
        assertEquals(HOME, getDefault(app));
        // Position 4 shows the floating button only once selectTab is VOICE, and position 3 does
        // not show it with PHOTO.
        assertFalse(hasFloatingButtonPos(app, 4));
        assertFalse(hasFloatingButtonPos(app, 3));
        Fm_HomeData.selectTab = VOICE;
        assertTrue(hasFloatingButtonPos(app, 4));
    }

    /**
     * Sets the data filter before selecting the tab, then runs 600 ms of looper time for the tab
     * change before checking the post button and the ad visibility.
     */
    void select(TabType t, Fm_HomeData.DATA_FILTER f, int post, int ad) {
        Fm_HomeData.selectTab = f;
        main.tab_layout.getTabAt(t.getTabTypePos(act)).select();
        idle(600);
        assertEquals(post, act.vPost.getVisibility());
        assertEquals(ad, act.findViewById(R.id.ads).getVisibility());
    }

    @Test
    public void floatingButtonAndAdPerTab() {
        openMain(new Intent(app, EachStarActivity.class));
        idle(600);
        // The ad area holds one child once the main screen has settled.
        assertEquals(1, ((ViewGroup) act.findViewById(R.id.ads)).getChildCount());
        select(TIMELINE, PHOTO, V, V);
        // The data tab with VIDEO hides both; the board tab with VIDEO keeps the ad but hides the
        // post button; the data tab with VOICE brings both back.
        select(DATA, VIDEO, G, G);
        select(BOARD, VIDEO, G, V);
        select(DATA, VOICE, V, V);
    }

    @Test
    public void profileIconOpensLoginOrUserPage() {
        openMain(new Intent(app, EachStarActivity.class));
        // When logged out, the icon opens the login screen; with userIndex set, it opens that
        // user's own page.
        act.findViewById(R.id.ivUserIcon).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        MainUserCtrl.getInstance().userInfo.userIndex = 1;
        act.findViewById(R.id.ivUserIcon).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, ((UserPageInfoDTO) i.getParcelableExtra(UserPageInfoDTO.NAME)).userIndex);
    }
}

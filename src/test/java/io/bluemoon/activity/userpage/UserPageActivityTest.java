/*
 * Opens user 1's own UserPageActivity against TestServer and waits until the follower tab (index
 * 3) and following tab (index 4) each list two users. Tests then check the tab count labels and
 * how a follow change made in one tab is mirrored into the other tab's adapter and into
 * userPageInfoDTO.followingCount. The fl and list helpers reach the Fm_FollowList pages held in
 * main.fms and their adapters, while tab labels come from main.vhTabs. Several tests call
 * clearAnother or changeFollowStatus directly, so they assert right away without waiting.
 */
package io.bluemoon.activity.userpage;

import android.content.Intent;
import android.view.ViewGroup;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import io.bluemoon.TestServer;
import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.UserPageInfoDTO;
import io.bluemoon.viewholder.VH_FollowUser;

import static io.bluemoon.TestServer.*;
import static org.junit.Assert.*;

/** Seed: alice (1) follows bob (2) and carol (3), both follow her back. */
@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {
    UserPageActivity act;
    Fm_UserPageMain main;

    @Before
    public void openOwnPage() throws Exception {
        TestServer.start();
        SplashBaseActivity.isAppFromSplash = true;
        // The page counts as the logged-in user's own because both indexes are 1;
        // followingCountChangesOnlyOnOwnPage breaks this by changing this field.
        MainUserCtrl.getInstance().userInfo.userIndex = 1;
        UserPageInfoDTO info = new UserPageInfoDTO();
        info.userIndex = 1;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra(UserPageInfoDTO.NAME, info);
        act = Robolectric.buildActivity(UserPageActivity.class, i).setup().get();
        main = (Fm_UserPageMain) act.getFragment(Fm_UserPageMain.class);
        // The wait below needs the pages for tabs 3 and 4 created, which moving the pager to tab 3
        // is expected to bring about.
        main.rvMain.setCurrentItem(3);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // fl(4) and its list are checked before list(4) is called, because list
                // dereferences lv and would throw while the page is not built.
                return act.userPageInfoDTO.followingCount == 2 && fl(4) != null && fl(4).lv != null
                        && list(3).getBodyCount() == 2 && list(4).getBodyCount() == 2;
            }
        });
    }

    Fm_FollowList fl(int tab) {
        return (Fm_FollowList) main.fms[tab];
    }

    AdapFollowList list(int tab) {
        return (AdapFollowList) fl(tab).lv.getAdapter();
    }


    /**
     * Only id and status are set; the tests use 1 for followed, 0 for not followed, and 7 as a
     * status the code does not handle.
     */
    static FollowDTO dto(long userID, int status) {
        FollowDTO d = new FollowDTO();
        d.userID = userID;
        d.followStatus = status;
        return d;
    }

    String tabCount(int tab) {
        return main.vhTabs[tab].tvCount.getText().toString();
    }

    @Test
    public void userPageShowsCountsAndFollowsFromTheList() throws Exception {
        assertEquals("1", tabCount(0));
        assertEquals("2", tabCount(3));
        assertEquals("2", tabCount(4));
        // Tab 0 counts one post and tabs 3 and 4 count two users each; the tooltip root is
        // expected to hold exactly one child.
        assertEquals(1, ((ViewGroup) act.findViewById(R.id.toolTipRootForTabCollection)).getChildCount());
        waitFor(new Callable<Boolean>() {
            public Boolean call() { // her post (1002) and her scrap (1003)
                return ((Fm_PostList) main.fms[0]).adapter.getBodyCount() == 1
                        && ((Fm_Collection) main.fms[2]).adapter.getBodyCount() == 1
                        && ((Fm_Collection) main.fms[2]).adapter.getItem(0).messageID == 1003;
            }
        });
        // The same user appears as separate objects in the follower and following adapters, so
        // both are held to check that a change reaches each of them.
        final FollowDTO bob = list(3).getItem(0);
        assertEquals(2, bob.userID);
        final FollowDTO bobFollowing = list(4).getItem(0);

        // Unfollow bob on the follower tab: the following tab's row follows, the count drops.
        ((VH_FollowUser) fl(3).lv.findViewHolderForAdapterPosition(0)).butFollow.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bob.followStatus == 0;
            }
        });
        assertEquals(0, bobFollowing.followStatus);
        // Unfollowing keeps the row in the following list (still 2 rows) but changes its status,
        // and the label drops from 2 to 1.
        assertEquals(2, list(4).getBodyCount());
        assertEquals("1", tabCount(4));

        ((VH_FollowUser) fl(3).lv.findViewHolderForAdapterPosition(0)).butFollow.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bob.followStatus == 1;
            }
        });
        // Following again restores both rows to 1 and followingCount to 2.
        assertEquals(1, bobFollowing.followStatus);
        assertEquals(2, act.userPageInfoDTO.followingCount);
    }

    @Test
    public void shortPageEndsTheList() throws Exception {
        RequestBundle<FollowDTO> b = fl(3).requestBundleFollower;
        // The first page returned two users, so this bundle is at its end and refuses more data;
        // lastTargetID 3 is the last user's id.
        assertTrue(b.isEndOfList);
        assertFalse(b.isCanGetData());
        assertEquals(Boolean.TRUE, b.get("isUseLocalDbForSearch"));
        assertEquals(3, b.lastTargetID);
        // Asking again at the end of the list must leave the rows at 2, not append a repeat.
        fl(3).getSetFollowList(b);
        waitFor(() -> !b.isRefreshing);
        assertEquals(2, list(3).getBodyCount());
    }

    @Test
    public void mirrorAddsToFollowingButOnlyUpdatesFollowers() {
        // From the follower tab a new user is added on top of following, and the count goes up.
        fl(3).clearAnother(dto(4, 1), fl(3).requestBundleFollower);
        // Status 1 from the follower tab inserts user 4 at index 0 of following: rows go 2 to 3
        // and the label to "3".
        assertEquals(4, list(4).getItem(0).userID);
        assertEquals(3, list(4).getBodyCount());
        assertEquals("3", tabCount(4));
        // From the following tab an unknown user is not added to followers.
        fl(4).clearAnother(dto(4, 0), fl(4).requestBundleFollowing);
        // Status 0 from the following tab does not add an unknown user to followers, and
        // followingCount reads 2 afterwards.
        assertEquals(2, list(3).getBodyCount());
        assertEquals(2, act.userPageInfoDTO.followingCount);
    }

    @Test
    public void followingCountChangesOnlyOnOwnPage() {
        MainUserCtrl.getInstance().userInfo.userIndex = 2;
        // With the logged-in user now 2, the row's status changes but followingCount stays at 2.
        fl(3).changeFollowStatus(list(4), dto(2, 0), false);
        assertEquals(0, list(4).getItem(0).followStatus);
        assertEquals(2, act.userPageInfoDTO.followingCount);
    }

    @Test
    public void unknownFollowStatusShowsToast() {
        // Status 7 is not handled, so the app shows the unKnownErr toast and leaves the count
        // alone.
        fl(3).changeFollowStatus(list(4), dto(2, 7), false);
        assertEquals(act.getString(R.string.unKnownErr), ShadowToast.getTextOfLatestToast());
        assertEquals(2, act.userPageInfoDTO.followingCount);
    }
}

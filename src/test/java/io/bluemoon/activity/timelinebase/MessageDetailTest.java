/*
 * Drives the message detail screen of EachStarActivity under Robolectric against TestServer. Each
 * test logs in user 1, builds the top-level activity, opens a message by id and polls until its
 * header rows exist. Tests then act on views inside the detail list, such as posting a comment,
 * toggling like, the more-menu or pressing back. After each action they poll with waitFor until
 * the server's answer shows in the adapter, the count labels or the fragment's fields.
 * Fm_MessageDetailBase.mMsgNum is read through the class, so it holds the open message id apart
 * from any fragment instance.
 */
package io.bluemoon.activity.timelinebase;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import io.bluemoon.TestServer;
import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.Fm_EachStarMain;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.db.dto.UserPageInfoDTO;

import static org.robolectric.Shadows.shadowOf;
import static io.bluemoon.TestServer.*;
import static org.junit.Assert.*;

/**
 * A ListView only creates views for rows that fit on screen, so the tall qualifier is what lets
 * findViewById on lvDetailMsg reach tvCommentCount, butLike and butMore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp") // every header row on screen
public class MessageDetailTest {
    EachStarActivity act;
    /**
     * Reassigned by every openDetail call, so after two openings it refers to whatever getFragment
     * returned for the second.
     */
    Fm_MessageDetail fm;

    @Before
    public void setUp() {
        TestServer.start();
        UserInfoDTO alice = new UserInfoDTO();
        alice.userIndex = 1;
        alice.name = "alice";
        // The tests expect message 1002 to be shown as this user's own post (Edit/Delete menu, own
        // name) and 1003 as another user's.
        MainUserCtrl.getInstance().userInfo = alice;
        SplashBaseActivity.isAppFromSplash = true;
        // setup() takes the activity through create, start, resume and visible before the tests
        // call into it.
        act = Robolectric.buildActivity(EachStarActivity.class, new Intent(RuntimeEnvironment.getApplication(), EachStarActivity.class)
                .putExtra("isTop", true)).setup().get();
    }


    /** Opens the message (fetched from the server) and waits until its header is shown. */
    void openDetail(long id) throws Exception {
        // Only the id is filled in; the rest of the message comes from the server, which is why
        // the header is awaited below rather than asserted at once.
        MessageDTO dto = new MessageDTO();
        dto.messageID = id;
        act.showMessageDetail(dto, true);
        fm = (Fm_MessageDetail) act.getFragment(Fm_MessageDetail.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may not exist yet, and tvCommentCount is only found once the header
                // rows are laid out, so all three checks keep waitFor polling instead of throwing.
                return fm.lvDetailMsgAdapter != null && fm.lvDetailMsgAdapter.getHeaderCount() > 0 && text(R.id.tvCommentCount) != null;
            }
        });
    }

    /**
     * Searches inside the list, not the fragment root, and gives null while the row is not built,
     * which the wait helpers treat as "not yet".
     */
    String text(int id) {
        TextView tv = (TextView) fm.lvDetailMsg.findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }

    void waitText(final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // expected.equals(null) is false, so a missing view just keeps the wait going.
                return expected.equals(text(id));
            }
        });
    }

    void waitComments(final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The body count covers comment rows only, without the header rows.
                return fm.lvDetailMsgAdapter.getBodyCount() == n;
            }
        });
    }

    @Test
    public void readCommentAndLike() throws Exception {
        openDetail(1002);
        waitComments(2);
        // header, text, link, buttons
        assertEquals(4, fm.lvDetailMsgAdapter.getHeaderCount());
        assertEquals("alice", text(R.id.tvUserID));
        assertEquals("Nice!", fm.lvDetailMsgAdapter.getItem(0).text);
        assertEquals("2 comments", text(R.id.tvCommentCount));

        // The posting button is looked up from the fragment root, not the list, while the text
        // goes into commentHelper's field; the new comment is expected at body index 2, after the
        // two loaded ones.
        fm.commentHelper.etComment.setText("Hi there");
        fm.getView().findViewById(R.id.butPosting).performClick();
        waitComments(3);
        assertEquals("Hi there", fm.lvDetailMsgAdapter.getItem(2).text);
        waitText(R.id.tvCommentCount, "3 comments");

        // Message 1002 is expected to start with 2 likes and not liked: one click gives "3" and
        // isLiked true, a second click gives back "2" and false.
        fm.lvDetailMsg.findViewById(R.id.butLike).performClick();
        waitText(R.id.tvLikeCount, "3");
        assertTrue(fm.mMessageDTO.isLiked);
        fm.lvDetailMsg.findViewById(R.id.butLike).performClick();
        waitText(R.id.tvLikeCount, "2");
        assertFalse(fm.mMessageDTO.isLiked);
    }

    @Test
    public void authorNameOpensShownAuthor() throws Exception {
        openDetail(1002);
        // The second open must replace the header: the wait for user 2's name makes sure the click
        // below acts on 1003's author, and the started intent must carry userIndex 2.
        openDetail(1003);
        waitText(R.id.tvUserID, "bob");
        fm.lvDetailMsg.findViewById(R.id.tvUserID).performClick();
        assertEquals(2, ((UserPageInfoDTO) shadowOf(act).getNextStartedActivity().getParcelableExtra(UserPageInfoDTO.NAME)).userIndex);
    }

    @Test
    public void noCommentsAndCountLabels() throws Exception {
        openDetail(1004);
        // A message with no comments ends paging at once and must stop the swipe-refresh spinner.
        assertTrue(fm.requestBundle.isEndOfList);
        assertEquals(0, fm.lvDetailMsgAdapter.getBodyCount());
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) fm.getView().findViewById(R.id.swipe_container)).isRefreshing());
        // Zero counts show words instead of numbers.
        assertEquals("No comments", text(R.id.tvCommentCount));
        assertEquals("Like", text(R.id.tvLikeCount));
        assertEquals("Share", text(R.id.tvShareCount));
        // Called directly, so the label changes synchronously and needs no wait: 0 plus 1 gives
        // the singular "1 comment", plus 1 more gives "2 comments".
        fm.addReplyCount(1);
        assertEquals("1 comment", text(R.id.tvCommentCount));
        fm.addReplyCount(1);
        assertEquals("2 comments", text(R.id.tvCommentCount));
    }

    ListView menu() {
        fm.lvDetailMsg.findViewById(R.id.butMore).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Assumes the newest dialog is the options AlertDialog; any other dialog shown later would
        // make this cast fail.
        return ((AlertDialog) d).getListView();
    }

    @Test
    public void ownPostMenuDeletes() throws Exception {
        openDetail(1002);
        ListView lv = menu();
        assertEquals(3, lv.getCount());
        assertEquals("Edit", lv.getItemAtPosition(0));
        assertEquals("Delete", lv.getItemAtPosition(1));
        // Position 1 is Delete; once it succeeds the detail fragment is popped, so the wait ends
        // when the back stack is empty.
        lv.performItemClick(null, 1, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return act.getBackStackEntryCount() == 0;
            }
        });
        assertTrue(act.getCurrMainStepFragment() instanceof Fm_EachStarMain);
    }

    @Test
    public void othersPostMenuMutesAlarm() throws Exception {
        openDetail(1003);
        ListView lv = menu();
        assertEquals(2, lv.getCount());
        assertEquals("Block this user", lv.getItemAtPosition(0));
        assertEquals("Turn alarm off", lv.getItemAtPosition(1));
        // Position 1 on another user's post turns the alarm off; the mute icon appears in the
        // header and alarmStatus is expected to read -1.
        lv.performItemClick(null, 1, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fm.lvDetailMsg.findViewById(R.id.ivAlarmMute).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(-1, fm.mMessageDTO.alarmStatus);
    }

    @Test
    public void backClearsState() throws Exception {
        openDetail(1003);
        assertEquals(1003, Fm_MessageDetailBase.mMsgNum);
        fm.commentHelper.etComment.setText("draft");
        // The draft typed above must be emptied by back, along with the static message number and
        // lastParentMessageNum, both read from the popped fragment.
        act.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return act.getBackStackEntryCount() == 0;
            }
        });
        assertEquals(0, Fm_MessageDetailBase.mMsgNum);
        assertEquals(0, fm.lastParentMessageNum);
        assertEquals("", fm.commentHelper.etComment.getText().toString());
        assertTrue(act.getCurrMainStepFragment() instanceof Fm_EachStarMain);
    }
}

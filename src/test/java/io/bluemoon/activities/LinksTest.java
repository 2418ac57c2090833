/*
 * Checks how incoming intents are routed. The splash turns deep links, shared text and redirected
 * screens into the next activity's intent, and EachStarActivity opens the matching tab, message or
 * post screen. splash starts the server, grants storage permissions and returns whatever the
 * splash started, and link opens that intent through EachStarActivityTest.open. The last test
 * calls the parsing helpers directly.
 */
package io.bluemoon.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import io.bluemoon.TestServer;
import io.bluemoon.activity.eachStar.*;
import io.bluemoon.activity.timelinebase.Fm_MessageDetail;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.db.dto.UserPageInfoDTO;
import io.bluemoon.values.POST_FILTER;
import static android.Manifest.permission.*;
import static io.bluemoon.TestServer.*;
import static io.bluemoon.activity.eachStar.EachStarActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    static Intent splash(Intent i) {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, i).setup().get();
        // 400 ms of looper time lets the splash start its next activity before that activity is
        // read.
        idle(400);
        return shadowOf(s).getNextStartedActivity();
    }

    static EachStarActivity link(String uri) {
        return open(splash(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))));
    }

    static Fm_EachStarMain main(EachStarActivity a) {
        return (Fm_EachStarMain) a.getFragment(Fm_EachStarMain.class);
    }

    static int tab(String uri) {
        return main(link(uri)).vpMain.getCurrentItem();
    }

    @Test
    public void messageLinkOpensDetail() throws Exception {
        Fm_MessageDetail d = (Fm_MessageDetail) link("https://sec.share.example/p/1003").getCurrMainStepFragment();
        // The detail screen is filled in once the server's message arrives.
        waitFor(() -> d.mMessageDTO != null && "Photo of the day".equals(d.mMessageDTO.getText()));
    }

    @Test
    public void linksOpenTheirTab() {
        assertEquals(2, tab("http://v4.deeplink.example/schedule/detail/7"));
        assertEquals(3, tab("fandom://open?tempAction=1"));
        // Starts from VOICE so the check below shows that the data link changed selectTab to
        // PHOTO.
        Fm_HomeData.selectTab = Fm_HomeData.DATA_FILTER.VOICE;
        assertEquals(4, tab("fandom://open?data=x_image_2_5"));
        assertEquals(Fm_HomeData.DATA_FILTER.PHOTO, Fm_HomeData.selectTab);
        assertEquals(0, tab("fandom://open?tempAction=2"));
    }

    @Test
    public void sharedLinkIsPosted() throws Exception {
        EachStarActivity a = open(splash(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "see https://e.example/a")));
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals("https://e.example/a", add.getStringExtra(Intent.EXTRA_TEXT));
        // Marks a user as signed in so the post screen accepts the post.
        MainUserCtrl.getInstance().userInfo.userIndex = 1;
        AddMessageActivity post = Robolectric.buildActivity(AddMessageActivity.class, add).setup().get();
        ((EditText) post.findViewById(R.id.etText)).setText("shared");
        post.findViewById(R.id.butPost).performClick();
        // -1 is Activity.RESULT_OK.
        waitFor(() -> shadowOf(post).getResultCode() == -1);
        // Hands the post result back to the main screen, whose all-posts timeline then grows from
        // the seeded four posts to five.
        shadowOf(a).receiveResult(add, -1, null);
        Fm_EachStarBoard all = main(a).getTimeLineFm(POST_FILTER.ALL);
        waitFor(() -> all.lvMessage.getAdapter().getItemCount() == 5);
    }

    @Test
    public void directlyOpenedScreenGoesThroughSplash() {
        // With the flag false, a directly built UserPageActivity sends its intent to the splash,
        // which forwards it with its extras intact.
        SplashBaseActivity.isAppFromSplash = false;
        UserPageInfoDTO info = new UserPageInfoDTO();
        info.userIndex = 2;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra(UserPageInfoDTO.NAME, info);
        Intent again = splash(shadowOf(Robolectric.buildActivity(UserPageActivity.class, i).setup().get()).getNextStartedActivity());
        assertEquals(UserPageActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, ((UserPageInfoDTO) again.getParcelableExtra(UserPageInfoDTO.NAME)).userIndex);
        // Only a class name in StartActivity, with no other extras, leads to the main screen
        // instead.
        assertEquals(EachStarActivity.class.getName(), splash(new Intent().putExtra("StartActivity", UserPageActivity.class.getName())).getComponent().getClassName());
    }

    @Test
    public void combinedStarStartsOnce() {
        // The combine action starts exactly one activity, and nothing else is queued after it.
        assertNotNull(splash(new Intent().putExtra("StartActivity", "fandom.intent.action.combine.EachStarActivity")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void parsingRules() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).create().get();
        // getDeeplinkData returns nothing for the message type here but returns data for
        // boardimage.
        assertNull(s.getDeeplinkData("message", 1000, 0));
        assertNotNull(s.getDeeplinkData("boardimage", 1001, 0));
        // onDeeplinkStart refuses all three of these: a message data link, a share link with no
        // id, and a schedule link with a query.
        assertFalse(s.onDeeplinkStart(Uri.parse("fandom://open?data=x_message_12")));
        assertFalse(s.onDeeplinkStart(Uri.parse("https://sec.share.example/p/")));
        assertFalse(s.onDeeplinkStart(Uri.parse("http://v4.deeplink.example/schedule/detail/7?a")));
        Bundle b = new Bundle();
        b.putString(Intent.EXTRA_TEXT, "no link here");
        // Text without a link yields no link item, while a stream extra is returned as the image.
        assertNull(AddMessageActivity.getExternalLinkItem(b));
        b.putParcelable(Intent.EXTRA_STREAM, Uri.EMPTY);
        assertEquals(Uri.EMPTY, AddMessageActivity.getExternalImageItem(b));
    }
}

/*
 * Exercises the networking layer against TestServer together with a few formatting utilities.
 * RequestData and RequestArrayData are used through their get() instances. Listener callbacks are
 * recorded into lists, and the tests poll those lists with waitFor. The tests cover callback
 * order, paging of the follower list by lastTargetID, the conversion of message JSON into a
 * MessageDTO and its Parcel round trip, and short count and relative time strings.
 */
package io.bluemoon.common.network;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.bluemoon.TestServer;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ServerMessageDTO;
import io.bluemoon.utils.CountUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.JSonMessageUtil;

import static io.bluemoon.TestServer.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void setUp() {
        TestServer.start();
    }


    @Test
    public void requestData_givesResultWordThenEnd_andFailsOnNonJson() throws Exception {
        final List<String> calls = new ArrayList<>();
        RequestDataListener l = new RequestDataListener() {
            @Override public void OnThreadStart() { calls.add("start"); }
            // Records the first argument, which the test expects to be the word "success" for a
            // valid JSON answer.
            @Override public void OnDownloadComplete(String result, String raw) { calls.add(result); }
            @Override public void OnFail() { calls.add("fail"); }
            @Override public void OnThreadEnd() { calls.add("end"); }
        };
        RequestData.get().request(InitUrlHelper.getAppVersion(), l);
        // Waiting for "end" keeps the second request's callbacks from interleaving with the
        // first's.
        waitFor(() -> calls.contains("end"));
        // the home tab's answer is an HTML page, not JSON
        RequestData.get().request(InitUrlHelper.getHomePage(), l);
        // Six entries: start, success, end from the JSON answer, then start, fail, end from the
        // non-JSON one, showing OnThreadEnd follows failure too.
        waitFor(() -> calls.size() == 6);
        assertEquals(Arrays.asList("start", "success", "end", "start", "fail", "end"), calls);
    }

    @Test
    public void followList_pagesByLastTargetID_andShortPageEndsList() throws Exception {
        final RequestBundle<FollowDTO> b = new RequestBundle<>();
        // Page size 2: a page this full keeps paging open, a shorter one ends the list.
        b.displayCount = 2;
        b.put("type", 0);
        final List<String> names = new ArrayList<>();
        final int[] pages = {0};
        RequestArrayDataRetryListener<FollowDTO> l = new RequestArrayDataRetryListener<FollowDTO>() {
            @Override
            public void OnDownloadSuccess(RequestBundle<FollowDTO> bundle, ArrayList<FollowDTO> arr, Object extra) {
                for (FollowDTO d : arr) names.add(d.name);
                // The parser's extra is used as the next page's starting point; it must be an
                // Integer or this cast throws.
                bundle.lastTargetID = (int) extra;
                pages[0]++;
            }

            @Override
            public Object OnParseData(ArrayList<FollowDTO> arr, String raw) {
                return ParseHelper.getFollowerList(arr, raw);
            }
        };
        RequestArrayData.get().request(InitUrlHelper.getFollowerList(1, b), b, l);
        // Set synchronously by request, before any answer arrives.
        assertTrue(b.isRefreshing);
        waitFor(() -> pages[0] == 1);
        assertEquals(Arrays.asList("bob", "carol"), names);
        // The first page is full (2 of 2), so the next id is 3 and more data may be fetched.
        assertEquals(3, b.lastTargetID);
        assertTrue(b.isCanGetData());

        // Requesting after id 3 is expected to return no users: 0 is fewer than 2, so the list
        // ends and names stays at 2.
        RequestArrayData.get().request(InitUrlHelper.getFollowerList(1, b), b, l);
        waitFor(() -> pages[0] == 2);
        assertEquals(2, names.size());
        assertTrue(b.isEndOfList);
        assertFalse(b.isCanGetData());
    }

    @Test
    public void message_convertsToContents_andSurvivesParcel() throws Exception {
        final String[] raw = new String[1];
        RequestData.get().request(InitUrlHelper.getMessage(1002), new RequestDataListener() {
            // The second argument carries the raw JSON body that is parsed below.
            @Override public void OnDownloadComplete(String result, String json) { raw[0] = json; }
        });
        waitFor(() -> raw[0] != null);
        MessageDTO dto = JSonMessageUtil.convertServerMsg(ServerMessageDTO.parse(new JSONObject(raw[0]).getJSONObject("Message")));
        Parcel p = Parcel.obtain();
        dto.writeToParcel(p, 0);
        // Rewinding to 0 is needed before reading, or createFromParcel would start at the end of
        // the written data.
        p.setDataPosition(0);
        MessageDTO back = MessageDTO.CREATOR.createFromParcel(p);
        assertEquals(1002, back.messageID);
        assertEquals(2, back.replyCount);
        assertEquals(2, back.getContents().size());
        assertEquals(Content.TYPE_TEXT, back.getContents().get(0).getViewType());
        assertEquals(Content.TYPE_LINK, back.getContents().get(1).getViewType());
        // getText is expected to return the text content's string, not the link.
        assertEquals("First post, with a link", back.getText());
    }

    @Test
    public void shortCounts_andRelativeTimes() {
        assertEquals("999", CountUtil.toShort(999));
        assertEquals("1K", CountUtil.toShort(1000));
        // Shortening truncates: 1299 gives "1.2K", not "1.3K".
        assertEquals("1.2K", CountUtil.toShort(1299));
        assertEquals("3.4M", CountUtil.toShort(3400000));

        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis();
        // Input is a GMT timestamp; under a minute gives "now", then minutes, hours and days with
        // a one-letter suffix.
        assertEquals("now", DateUtil.calculateRegTimeToNowAtGmt(gmt.format(new Date(now)), null));
        assertEquals("5m", DateUtil.calculateRegTimeToNowAtGmt(gmt.format(new Date(now - 5 * 60000L)), null));
        assertEquals("3h", DateUtil.calculateRegTimeToNowAtGmt(gmt.format(new Date(now - 3 * 3600000L)), null));
        assertEquals("2d", DateUtil.calculateRegTimeToNowAtGmt(gmt.format(new Date(now - 2 * 86400000L)), null));
        Date old = new Date(now - 30 * 86400000L);
        // Thirty days back falls outside the relative forms and is shown as a date, here formatted
        // in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(old),
                DateUtil.calculateRegTimeToNowAtGmt(gmt.format(old), null));
        // A string that does not parse gives null.
        assertNull(DateUtil.calculateRegTimeToNowAtGmt("yesterday", null));
    }
}

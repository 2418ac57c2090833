/*
 * Builds every server URL as base + path + query. init must run before any builder, because base
 * comes from the server_url string resource. Each value is URL-encoded; names and paths are
 * appended as they are. Most calls add the signed-in user's id as myID. List calls go through
 * page(), which adds the paging position and size from a RequestBundle.
 */
package io.bluemoon.common.network;

import android.content.Context;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.db.dto.UserInfoDTO;

/** Every server URL the app asks for; the base is the server_url setting. */
public class InitUrlHelper {
    /**
     * Stays null until init runs; a URL built before then starts with "null".
     */
    private static String base;

    public static void init(Context context) {
        base = context.getString(R.string.server_url);
    }

    private static String enc(Object v) {
        try {
            // A null value becomes an empty value. For example, "a b&c" becomes "a+b%26c", so
            // spaces and ampersands inside text can't break the query.
            return v == null ? "" : URLEncoder.encode(String.valueOf(v), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** base + path + "?" + name=value pairs, values encoded. */
    private static String url(String path, Object... nameValues) {
        // The path is appended with no separator, so base must supply any trailing slash.
        StringBuilder sb = new StringBuilder(base).append(path);
        for (int i = 0; i < nameValues.length; i += 2)
            sb.append(i == 0 ? '?' : '&').append(nameValues[i]).append('=').append(enc(nameValues[i + 1]));
        return sb.toString();
    }

    private static long myID() {
        // Read each time a URL is built, so the URL carries whichever user is signed in at that
        // moment.
        return MainUserCtrl.getInstance().userInfo.userIndex;
    }

    private static String page(String url, RequestBundle<?> b) {
        // The pairs are joined with "&", so the URL must already have a query; every caller passes
        // at least one pair. With a new bundle this adds "&lastTargetID=0&displayCount=20".
        return url + "&lastTargetID=" + b.lastTargetID + "&displayCount=" + b.displayCount;
    }

    public static String getDependServerValues() {
        return url("settings");
    }

    public static String getStoreLink() {
        return url("storeLink");
    }

    public static String insertUserWith(UserInfoDTO u) {
        return url("user/insert", "loginType", u.loginType, "email", u.email, "password", u.password, "name", u.name,
                "fbAccessToken", u.fbAccessToken, "googleId", u.googleId);
    }

    public static String getUserPage(long userID) {
        return url("user/page", "userID", userID, "myID", myID());
    }

    public static String getFollowerList(long userID, RequestBundle<FollowDTO> b) {
        // The list type comes from the bundle's "type" parameter. It is 0 when that parameter is
        // absent or not an Integer.
        return page(url("follow/list", "userID", userID, "type", b.getInt("type", 0), "myID", myID()), b);
    }

    public static String setFollow(long targetID, boolean follow) {
        // The boolean is sent as 1 or 0.
        return url("follow/set", "myID", myID(), "targetID", targetID, "follow", follow ? 1 : 0);
    }

    public static String getMessage(long messageID) {
        return url("message/get", "messageID", messageID, "myID", myID());
    }

    public static String getMessageList(String filter, RequestBundle<MessageDTO> b) {
        return page(url("message/list", "filter", filter, "myID", myID()), b);
    }

    /** type: 0 the user's posts, 1 the posts the user liked, 2 the user's scraps */
    public static String getUserMessageList(long userID, int type, RequestBundle<MessageDTO> b) {
        return page(url("message/user", "userID", userID, "type", type, "myID", myID()), b);
    }

    public static String insertMessage(String text, String link, String image) {
        // A null link or image still appears in the query, with an empty value.
        return url("message/insert", "myID", myID(), "text", text, "link", link, "image", image);
    }

    public static String updateMessage(long messageID, String text) {
        return url("message/update", "myID", myID(), "messageID", messageID, "text", text);
    }

    public static String deleteMessage(long messageID) {
        return url("message/delete", "myID", myID(), "messageID", messageID);
    }

    public static String getCommentList(long messageID, RequestBundle<CommentDTO> b) {
        // Comment lists don't carry myID; "target" comes from the bundle, with 0 as the default.
        return page(url("comment/list", "messageID", messageID, "target", b.getInt("target", 0)), b);
    }

    public static String insertComment(long messageID, String text) {
        return url("comment/insert", "myID", myID(), "messageID", messageID, "text", text);
    }

    public static String insertReaction(long messageID, ReactionDTO.ReactionType type) {
        // The type is sent as String.valueOf(type).
        return url("reaction/insert", "myID", myID(), "messageID", messageID, "type", type);
    }

    public static String blockUser(long targetID) {
        return url("user/block", "myID", myID(), "targetID", targetID);
    }

    /** status: -1 muted, 0 on */
    public static String setAlarm(long messageID, int status) {
        return url("message/alarm", "myID", myID(), "messageID", messageID, "status", status);
    }

    public static String insertScrap(long messageID) {
        return url("scrap/insert", "myID", myID(), "messageID", messageID);
    }

    /** kind: 1 notice, 2 banner */
    public static String getNotice(int kind) {
        return url("notice", "kind", kind);
    }

    public static String getAppVersion() {
        return url("appVersion");
    }

    public static String getHomePage() {
        return url("home");
    }

    public static String getBoardPage() {
        return url("board");
    }

    public static String getSchedule(int year, int month) {
        return url("schedule", "year", year, "month", month);
    }

    /** filter: PHOTO, VIDEO or VOICE */
    public static String getDataList(String filter, RequestBundle<?> b) {
        // The filter is the only parameter besides paging.
        return page(url("data/list", "filter", filter), b);
    }

    public static String getLatestTalk() {
        return url("talk/latest");
    }

    public static String registerPush(String regID) {
        return url("push/register", "myID", myID(), "regID", regID);
    }
}

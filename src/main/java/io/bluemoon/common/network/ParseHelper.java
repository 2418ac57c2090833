/*
 * Parses the follow, message and comment list answers into DTOs. Each method reads a named
 * top-level array and adds one DTO per element, in array order, to the caller's list. It then
 * reads the answer's top-level lastTargetID and returns it. The raw string is parsed once for the
 * array and again for lastTargetID.
 */
package io.bluemoon.common.network;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ServerMessageDTO;
import io.bluemoon.utils.JSonMessageUtil;

/**
 * Turns the server's list answers into DTOs. Each method fills the list and returns the answer's
 * lastTargetID (where the next page starts). A malformed answer is an IllegalStateException, which
 * RequestArrayData treats as a failed request.
 */
public class ParseHelper {

    /**
     * Nothing needs setting up; the method exists only so it can be called at startup like the
     * other helpers.
     */
    public static void init(Context context) {
    }

    private static JSONArray array(String raw, String name) throws JSONException {
        return new JSONObject(raw).getJSONArray(name);
    }

    private static Integer lastTargetID(String raw) throws JSONException {
        // If lastTargetID is missing, the exception comes after the list has already been filled.
        return new JSONObject(raw).getInt("lastTargetID");
    }

    public static Integer getFollowerList(ArrayList<FollowDTO> list, String raw) {
        try {
            JSONArray a = array(raw, "Follows");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                FollowDTO d = new FollowDTO();
                // getLong and getInt fields are required, and a missing one fails the whole
                // answer. optString fields become "" when missing.
                d.userID = o.getLong("userID");
                d.name = o.optString("name");
                d.imgUrl = o.optString("imgUrl");
                d.followStatus = o.getInt("followStatus");
                list.add(d);
            }
            // On success the list holds every element of "Follows", and the page cursor is
            // returned.
            return lastTargetID(raw);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Integer getMessageList(ArrayList<MessageDTO> list, String raw) {
        try {
            JSONArray a = array(raw, "Messages");
            for (int i = 0; i < a.length(); i++)
                list.add(JSonMessageUtil.convertServerMsg(ServerMessageDTO.parse(a.getJSONObject(i))));
            return lastTargetID(raw);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Integer getCommentList(ArrayList<CommentDTO> list, String raw) {
        try {
            JSONArray a = array(raw, "Comments");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                CommentDTO d = new CommentDTO();
                // The three ids are required; the name, image, text and time fall back to "" when
                // missing.
                d.commentID = o.getLong("commentID");
                d.messageID = o.getLong("messageID");
                d.userID = o.getLong("userID");
                d.userName = o.optString("userName");
                d.userImg = o.optString("userImg");
                d.text = o.optString("text");
                d.registTime = o.optString("registTime");
                list.add(d);
            }
            return lastTargetID(raw);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

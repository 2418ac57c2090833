/*
 * Reads one message from the server's JSON into flat fields, with text, image and link kept apart
 * rather than held as a contents list.
 */
package io.bluemoon.db.dto;

import org.json.JSONException;
import org.json.JSONObject;

/** A message exactly as the server sends it (text, image and link as separate fields). */
public class ServerMessageDTO {
    public long messageID, userID;
    public int starID, likeCount, replyCount, shareCount, alarmStatus;
    public String starName, snsType, userName, userImg, registTime, text, image, link;
    public boolean isLiked;

    public static ServerMessageDTO parse(JSONObject o) throws JSONException {
        ServerMessageDTO d = new ServerMessageDTO();
        // Only messageID and userID are required: getLong throws JSONException when either is
        // missing, so the whole parse fails.
        d.messageID = o.getLong("messageID");
        d.userID = o.getLong("userID");
        d.starID = o.optInt("starID");
        // Through the opt getters, missing string keys become null, missing numbers become 0 and a
        // missing isLiked becomes false.
        d.starName = o.optString("starName", null);
        d.snsType = o.optString("snsType", null);
        d.userName = o.optString("userName", null);
        d.userImg = o.optString("userImg", null);
        d.registTime = o.optString("registTime", null);
        d.text = o.optString("text", null);
        d.image = o.optString("image", null);
        d.link = o.optString("link", null);
        d.isLiked = o.optBoolean("isLiked");
        d.likeCount = o.optInt("likeCount");
        d.replyCount = o.optInt("replyCount");
        d.shareCount = o.optInt("shareCount");
        d.alarmStatus = o.optInt("alarmStatus");
        return d;
    }
}

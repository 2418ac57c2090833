/*
 * Copies a server message into a new MessageDTO field by field. It then appends the message's
 * text, image and link as contents.
 */
package io.bluemoon.utils;

import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ServerMessageDTO;

/** Converts the server's message into the app's MessageDTO (its text, image and link become contents, in that order). */
public class JSonMessageUtil {

    public static MessageDTO convertServerMsg(ServerMessageDTO s) {
        MessageDTO m = new MessageDTO();
        m.messageID = s.messageID;
        m.starID = s.starID;
        m.starName = s.starName;
        m.snsType = s.snsType;
        m.userID = s.userID;
        m.userName = s.userName;
        m.userImg = s.userImg;
        m.registTime = s.registTime;
        m.isLiked = s.isLiked;
        m.likeCount = s.likeCount;
        m.replyCount = s.replyCount;
        m.shareCount = s.shareCount;
        m.alarmStatus = s.alarmStatus;
        // The order of these three calls fixes the order in contents: text first, then image, then
        // link. A message with only an image ends up with a single content.
        addContent(m, Content.TYPE_TEXT, s.text);
        addContent(m, Content.TYPE_IMAGE, s.image);
        addContent(m, Content.TYPE_LINK, s.link);
        return m;
    }

    private static void addContent(MessageDTO m, int type, String value) {
        // A null or empty string adds nothing, so contents can stay empty when all three are
        // missing.
        if (value != null && value.length() > 0)
            m.contents.add(new Content(type, value));
    }
}

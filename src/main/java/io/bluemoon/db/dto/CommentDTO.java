package io.bluemoon.db.dto;

/** A comment under a message. */
public class CommentDTO {
    public enum MessageType { Board }

    public long commentID, messageID, userID;
    public String userName, userImg, text, registTime;
}

/*
 * Holds one post for the screens, with its body as a list of Content parts, and passes it between
 * activities as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, ending with the contents list, so changing one side without the other
 * shifts every later field. getText and ScrapItemDTO pull the first text part out of the contents.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A post (a user's message or a star's SNS post) as the screens use it. */
public class MessageDTO implements Parcelable {
    public static final String CLASS_NAME = "parentMessage";

    public long messageID;
    public int starID;
    public String starName;
    public String snsType;
    public long userID;
    public String userName, userImg;
    /** "yyyy-MM-dd HH:mm:ss" in GMT */
    public String registTime;
    public boolean isLiked;
    public int likeCount, replyCount, shareCount;
    /** -1 muted, 0 on */
    public int alarmStatus;
    /**
     * Starts as an empty list so readTypedList has a list to fill and getText can loop without a
     * null check.
     */
    public ArrayList<Content> contents = new ArrayList<Content>();

    public MessageDTO() {
    }

    protected MessageDTO(Parcel in) {
        messageID = in.readLong();
        starID = in.readInt();
        starName = in.readString();
        snsType = in.readString();
        userID = in.readLong();
        userName = in.readString();
        userImg = in.readString();
        registTime = in.readString();
        isLiked = in.readInt() == 1;
        likeCount = in.readInt();
        replyCount = in.readInt();
        shareCount = in.readInt();
        alarmStatus = in.readInt();
        // Fills the list created at the field, so this read must stay after all scalar fields,
        // matching writeTypedList at the end of writeToParcel.
        in.readTypedList(contents, Content.CREATOR);
    }

    public List<Content> getContents() {
        // Returns the live list, not a copy, so callers that change it change this message.
        return contents;
    }

    /** The text of the first text content, or "". */
    public String getText() {
        for (Content c : contents)
            if (c.viewType == Content.TYPE_TEXT)
                return c.value;
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageID);
        dest.writeInt(starID);
        dest.writeString(starName);
        dest.writeString(snsType);
        dest.writeLong(userID);
        dest.writeString(userName);
        dest.writeString(userImg);
        dest.writeString(registTime);
        dest.writeInt(isLiked ? 1 : 0);
        dest.writeInt(likeCount);
        dest.writeInt(replyCount);
        dest.writeInt(shareCount);
        dest.writeInt(alarmStatus);
        dest.writeTypedList(contents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageDTO> CREATOR = new Creator<MessageDTO>() {
        @Override
        public MessageDTO createFromParcel(Parcel in) {
            return new MessageDTO(in);
        }

        @Override
        public MessageDTO[] newArray(int size) {
            return new MessageDTO[size];
        }
    };
}

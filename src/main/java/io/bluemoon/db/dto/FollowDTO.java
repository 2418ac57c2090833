package io.bluemoon.db.dto;

/** A row of a follow list; followStatus says whether the signed-in user follows this user. */
public class FollowDTO {
    public enum FOLLOW_STATUS {
        UNFOLLOW(0), FOLLOW(1);

        public final int value;

        FOLLOW_STATUS(int value) {
            this.value = value;
        }

        /** null for a value the app does not know. */
        public static FOLLOW_STATUS fromValue(int value) {
            for (FOLLOW_STATUS s : values())
                if (s.value == value)
                    return s;
            return null;
        }
    }

    public long userID;
    public String name, imgUrl;
    public int followStatus;
}

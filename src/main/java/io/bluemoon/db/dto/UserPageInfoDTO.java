/*
 * Carries a user page's header data between activities as a Parcelable under the NAME key: the
 * user's id, image, name and artist id, plus five tab counts.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

/** What a user page shows: the user and the counts of its five tabs. */
public class UserPageInfoDTO implements Parcelable {
    public static final String NAME = "UserPageInfoDTO";

    public long userIndex;
    public String imgUrl, name;
    public int artistID;
    public int postCount, interestPostCount, collectionCount, followerCount, followingCount;

    public UserPageInfoDTO() {
    }

    protected UserPageInfoDTO(Parcel in) {
        // Reads back in the exact order writeToParcel writes: userIndex, imgUrl, name, artistID,
        // then postCount, interestPostCount, collectionCount, followerCount and followingCount.
        // Reordering only one side would, for example, put the follower count into the following
        // count.
        userIndex = in.readLong();
        imgUrl = in.readString();
        name = in.readString();
        artistID = in.readInt();
        postCount = in.readInt();
        interestPostCount = in.readInt();
        collectionCount = in.readInt();
        followerCount = in.readInt();
        followingCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userIndex);
        dest.writeString(imgUrl);
        dest.writeString(name);
        dest.writeInt(artistID);
        dest.writeInt(postCount);
        dest.writeInt(interestPostCount);
        dest.writeInt(collectionCount);
        dest.writeInt(followerCount);
        dest.writeInt(followingCount);
    }

    @Override
    public int describeContents() {
        // 0 because nothing written here is a file descriptor or other special object.
        return 0;
    }

    public static final Creator<UserPageInfoDTO> CREATOR = new Creator<UserPageInfoDTO>() {
        @Override
        public UserPageInfoDTO createFromParcel(Parcel in) {
            return new UserPageInfoDTO(in);
        }

        @Override
        public UserPageInfoDTO[] newArray(int size) {
            return new UserPageInfoDTO[size];
        }
    };
}

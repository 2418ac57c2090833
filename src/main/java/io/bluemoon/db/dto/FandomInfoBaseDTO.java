/*
 * Holds one fandom's artist id, name and isMan flag and carries it between activities as a
 * Parcelable. writeToParcel writes the three fields, and CREATOR rebuilds an object through the
 * Parcel constructor, which must read them back in the same order.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

/** The star (fandom) a screen belongs to; travels between activities under CLASS_NAME. */
public class FandomInfoBaseDTO implements Parcelable {
    public static final String CLASS_NAME = "fandomInfo";

    public int artistID;
    public String name;
    public boolean isMan;

    public FandomInfoBaseDTO() {
    }

    public FandomInfoBaseDTO(int artistID, String name, boolean isMan) {
        this.artistID = artistID;
        this.name = name;
        this.isMan = isMan;
    }

    protected FandomInfoBaseDTO(Parcel in) {
        artistID = in.readInt();
        name = in.readString();
        // isMan travels as an int, 1 for true and 0 for false, matching writeToParcel; any value
        // other than 1 reads back as false.
        isMan = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(artistID);
        dest.writeString(name);
        dest.writeInt(isMan ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FandomInfoBaseDTO> CREATOR = new Creator<FandomInfoBaseDTO>() {
        @Override
        public FandomInfoBaseDTO createFromParcel(Parcel in) {
            return new FandomInfoBaseDTO(in);
        }

        @Override
        public FandomInfoBaseDTO[] newArray(int size) {
            return new FandomInfoBaseDTO[size];
        }
    };
}

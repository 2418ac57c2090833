/*
 * Holds one part of a message as a view type and a value, and can be written to and read back from
 * a Parcel so it can travel inside intents.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

/** One part of a message, shown in order: text, an image url or a link url. */
public class Content implements Parcelable {
    /**
     * getViewType returns one of these three constants.
     */
    public static final int TYPE_TEXT = 1, TYPE_IMAGE = 2, TYPE_LINK = 3;

    public int viewType;
    public String value;

    public Content(int viewType, String value) {
        this.viewType = viewType;
        this.value = value;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written before the string, and createFromParcel must read them in that same
        // order.
        dest.writeInt(viewType);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            // A null value written by writeString comes back as null.
            return new Content(in.readInt(), in.readString());
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}

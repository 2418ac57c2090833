package io.bluemoon.values;

import com.daltator.fandomMainLibrary.R;

/**
 * 스타 글의 SNS 종류. 스타 글의 userName 이 SNS 이름이다.
 */
public enum SnsType {
    TWITTER, INSTAGRAM, FACEBOOK, ETC;

    /** 모르는 이름이나 null 은 ETC. */
    public static SnsType fromString(String name) {
        for (SnsType t : values())
            if (t.name().equalsIgnoreCase(name))
                return t;
        return ETC;
    }

    public int getIcon_Gray() {
        return R.drawable.icon_sns_gray;
    }
}

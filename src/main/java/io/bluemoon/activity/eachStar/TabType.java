package io.bluemoon.activity.eachStar;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

/**
 * The main screen's tabs in page order. Without the home page every position is one lower.
 */
public enum TabType {
    HOME, TIMELINE, SCHEDULE, BOARD, DATA;

    /** The home tab is a setting of the build (R.bool.isHomeVisible). */
    public static boolean isHomeVisible(Context context) {
        return context.getResources().getBoolean(R.bool.isHomeVisible);
    }

    public int getTabTypePos(Context context) {
        return getTabTypePos(isHomeVisible(context));
    }

    /** -1 for HOME when the home page is not shown. */
    int getTabTypePos(boolean homeVisible) {
        return homeVisible ? ordinal() : ordinal() - 1;
    }

    public static TabType fromPos(Context context, int pos) {
        return fromPos(isHomeVisible(context), pos);
    }

    /** null for a position that has no tab. */
    static TabType fromPos(boolean homeVisible, int pos) {
        int ordinal = homeVisible ? pos : pos + 1;
        if (pos < 0 || ordinal >= values().length) return null;
        return values()[ordinal];
    }

    /** The first page: HOME, or TIMELINE without the home page. */
    public static TabType getDefault(Context context) {
        return fromPos(context, 0);
    }

    /** The floating post button belongs to TIMELINE and DATA (the VOICE filter). */
    public static boolean hasFloatingButtonPos(Context context, int pos) {
        TabType tabType = fromPos(context, pos);
        return tabType == TIMELINE || tabType == DATA && Fm_HomeData.selectTab == Fm_HomeData.DATA_FILTER.VOICE;
    }
}

package io.bluemoon.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * regTime ("yyyy-MM-dd HH:mm:ss", GMT) as a short time since then: "now" under a minute, then
     * "5m", "3h", "2d" up to a week, else the local date "yyyy-MM-dd". null when regTime does not parse.
     */
    public static String calculateRegTimeToNowAtGmt(String regTime, Context context) {
        if (regTime == null)
            return null;
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date;
        try {
            date = gmt.parse(regTime);
        } catch (ParseException e) {
            return null;
        }
        long sec = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
        if (sec < 60)
            return "now";
        if (sec < 3600)
            return sec / 60 + "m";
        if (sec < 86400)
            return sec / 3600 + "h";
        if (sec < 7 * 86400)
            return sec / 86400 + "d";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}

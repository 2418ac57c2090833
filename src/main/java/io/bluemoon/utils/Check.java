package io.bluemoon.utils;

import io.bluemoon.db.dao.DBHandler;

public class Check {

    /** 오늘 이미 key 의 갱신을 했는지. */
    public static boolean isUpdatedToday(String key) {
        return DBHandler.getInstance().isUpdatedToday(key);
    }
}

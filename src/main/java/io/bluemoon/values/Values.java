package io.bluemoon.values;

/**
 * 빌드 설정 값.
 */
public class Values {

    public enum StoreType {
        GOOGLE, _360, BAIDU, HUAWEI
    }

    public static StoreType STORE_TYPE = StoreType.GOOGLE;

    /** Google Analytics 로 이벤트를 보낼지. */
    public static boolean USE_GA = false;
}

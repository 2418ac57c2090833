/*
 * Each check compares the server's result word exactly, case included. A null result gives false
 * from every check.
 */
package io.bluemoon.helper;

/**
 * 서버 응답의 result 단어.
 */
public class RequestDataHelper {

    /**
     * For example, "Success" or null returns false.
     */
    public static boolean isSuccess(String result) {
        return "success".equals(result);
    }

    public static boolean isDuplicatedEmail(String result) {
        return "duplicatedEmail".equals(result);
    }

    public static boolean isDuplicatedNickName(String result) {
        return "duplicatedNickName".equals(result);
    }

    public static boolean isWithdraw(String result) {
        return "withdraw".equals(result);
    }
}

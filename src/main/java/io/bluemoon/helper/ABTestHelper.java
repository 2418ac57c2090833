package io.bluemoon.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.bluemoon.utils.SharedPreferencesUtil;

/**
 * 서버가 정해 준 A/B 테스트 그룹을 "AB_" + 이름 으로 저장한다.
 */
public class ABTestHelper {

    public static void parseServerSetting(JSONArray arr) throws JSONException {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            SharedPreferencesUtil.putString("AB_" + o.getString("name"), o.getString("group"));
        }
    }
}

package com.daltator.activity.login;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.L;
import io.bluemoon.utils.SharedPreferencesUtil;

/**
 * The signed-in user. userInfo is never null: logged out it is an empty user (userIndex 0).
 * The account of the last login is kept in the preferences so the next start logs in automatically.
 */
public class MainUserCtrl {
    private static final String KEY_TYPE = "loginType", KEY_EMAIL = "loginEmail", KEY_PASSWORD = "loginPassword",
            KEY_FB_TOKEN = "loginFbAccessToken", KEY_GOOGLE_ID = "loginGoogleId";
    private static final MainUserCtrl instance = new MainUserCtrl();

    public UserInfoDTO userInfo = new UserInfoDTO();

    public static MainUserCtrl getInstance() {
        return instance;
    }

    public void init(Context context) {
        userInfo = new UserInfoDTO();
    }

    /**
     * Logs in again with the account saved by loginSuccess (nothing happens without one). listener may be null.
     */
    public void startAutoLogin(Context context, final RequestDataListener listener) {
        String type = SharedPreferencesUtil.getString(KEY_TYPE, null);
        if (type == null)
            return;
        final UserInfoDTO account = new UserInfoDTO();
        account.loginType = UserInfoDTO.LoginType.valueOf(type);
        account.email = SharedPreferencesUtil.getString(KEY_EMAIL, null);
        account.password = SharedPreferencesUtil.getString(KEY_PASSWORD, null);
        account.fbAccessToken = SharedPreferencesUtil.getString(KEY_FB_TOKEN, null);
        account.googleId = SharedPreferencesUtil.getString(KEY_GOOGLE_ID, null);

        RequestData.get().request(InitUrlHelper.insertUserWith(account), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                if (RequestDataHelper.isSuccess(result)) {
                    try {
                        setAllUserData(rawJson, account);
                    } catch (JSONException e) {
                        L.p(e);
                    }
                }
                if (listener != null)
                    listener.OnDownloadComplete(result, rawJson);
            }

            @Override
            public void OnFail() {
                if (listener != null)
                    listener.OnFail();
            }
        });
    }

    /**
     * Called after setAllUserData. With save the account (never the nickname, which would make the
     * next request a sign-up) is stored for the automatic login.
     */
    public void loginSuccess(Activity activity, UserInfoDTO userInfoDTO, boolean save) {
        if (save) {
            SharedPreferencesUtil.putString(KEY_TYPE, userInfoDTO.loginType.name());
            SharedPreferencesUtil.putString(KEY_EMAIL, userInfoDTO.email);
            SharedPreferencesUtil.putString(KEY_PASSWORD, userInfoDTO.password);
            SharedPreferencesUtil.putString(KEY_FB_TOKEN, userInfoDTO.fbAccessToken);
            SharedPreferencesUtil.putString(KEY_GOOGLE_ID, userInfoDTO.googleId);
        }
    }

    /**
     * Fills the given user from the answer's "User" and makes it the signed-in user.
     */
    public void setAllUserData(String rawJson, UserInfoDTO userInfoDTO) throws JSONException {
        JSONObject user = new JSONObject(rawJson).getJSONObject("User");
        userInfoDTO.userIndex = user.getLong("userIndex");
        userInfoDTO.email = user.optString("email", userInfoDTO.email);
        userInfoDTO.name = user.optString("name");
        userInfoDTO.imgUrl = user.optString("imgUrl");
        userInfo = userInfoDTO;
    }

    public boolean isLogon() {
        return userInfo.userIndex != 0;
    }

    public boolean isMe(long userID) {
        return isLogon() && userInfo.userIndex == userID;
    }

    public boolean logonCheck(Activity activity) {
        return logonCheck(activity, true);
    }

    /**
     * Logged out with openLogin, the login screen opens (result under request code 30).
     */
    public boolean logonCheck(Activity activity, boolean openLogin) {
        if (isLogon())
            return true;
        if (openLogin)
            LoginActivity.startActivityForResult(activity);
        return false;
    }
}

/*
 * Gets a push registration id from PushTokenService once, keeps it in preferences, and sends it to
 * the server until the server accepts it. Two keys track this: one for the id obtained and one for
 * the id the server took.
 */
package io.bluemoon.gcm;

import android.content.Context;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.SharedPreferencesUtil;
import push.PushTokenService;

/**
 * Gets a push registration id once, keeps it, and sends it to the server until the server has
 * taken it.
 */
public class GCMRegisterHelper {
    private static final String KEY_REG_ID = "pushRegID";
    private static final String KEY_SENT_REG_ID = "pushRegIDSent";
    private static final GCMRegisterHelper instance = new GCMRegisterHelper();

    public static GCMRegisterHelper getInstance() {
        return instance;
    }

    public void registe(Context context) {
        String regID = SharedPreferencesUtil.getString(KEY_REG_ID, null);
        if (regID == null) {
            regID = PushTokenService.register(context);
            SharedPreferencesUtil.putString(KEY_REG_ID, regID);
        }
        // Each call resends while the two stored ids differ. For example, after a failed send the
        // sent key is still empty, so the next registe call tries again.
        if (!regID.equals(SharedPreferencesUtil.getString(KEY_SENT_REG_ID, null)))
            sendRegistrationIdToServer(regID);
    }

    private void sendRegistrationIdToServer(final String regID) {
        RequestData.get().request(InitUrlHelper.registerPush(regID), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // Only a success marks the id as sent.
                if (RequestDataHelper.isSuccess(result))
                    SharedPreferencesUtil.putString(KEY_SENT_REG_ID, regID);
            }
        });
    }
}

package io.bluemoon.helper;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;

/** Follows or unfollows a user on the server for the signed-in user. */
public class FollowHelper {

    public interface OnFollowRequestListener {
        /** The server took it; rawJson holds the new "followStatus". */
        public void onComplete(String result, String rawJson);

        public void onFail();
    }

    public static void requestFollow(long targetID, boolean follow, final OnFollowRequestListener listener) {
        RequestData.get().request(InitUrlHelper.setFollow(targetID, follow), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                if (RequestDataHelper.isSuccess(result))
                    listener.onComplete(result, rawJson);
                else
                    listener.onFail();
            }

            @Override
            public void OnFail() {
                listener.onFail();
            }
        });
    }
}

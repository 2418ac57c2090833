/*
 * Sends a reaction for one message through RequestData. A non-success result or a network failure
 * shows a toast and stops there. Otherwise the "status" field of the raw JSON chooses between
 * onDeleted and onAdded, and that call is posted to the given handler.
 */
package io.bluemoon.helper;

import android.app.Activity;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.utils.DialogUtil;

/**
 * Sends a reaction to a message. A like toggles on the server, which answers whether it was added
 * or deleted; a share is always added. The listener runs through the fragment's handler.
 */
public class InsertReaction {

    /**
     * On a successful request exactly one of these runs; on any failure neither runs.
     */
    public interface InsertReactionListener {
        void onDeleted();

        void onAdded();
    }

    public static void insertReaction(final Activity activity, final FandomHandler.SafeFragmentHandler handler, MessageDTO dto,
                                      ReactionDTO.ReactionType type, final InsertReactionListener listener) {
        // A like belongs to a user: logged out, the login screen opens instead.
        if (type == ReactionDTO.ReactionType.POST_LIKE && !MainUserCtrl.getInstance().logonCheck(activity, true))
            return;

        // The request URL carries the message id and the reaction type, and each call sends its
        // own request.
        RequestData.get().request(InitUrlHelper.insertReaction(dto.messageID, type), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                if (!RequestDataHelper.isSuccess(result)) {
                    DialogUtil.getInstance().showToast(activity, R.string.unKnownErr);
                    return;
                }
                String status;
                try {
                    // A missing "status" field, or JSON that does not parse, counts as "added".
                    // Only the exact word "deleted", as in {"status":"deleted"}, leads to
                    // onDeleted.
                    status = new JSONObject(rawJson).optString("status", "added");
                } catch (JSONException e) {
                    status = "added";
                }
                final boolean deleted = "deleted".equals(status);
                // The listener is not called here but posted to the fragment's handler, so it runs
                // when that handler delivers it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (deleted)
                            listener.onDeleted();
                        else
                            listener.onAdded();
                    }
                });
            }

            @Override
            public void OnFail() {
                DialogUtil.getInstance().showToast(activity, R.string.connectFail);
            }
        });
    }
}

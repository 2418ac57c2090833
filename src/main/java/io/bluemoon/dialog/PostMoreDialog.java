/*
 * Builds a post's more menu and carries out the chosen action on the server. showMyPost and
 * showPost pick the menu rows, and each server action goes through send. send runs the success
 * step, which updates the message and calls the listener, only after the server reports success
 * and while the host activity is not destroyed.
 */
package io.bluemoon.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;

/**
 * The "more" menu of a post. Own post: edit, delete, alarm off/on. Another's post: block the
 * author, alarm off/on. The server is told first; the listener hears of a change that succeeded.
 */
public class PostMoreDialog extends MoreDialogBase {

    public static AlertDialog showMyPost(Activity activity, final MessageDTO dto, final FandomBaseActivity host, final PostMoreDialogListener listener) {
        // The third row is whichever of alarmOn and alarmOff alarmItem picks, so the last branch
        // below handles either one.
        return showMenu(activity, new int[]{R.string.editPost, R.string.deletePost, alarmItem(dto)}, new MenuListener() {
            @Override
            public void onItem(int stringId) {
                if (stringId == R.string.editPost) {
                    listener.onEditButtonClicked();
                } else if (stringId == R.string.deletePost) {
                    send(host, InitUrlHelper.deleteMessage(dto.messageID), R.string.deletedPost, new Runnable() {
                        @Override
                        public void run() {
                            listener.onDelete();
                        }
                    });
                } else {
                    toggleAlarm(host, dto, listener);
                }
            }
        });
    }

    public static AlertDialog showPost(Activity activity, final MessageDTO dto, final FandomBaseActivity host, final PostMoreDialogListener listener) {
        return showMenu(activity, new int[]{R.string.blockUser, alarmItem(dto)}, new MenuListener() {
            @Override
            public void onItem(int stringId) {
                if (stringId == R.string.blockUser) {
                    send(host, InitUrlHelper.blockUser(dto.userID), R.string.blockedUser, new Runnable() {
                        @Override
                        public void run() {
                            listener.onBlockuserButtonClicked();
                        }
                    });
                } else {
                    toggleAlarm(host, dto, listener);
                }
            }
        });
    }

    /**
     * Offers the opposite of the current state: alarmStatus -1 (muted) shows alarmOn, and any
     * other value shows alarmOff.
     */
    private static int alarmItem(MessageDTO dto) {
        return dto.alarmStatus == -1 ? R.string.alarmOn : R.string.alarmOff;
    }

    private static void toggleAlarm(FandomBaseActivity host, final MessageDTO dto, final PostMoreDialogListener listener) {
        // Flips between the two states: -1 becomes 0 and any other value becomes -1, so a status
        // of 0 sends -1 to mute.
        final int status = dto.alarmStatus == -1 ? 0 : -1;
        send(host, InitUrlHelper.setAlarm(dto.messageID, status), 0, new Runnable() {
            @Override
            public void run() {
                // The message's alarmStatus changes only after the server accepts the change, so a
                // failed request leaves the menu label as it was.
                dto.alarmStatus = status;
                listener.onAlarmStatusChanged(status);
            }
        });
    }

    /**
     * A doneMessage of 0 means no success toast, as for the alarm toggle.
     */
    private static void send(final FandomBaseActivity host, String url, final int doneMessage, final Runnable onSuccess) {
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // A rejected request or a connection failure shows a toast even if the host is
                // gone. onSuccess is skipped in those cases and also when the host is destroyed.
                if (!RequestDataHelper.isSuccess(result)) {
                    DialogUtil.getInstance().showToast(appContext, R.string.unKnownErr);
                } else if (!host.isDestroyed()) {
                    if (doneMessage != 0)
                        DialogUtil.getInstance().showToast(appContext, doneMessage);
                    onSuccess.run();
                }
            }

            @Override
            public void OnFail() {
                DialogUtil.getInstance().showToast(appContext, R.string.connectFail);
            }
        });
    }
}

/*
 * Binds a follow-list row from a FollowDTO and wires its button to toggle the follow on the
 * server. show fills in the name and picture, draws the button from dto.followStatus, and hides
 * the button on the signed-in user's own row. A click requests the opposite of the current status,
 * and the reply overwrites dto.followStatus before the button is redrawn and the caller's listener
 * is told. The DTO is shared state: its status field is changed in place, so a later rebind shows
 * the new status.
 */
package io.bluemoon.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import org.json.JSONObject;

import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.helper.FollowHelper;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.L;

/** A follow list row: the user's picture and name, and a follow / unfollow button. */
public class VH_FollowUser extends RecyclerView.ViewHolder {

    private Activity activity;
    public ImageView ivUser;
    public TextView tvName;
    public TextView butFollow;

    public VH_FollowUser(Activity activity, View v) {
        super(v);
        this.activity = activity;
        ivUser = (ImageView) v.findViewById(R.id.ivUser);
        tvName = (TextView) v.findViewById(R.id.tvName);
        butFollow = (TextView) v.findViewById(R.id.butFollow);
    }

    /**
     * The button toggles the follow; the server's answer sets dto.followStatus, then listener
     * hears of it. There is no button on the signed-in user's own row.
     */
    public void show(final FollowDTO dto, final FollowHelper.OnFollowRequestListener listener) {
        tvName.setText(dto.name);
        GlideHelper.displayProfile_M(activity, dto.imgUrl, ivUser);
        showFollowStatus(dto);
        butFollow.setVisibility(MainUserCtrl.getInstance().isMe(dto.userID) ? View.GONE : View.VISIBLE);
        butFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is stopped here, and no follow request is sent.
                if (!MainUserCtrl.getInstance().logonCheck(activity, true))
                    return;
                // Any status other than FOLLOW asks to follow; FOLLOW asks to unfollow.
                boolean follow = dto.followStatus != FollowDTO.FOLLOW_STATUS.FOLLOW.value;
                FollowHelper.requestFollow(dto.userID, follow, new FollowHelper.OnFollowRequestListener() {
                    @Override
                    public void onComplete(String result, String rawJson) {
                        try {
                            // If the reply is not JSON or lacks followStatus, the old status stays
                            // and the row is redrawn unchanged, but listener.onComplete still
                            // runs.
                            dto.followStatus = new JSONObject(rawJson).getInt("followStatus");
                        } catch (Exception e) {
                            L.p(e);
                        }
                        showFollowStatus(dto);
                        listener.onComplete(result, rawJson);
                    }

                    @Override
                    public void onFail() {
                        listener.onFail();
                    }
                });
            }
        });
    }

    private void showFollowStatus(FollowDTO dto) {
        boolean following = dto.followStatus == FollowDTO.FOLLOW_STATUS.FOLLOW.value;
        butFollow.setText(following ? R.string.userpage_unfollow : R.string.userpage_follow);
        butFollow.setSelected(following);
    }
}

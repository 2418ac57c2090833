package io.bluemoon.activity.timelinebase;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.SnsType;

/**
 * Shows the parts of a message row that depend on the host: the mute icon and a star's name.
 */
public class ShowHelper {
    private final FandomBaseActivity activity;

    public ShowHelper(FandomBaseActivity activity) {
        this.activity = activity;
    }

    /** The mute icon shows when the post's alarm is off (status -1). */
    public void alarmOffViewCheck(ImageView ivAlarmMute, MessageDTO dto) {
        ivAlarmMute.setVisibility(dto.alarmStatus == -1 ? View.VISIBLE : View.GONE);
    }

    /** A star post is labelled with the star's name and the SNS it came from, e.g. "Star · twitter". */
    public void setStarName(TextView tv, String snsName, SnsType snsType) {
        tv.setText(StringUtil.removeParenthesisAfter(activity.getFandomName()) + " · " + snsName);
    }
}

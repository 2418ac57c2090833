package io.bluemoon.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.SharedPreferencesUtil;

/**
 * A one-time tutorial tooltip under an anchor view. Each title is shown once (a stored flag per
 * title); the tooltip goes into the view rootId, or into the activity's content when that is
 * missing, and a tap removes it.
 */
public class ToolTipHelper {

    private static ToolTipHelper instance;

    public static ToolTipHelper getInstance() {
        if (instance == null)
            instance = new ToolTipHelper();
        return instance;
    }

    public void show(Activity activity, int anchorViewId, int titleRes, int descRes, int rootId) {
        show(activity, activity.findViewById(anchorViewId), titleRes, descRes, rootId);
    }

    public void show(Activity activity, View anchor, int titleRes, int descRes, int rootId) {
        String key = "toolTip_" + activity.getResources().getResourceEntryName(titleRes);
        if (anchor == null || SharedPreferencesUtil.getBoolean(key, false))
            return;
        ViewGroup root = (ViewGroup) activity.findViewById(rootId);
        if (root == null)
            root = (ViewGroup) activity.findViewById(android.R.id.content);
        final ViewGroup parent = root;

        final View tip = LayoutInflater.from(activity).inflate(R.layout.view_tooltip, parent, false);
        ((TextView) tip.findViewById(R.id.tvToolTipTitle)).setText(titleRes);
        ((TextView) tip.findViewById(R.id.tvToolTipDesc)).setText(descRes);
        // Placed just under the anchor, in the parent's coordinates.
        int[] anchorPos = new int[2];
        int[] parentPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        parent.getLocationInWindow(parentPos);
        tip.setTranslationX(anchorPos[0] - parentPos[0]);
        tip.setTranslationY(anchorPos[1] - parentPos[1] + anchor.getHeight());
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(tip);
            }
        });
        parent.addView(tip);
        SharedPreferencesUtil.putBoolean(key, true);
    }
}

/*
 * Fetches the server's current notice for a kind and, when its noticeID differs from the one last
 * stored for that kind, stores the new id and adds a dialog fragment showing the notice's title,
 * text and optional image. show does the request and the bookkeeping. onCreateDialog builds the
 * view only from the fragment's arguments, so the dialog rebuilds from the same Bundle after a
 * restart.
 */
package io.bluemoon.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.L;
import io.bluemoon.utils.SharedPreferencesUtil;
import io.bluemoon.utils.StringUtil;

/**
 * The server's current notice of a kind (1 = notice, 2 = banner) as a dialog, shown at most once
 * per noticeID: the last shown id is kept per kind. Nothing shows when the server has none.
 */
public class Fm_Dlg_InterstitialNoti extends DialogFragment {

    public static void show(final FandomBaseActivity activity, final int kind) {
        RequestData.get().request(InitUrlHelper.getNotice(kind), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // Skips a failed request and an activity that is already finishing, so no fragment
                // is added to an activity on its way out.
                if (!RequestDataHelper.isSuccess(result) || activity.isFinishing())
                    return;
                try {
                    JSONObject notice = new JSONObject(rawJson).getJSONObject("Notice");
                    String key = "lastNoticeID_" + kind;
                    int noticeID = notice.getInt("noticeID");
                    // The stored id is kept per kind. For example, with key lastNoticeID_1 holding
                    // 41, notice 42 shows once and stores 42, and every later call that gets 42
                    // returns here. With nothing stored, the default 0 is compared.
                    if (SharedPreferencesUtil.getInt(key, 0) == noticeID)
                        return;
                    // Stored before the dialog is added, so the notice counts as shown even if the
                    // user never sees it.
                    SharedPreferencesUtil.putInt(key, noticeID);

                    Fm_Dlg_InterstitialNoti dlg = new Fm_Dlg_InterstitialNoti();
                    Bundle args = new Bundle();
                    args.putString("title", notice.optString("title"));
                    args.putString("text", notice.optString("text"));
                    args.putString("imgUrl", notice.optString("imgUrl"));
                    dlg.setArguments(args);
                    // commitAllowingStateLoss lets the add go through even when the response
                    // arrives after the activity has saved its state.
                    activity.getSupportFragmentManager().beginTransaction()
                            .add(dlg, "InterstitialNoti_" + kind).commitAllowingStateLoss();
                } catch (JSONException e) {
                    L.p(e);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dlg_interstitial_noti, null);
        ((TextView) v.findViewById(R.id.tvNoticeText)).setText(getArguments().getString("text"));
        String imgUrl = getArguments().getString("imgUrl");
        if (!StringUtil.isEmpty(imgUrl))
            GlideHelper.display(getActivity(), imgUrl, (ImageView) v.findViewById(R.id.ivNotice));

        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setView(v)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

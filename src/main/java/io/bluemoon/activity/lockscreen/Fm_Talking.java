/*
 * Builds the lock screen's main page. initViews finds the talk text view and wires the menu button
 * to a list dialog of five string ids. It then asks the server for the latest talk, and the reply
 * writes that talk into tvTalk; a reply of another shape is only logged, and the text stays as the
 * layout left it.
 */
package io.bluemoon.activity.lockscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.utils.L;

/**
 * Main fragment of the lock screen: the star's latest talk, and a button opening the list of
 * places to open the app at (reported to LockScreenActivity.onDlgLvItemClick).
 */
public class Fm_Talking extends FragmentWithAllowBackPressed {

    private TextView tvTalk;

    public Fm_Talking() {
        super(R.layout.fm_talking);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        tvTalk = (TextView) rootView.findViewById(R.id.tvTalk);
        rootView.findViewById(R.id.butLockMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fm_Dlg_Listview.show(getActivity(), R.string.timeline, R.string.image,
                        R.string.schedule, R.string.setting, R.string.app_name);
            }
        });
        // Runs after tvTalk is assigned, because the callback writes into that field.
        requestLatestTalk();
    }

    private void requestLatestTalk() {
        RequestData.get().request(InitUrlHelper.getLatestTalk(), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                try {
                    // Expects an object with a "Talk" object holding "text". A missing key throws
                    // JSONException, which is caught below, so the view is left unchanged.
                    tvTalk.setText(new JSONObject(rawJson).getJSONObject("Talk").getString("text"));
                } catch (JSONException e) {
                    L.p(e);
                }
            }
        });
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }
}

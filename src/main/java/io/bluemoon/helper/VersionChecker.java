/*
 * Asks the server for the latest versionCode. When the installed versionCode is lower, it shows a
 * dialog whose update button opens the store link saved under "myStoreLink". check is the only
 * entry point, and everything after it runs inside the request callback.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.L;

/**
 * Compares this app's versionCode with the server's latest; when older, offers the update, which
 * opens the stored store link ("myStoreLink", saved by SplashActivity).
 */
public class VersionChecker {

    public static void check(final Activity activity) {
        RequestData.get().request(InitUrlHelper.getAppVersion(), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                try {
                    // getInt throws when "versionCode" is missing or not a number. That
                    // JSONException is only logged, and no dialog appears.
                    int latest = new JSONObject(rawJson).getInt("versionCode");
                    // Example: installed 41 against server 42 shows the dialog, while 42 against
                    // 42 does not. The isFinishing check keeps the dialog off an activity that is
                    // already closing.
                    if (getVersionCode(activity) < latest && !activity.isFinishing())
                        showUpdateDialog(activity);
                } catch (JSONException e) {
                    L.p(e);
                }
            }
        });
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Integer.MAX_VALUE is never lower than the server's number, so the comparison in
            // check fails and no dialog appears.
            return Integer.MAX_VALUE; // unknown: offer nothing
        }
    }

    private static void showUpdateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.newVersionTitle)
                .setMessage(R.string.newVersionMessage)
                .setPositiveButton(R.string.updateNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String link = CommonUtil.getSharedPreferences(activity, "myStoreLink");
                        // With no stored link, the button only closes the dialog.
                        if (link != null)
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                })
                .setNegativeButton(R.string.updateLater, null)
                .show();
    }
}

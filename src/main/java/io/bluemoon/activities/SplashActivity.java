/*
 * Serves as the concrete launch screen: it turns on Crashlytics through Fabric and fills in the
 * start hooks that the base splash calls in a fixed order. Deeplinks are checked first, then
 * shared images or links, then the default start. Each path opens EachStarActivity, using argument
 * bundles that the base class builds from a type and numeric parameters. A store link is also
 * fetched in the background and cached in shared preferences, unless today's update has already
 * been recorded.
 */
package io.bluemoon.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.helper.EachFandomHelper;
import io.bluemoon.helper.LogHelper;
import io.bluemoon.utils.Check;
import io.bluemoon.utils.CommonUtil;
import io.fabric.sdk.android.Fabric;

/**
 * 프로그램의 시작을 알리는 Splash 화면입니다.
 */

public class SplashActivity extends SplashBaseActivity {

    /**
     * super.onCreate runs first, so the base layout, alarm cancel and permission request are set
     * up before crash reporting is initialized.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.login("AppOn");
        Fabric.with(this, new Crashlytics()); // crashlytics
    }

    /**
     * Returns true only when it has launched EachStarActivity for content shared in from outside.
     * The base class then finishes the splash. False lets the base go on to read StartActivity
     * extras.
     */
    @Override
    protected boolean onAddMessageStart (Bundle extras) {
        Uri imageUri = AddMessageActivity.getExternalImageItem(extras);
        String link = AddMessageActivity.getExternalLinkItem(extras);
        boolean isImage = imageUri != null;
        boolean isLink = link != null;
        if (isImage || isLink) {
            Intent intent = new Intent(this, EachStarActivity.class);
            // Shared content uses extraRun 5, while every deeplink bundle in this class uses 4.
            intent.putExtra("extraRun", 5);
            // When both an image and a link are present, only the image is forwarded.
            if (isImage) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            } else if (isLink) {
                intent.putExtra(Intent.EXTRA_TEXT, link);
            }
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void doNetworkJob() {
        getStoreLink();
    }

    /**
     * Reached when no deeplink, shared content or StartActivity extra picked a target. The
     * incoming extras are passed on unchanged.
     */
    @Override
    public void onDefaultStart(Intent intent) {
        FandomInfoBaseDTO fandomInfoBaseDTO = EachFandomHelper.getFandomInfoBaseDTO(this);
        EachStarActivity.startActivityWithTOP(this, fandomInfoBaseDTO, intent.getExtras());
    }

    /**
     * Tries the v4 host, then the share host, then the tempAction and data query parameters, in
     * that order. It returns true only after starting an activity. Any parse failure or unknown
     * type returns false, so the base class continues normally.
     */
    @Override
    public boolean onDeeplinkStart(Uri uri) {
        if (uri == null) return false;

        FandomInfoBaseDTO fandomInfoBaseDTO = EachFandomHelper.getFandomInfoBaseDTO(this);
        // Without stored fandom info, no deeplink is followed and the normal start path runs.
        if (fandomInfoBaseDTO == null) {
            return false;
        }

        String data = uri.toString();

        // v4 deeplink
        if (data.contains("http://v4.deeplink.example")) {
            // Example: a URL ending in /schedule/detail/123 splits on "/" into tokens. The loop
            // finds "schedule", sees "detail" next, and parses 123, which leads to
            // getDeeplinkData("schedule", 123, 0).
            String[] tmp = data.split("/");
            for (int i=0; i<tmp.length; i++) {
                String temp = tmp[i];

                if ("schedule".equals(temp)) {
                    if (i+1 < tmp.length) {
                        String action = tmp[i+1];
                        if ("detail".equals(action)) {
                            if (i+2 < tmp.length) {
                                long param;
                                try {
                                    // A non-numeric id after "detail" ends deeplink handling with
                                    // false.
                                    param = Long.parseLong(tmp[i+2]);
                                } catch (Exception e) {
                                    return false;
                                }

                                Bundle args = getDeeplinkData("schedule", param, 0);
                                if (args != null) {
                                    EachStarActivity.startActivity(this, fandomInfoBaseDTO, args);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        // message deeplink
        } else if (data.contains("https://sec.share.example")) {
            // The id is whatever follows the last slash. For example, a URL ending in /456789
            // gives 456789. getDeeplinkData returns null for ids of 1000 or less, so those fall
            // through to false.
            int fromIndex = data.lastIndexOf("/");
            long param;
            try {
                param = Long.parseLong(data.substring(fromIndex + 1));
            } catch (Exception e) {
                return false;
            }

            Bundle args = getDeeplinkData("message", param, 0);
            if (args != null) {
                EachStarActivity.startActivity(this, fandomInfoBaseDTO, args);
                return true;
            }

            return false;
        }

        // tempAction "1" opens the board and "2" opens the StartNAS screen. Any other value falls
        // through to the data parameter check.
        String tempAction = uri.getQueryParameter("tempAction");
        if (tempAction != null) {
            Bundle args = new Bundle();
            if (tempAction.equals("1")) {
                args.putBoolean("StartBoard", true);
                args.putBoolean("isTop", true);
                args.putInt("extraRun", 4);
                EachStarActivity.startActivity(this, fandomInfoBaseDTO, args);
                return true;
            } else if (tempAction.equals("2")) {
                args.putBoolean("StartNAS", true);
                args.putBoolean("isTop", true);
                args.putInt("extraRun", 4);
                EachStarActivity.startActivity(this, fandomInfoBaseDTO, args);
                return true;
            }
        }

        String strStarActivity = uri.getQueryParameter("data");
        if (strStarActivity == null) {
            return false;
        }

        // Example: data "x_talk_77_3" splits into type "talk", param 77 and param2 3. The first
        // part is ignored. Fewer than three parts throws an index error, which returns false.
        String[] tmp = strStarActivity.split("_");
        String type;
        long param;
        int param2 = 0;
        try {
            type = tmp[1];
            param = Long.parseLong(tmp[2]);
            if (tmp.length > 3) {
                try {
                    // A bad fourth part is ignored and param2 stays 0.
                    param2 = Integer.parseInt(tmp[3]);
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            return false;
        }
        Bundle args = getDeeplinkData(type, param, param2);
        if (args != null) {
            EachStarActivity.startActivity(this, fandomInfoBaseDTO, args);
            return true;
        }

        return false;
    }

    /**
     * Called from doNetworkJob on every splash start. The request is only sent when Check reports
     * no "updateStorelink" update today.
     */
    private void getStoreLink() {
        boolean isUpdateToday = Check.isUpdatedToday("updateStorelink");
        if (!isUpdateToday) {
            RequestData.get().request(InitUrlHelper.getStoreLink(), new RequestDataListener() {
                @Override
                public void OnDownloadComplete(String tag, String json) {
                    // Stores the callback's first argument rather than the json body, then records
                    // the update day so later launches that day skip the request.
                    CommonUtil.setSharedPreferences(SplashActivity.this.getApplicationContext(), "myStoreLink", tag);
                    DBHandler.getInstance().insertUpdateDay("updateStorelink");
                }
            });
        }
    }
}

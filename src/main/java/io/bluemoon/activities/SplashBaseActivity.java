/*
 * Implements the shared splash flow; subclasses supply the start hooks and doNetworkJob. onCreate
 * shows the splash images, cancels a pending notification alarm and requests storage permissions.
 * Only when permission is granted does onCreateImpl run: it handles login, locale, ads and server
 * settings, then checks the SD card. Navigation is then decided in order: the deeplink hook, the
 * add-message hook, the StartActivity extras, and finally a 300 ms delayed call to either start or
 * the default start. getDeeplinkData turns a type string and numbers into the argument bundle that
 * subclasses hand to EachStarActivity.
 */
package io.bluemoon.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.badoo.mobile.util.WeakHandler;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.igaworks.IgawCommon;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.ad.AdManager;
import io.bluemoon.application.FandomBaseApplication;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.FavoriteFandomDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.gcm.noti.NotificationBroadcastReceiver;
import io.bluemoon.helper.ABTestHelper;
import io.bluemoon.helper.LogHelper;
import io.bluemoon.helper.NativeAdHelper;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.IoUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.Values;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 프로그램의 시작을 알리는 Splash 화면입니다.
 */

public abstract class SplashBaseActivity extends AppCompatActivity {
    /**
     * The only assignment in the code, setting it to true, is in onCreateImpl, once permissions
     * are granted.
     */
    public static boolean isAppFromSplash = false; // 스플래쉬로 앱이 껴졌는지 판단.
    /**
     * Created randomly once per process. An intent whose startToken matches was therefore built
     * inside this same process. Only such intents may name an arbitrary class to launch through
     * StartActivity.
     */
    public static final String START_TOKEN = java.util.UUID.randomUUID().toString(); // StartActivity 를 앱이 보냈는지 판단.

    /**
     * Each boolean hook returns true when it has already started an activity; the base then
     * finishes the splash.
     */
    protected abstract void onDefaultStart(Intent newIntent);
    protected abstract boolean onDeeplinkStart(Uri uri);
    protected abstract boolean onAddMessageStart(Bundle extras);

    // Handlers
    WeakHandler handler = new WeakHandler();

    /**
     * Navigation never starts here directly. It waits for the permission result, and denial
     * finishes the splash without running onCreateImpl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setSplashImage(); // 이미지설정
        setClientAlarm();

        RxPermissions.getInstance(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            onCreateImpl();
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Builds a PendingIntent with the same receiver, action and request code 0 as the scheduled
     * one, so AlarmManager.cancel matches it and removes any pending alarm for that action.
     */
    private void setClientAlarm() {
        Intent activate = new Intent(getBaseContext(), NotificationBroadcastReceiver.class);
        activate.setAction("NOTI_GAME_FANQ_PLAY");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, activate, 0);
        AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Network jobs and database updates are started before the SD card check, so they run even if
     * the splash then finishes early.
     */
    private void onCreateImpl() {

        isAppFromSplash = true;
        // 자동 로그인
        MainUserCtrl.getInstance().startAutoLogin(SplashBaseActivity.this, null);

        NativeAdHelper.onSplash(this);

        LocaleUtil.setLanguageCode(true);
        LocaleUtil.setAppicationLanguage();

        doCommonNetworkJob();
        CommonUtil.reloadAdId(this);
        DBHandler.getInstance().updateNoteError();
        // Without usable external storage, the app closes here and no activity is started.
        if (!IoUtil.sdcardCheck(this)) {
            finish();
            return;
        }

        IoUtil.mkSDCardDir();
        LogHelper.retention();

        final Intent newIntent = new Intent();

        // A null URI is passed to the hook, and SplashActivity returns false for it.
        Uri data = getIntent().getData();
        // DeepLink로 액티비티 변경이 있었으면
        if (onDeeplinkStart(data)) {
            finish();
            return;
        }

        // The add-message hook is given first chance at the extras; only if it declines are the
        // extras converted by setExtras.
        if (getIntent().getExtras() != null) {
            if (onAddMessageStart(getIntent().getExtras())) {
                finish();
                return;
            }
            setExtras(newIntent, getIntent().getExtras());
            // setExtras may already have started EachStarActivity and finished, in which case no
            // delayed start should be scheduled.
            if (isFinishing()) return;
        }

        // The 300 ms delay keeps the splash visible briefly before navigating.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // If setExtras set neither a class nor an action, nothing chose a target, so the
                // subclass default start is used.
                if (newIntent.getComponent() == null && StringUtil.isEmpty(newIntent.getAction())) {
                    onDefaultStartWapper(newIntent);
                } else {
                    start(newIntent);
                }

            }
        }, 300);
    }

    /**
     * Converts the StartActivity extra into a target on intent. A Class value is honoured only
     * when the token matches. A string is interpreted by content, as described below. The
     * remaining extras are then copied onto intent.
     */
    private void setExtras(Intent intent, Bundle bundle) {
        // bundle(TOP으로 부터 받은) 에서 StartActivity 로 시작할 액티비티 값을 얻어. 해당 액티비티로 출발대 설정
        Object sa = bundle.get("StartActivity");
        boolean isFromApp = START_TOKEN.equals(bundle.getString("startToken"));
        if (sa != null) {
            try {
                // A Class value from an intent without a matching token is ignored, so the default
                // start runs.
                if (sa instanceof Class) {
                    if (isFromApp) intent.setClass(this, (Class<?>) sa);

                } else if (sa instanceof String) {
                    String strSa = (String) sa;

                    // String targets are matched in this order: the note flag, the combined
                    // EachStarActivity action, the girlsdayFandom action prefix, and finally any
                    // class name when the token matches.
                    if (strSa.contains("NoteActivity")) {
                        bundle.putBoolean("StartNote", true);
                    } else if (strSa.equals("fandom.intent.action.combine.EachStarActivity")) {
                        // Rebuilds minimal fandom info from artistID, name and isMan, opens the
                        // star screen directly and finishes the splash.
                        int artistID = bundle.getInt("artistID");
                        String name = bundle.getString("name");
                        boolean isMan = bundle.getBoolean("isMan");

                        FavoriteFandomDTO fandomInfoBaseDTO = new FavoriteFandomDTO();
                        fandomInfoBaseDTO.artistID = artistID;
                        fandomInfoBaseDTO.name = name;
                        fandomInfoBaseDTO.isMan = isMan;

                        EachStarActivity.startActivityWithTOP(this, fandomInfoBaseDTO, null);
                        finish();
                        return;
                    } else if (strSa.startsWith("fandom.intent.action.girlsdayFandom.")) {
                        // Action-prefixed targets are accepted without checking the token.
                        intent.setAction(strSa);
                    } else if (isFromApp) {
                        intent.setClassName(this, strSa);
                    }
                }
            } catch (Exception e) {
            }
        }

        // StartActivity is removed only when other extras exist. A bundle holding just that key
        // keeps it when copied onto the intent.
        if (bundle.size() > 1) {
            bundle.remove("StartActivity");
        }
        intent.putExtras(bundle);
    }

    /**
     * Store-specific artwork is sized only for the 360, Baidu and Huawei store types; other builds
     * leave ivStore untouched.
     */
    private void setSplashImage() {
        try {
            ImageView ivGradation = (ImageView) findViewById(R.id.ivGradation);
            ivGradation.setImageResource(R.drawable.splash_gradation);

            ImageView ivMainIcon = (ImageView) findViewById(R.id.ivMainIcon);
            ivMainIcon.setImageResource(R.drawable.splash_logo);

            ImageView ivStore = (ImageView) findViewById(R.id.ivStore);

            if (Values.STORE_TYPE == Values.StoreType._360) {
                ivStore.getLayoutParams().width = (int) DimUtil.getPxByDp(this, 200);
                ivStore.getLayoutParams().height = (int) DimUtil.getPxByDp(this, 125);
                ivStore.setImageResource(R.drawable.store_bi);
            } else if (Values.STORE_TYPE == Values.StoreType.BAIDU) {
                ivStore.getLayoutParams().width = (int) DimUtil.getPxByDp(this, 250);
                ivStore.getLayoutParams().height = (int) DimUtil.getPxByDp(this, 60);
                ivStore.setImageResource(R.drawable.store_bi);
            } else if (Values.STORE_TYPE == Values.StoreType.HUAWEI) {
                ivStore.getLayoutParams().width = (int) DimUtil.getPxByDp(this, 250);
                ivStore.getLayoutParams().height = (int) DimUtil.getPxByDp(this, 42);
                ivStore.setImageResource(R.drawable.store_bi);
            }
        } catch (OutOfMemoryError e) {
            // On running out of memory, the image cache is cleared instead of crashing, unless the
            // activity is already destroyed.
            if (!ActivityUtil.isDestroyed(this)) {
                GlideHelper.clearMemory(this);
            }
        }

    }

    /**
     * newIntent로 Activity를 시작하고 Splash를 종료합니다.
     * IS_RESULT_MODE 값에 따라서 flag를 조정합니다.
     */
    public void start(final Intent newIntent) {
        // In result mode, FORWARD_RESULT hands this activity's result target to the new activity
        // and the splash reports RESULT_OK. Otherwise the target is marked isTop and launched with
        // CLEAR_TOP | SINGLE_TOP.
        try {
            // 결과 모드가 아니면 Top 포함 기존 Activity를 정리하고 시작합니다.
            boolean isResultMode = newIntent.getBooleanExtra("IS_RESULT_MODE", false);
            if (isResultMode) {
                newIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                setResult(RESULT_OK);
            } else {
                // setFlags replaces any flags the intent already carried.
                newIntent.putExtra("isTop", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            startActivity(newIntent);

            // 완료 후 해당 Activity를 Finish 시킵니다.
            finish();

        } catch (Exception e) {
            // If the launch throws, for example because no activity matches the class or action,
            // the default start is used instead.
            L.p(e);
            onDefaultStartWapper(newIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startSession here is paired with endSession in onPause, which runs before super.onPause.
        IgawCommon.startSession(this);
    }

    @Override
    protected void onPause() {
        IgawCommon.endSession();
        super.onPause();
    }
    /**
     * Every default start ends the splash as well.
     */
    private void onDefaultStartWapper(Intent newIntent) {
        onDefaultStart(newIntent);
        finish();
    }

    /**
     * Builds deeplink arguments without attaching fandom info.
     */
    protected Bundle getDeeplinkData(String type, long param, int param2) {
        return getDeeplinkData(null, type, param, param2);
    }

    /**
     * Returns null for unsupported types and for message ids of 1000 or less; callers treat null
     * as "not handled". For example, ("message", 5000, 0) yields a bundle whose parentMessage has
     * messageID 5000, while ("message", 999, 0) yields null.
     */
    protected Bundle getDeeplinkData(FandomInfoBaseDTO fandomInfoBaseDTO, String type ,long param, int param2) {
        Bundle args = new Bundle();
        if (fandomInfoBaseDTO != null) args.putParcelable("fandomInfo", fandomInfoBaseDTO);

        if (type.equals("message") || type.equals("boardimage")) {
            if (param > 1000) {
                MessageDTO messageDTO = new MessageDTO();
                messageDTO.messageID = param;

                args.putBoolean("isTop", true);
                args.putBoolean("refreshHeader", true);
                args.putParcelable("parentMessage", messageDTO);
                args.putInt("extraRun", 4);
            } else {
                return null;
            }
        } else if (type.equals("schedule")) {
            args.putBoolean("isTop", true);
            args.putBoolean("StartSchedule", true);
            args.putLong("pageID", param);
            args.putInt("extraRun", 4);
        } else if (type.equals("image")) {
            args.putBoolean("isTop", true);
            args.putBoolean("StartImage", true);
            // The image index is narrowed from long to int.
            args.putInt("imageIndex", (int) param);
            args.putInt("tagPresetID", param2);
            args.putInt("extraRun", 4);
        } else if (type.equals("talk")) {
            args.putBoolean("isTop", true);
            args.putBoolean("StartTalk", true);
            args.putLong("talkID", param);
            args.putInt("extraRun", 4);
        } else if (type.equals("toJustLaunch")) {
            // toJustLaunch deliberately yields no bundle, so the splash falls back to its normal
            // start.
            return null;
        } else {
            return null;
        }

        return args;
    }

    /**
     * SplashActivity 에서 실행 될 서버 통신 로직을 작성합니다.
     */
    private void doCommonNetworkJob() {
        // The shared server settings request is sent before the subclass's own network job.
        getDependServerValues();
        doNetworkJob();
    }

    private void getDependServerValues() {
        String url = InitUrlHelper.getDependServerValues();
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String constantsKey, String json) {
                try {
                    // The response must hold an adPreferences object and an AB_TEST array. If
                    // adPreferences is missing, the exception is thrown before the A/B settings
                    // are read, so neither is applied.
                    JSONObject total = new JSONObject(json);
                    AdManager.getInstance().parsingJson_AdPreferences(SplashBaseActivity.this, total.getJSONObject("adPreferences"));
                    ABTestHelper.parseServerSetting(total.getJSONArray("AB_TEST"));
                } catch (JSONException e) {
                    L.p("getDependServerValues 에러 " + e);
                }
            }
        });
    }

    public abstract void doNetworkJob();

    /**
     * The splash class comes from the application, which must be a FandomBaseApplication or the
     * cast fails.
     */
    public static void startActivity(FandomBaseActivity fandomBaseActivity, Bundle args) {
        CommonUtil.startActivity(fandomBaseActivity, ((FandomBaseApplication) fandomBaseActivity.getApplicationContext()).getSplashActivityClass(), args);
    }

    /**
     * Restarts the task with the application's splash activity as its root.
     */
    public static void makeRestartActivityTask(Context activityContext) {
        ActivityUtil.makeRestartActivityTask(activityContext, getSplashBaseIntent(activityContext), null);
    }

    /**
     * Targets whichever splash subclass the FandomBaseApplication reports.
     */
    public static Intent getSplashBaseIntent(Context context) {
        return new Intent(context, ((FandomBaseApplication) context.getApplicationContext()).getSplashActivityClass());
    }
}

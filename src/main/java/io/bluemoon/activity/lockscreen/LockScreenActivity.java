/*
 * An activity that shows over the keyguard, hosts the Fm_Talking fragment and keeps its lifecycle
 * in two static flags, isLive and doFinish. On listed device models a quick double tap on the
 * content view locks the device through the device admin API, or asks the user to grant admin
 * rights first. Picking an item in the list dialog builds a start bundle, opens SplashBaseActivity
 * with it and finishes this activity.
 */
package io.bluemoon.activity.lockscreen;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.daltator.fandomMainLibrary.R;
import com.igaworks.IgawCommon;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.activity.eachStar.Fm_HomeData;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.utils.CommonUtil;

public class LockScreenActivity extends FandomBaseActivity implements Fm_Dlg_Listview.DlgOnItemClickListener {

    /**
     * Static, so every instance shares it: set true at the end of onCreate and cleared by both
     * finish() and onDestroy().
     */
    public static boolean isLive = false;
    /**
     * Cleared by onStart, onRestart and onResume, and set true only in finish(); FinishTimer
     * finishes the activity only while it is still true.
     */
    public static boolean doFinish = true;

    /**
     * Runs 2000 ms with a 2000 ms interval, so only onFinish does any work; onResume cancels it.
     */
    private FinishTimer finishTimer = new FinishTimer(2000, 2000);
    /**
     * Time of the last ACTION_DOWN, used to tell a short tap from a press.
     */
    private long downTime = 0;

    public LockScreenActivity() {
        super(R.layout.activity_lockscreen, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_DISMISS_KEYGUARD also lets the keyguard be dismissed when it is not secure.
        getWindow().addFlags(// display over the keyguard
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        super.onCreate(savedInstanceState);
        replaceMainFragment(Fm_Talking.class, false);
        checkKnockKnock();
        isLive = true;
    }

    /**
     * Enabled only when Build.MODEL contains one of the arrKnockKnockModel strings, so a model
     * such as "LG-F320K" matches "LG-F320".
     */
    private void checkKnockKnock() {
        boolean isEnableKnockKnock = false;
        for (String model : arrKnockKnockModel) {
            if (Build.MODEL.contains(model)) {
                isEnableKnockKnock = true;
                break;
            }
        }
        if (isEnableKnockKnock) {
            getWindow().findViewById(android.R.id.content).setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    downTime = System.currentTimeMillis();
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    // A tap counts only if it lasts under 300 ms and checkKnock
                                    // sees a tap window still open. For example, a tap at t=0
                                    // opens the window and returns false, and a second tap at
                                    // t=200 ms returns true.
                                    if (System.currentTimeMillis() - downTime < 300
                                            && checkKnock()) {
                                        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                                        ComponentName mAdminName = new ComponentName(
                                                LockScreenActivity.this,
                                                FandomDeviceAdminReceiver.class);

                                        // With admin rights active the screen locks at once;
                                        // otherwise the system admin-approval screen opens with
                                        // the explanation string.
                                        if (mDPM.isAdminActive(mAdminName)) {
                                            mDPM.lockNow();
                                        } else {
                                            Intent intent = new Intent(
                                                    DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                            intent.putExtra(
                                                    DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                                                    mAdminName);
                                            intent.putExtra(
                                                    DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                                                    getString(R.string.knockKnockNeedApprove));
                                            startActivityForResult(intent, 1);
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            // Returning true for every action keeps this view receiving the
                            // gesture, so ACTION_UP arrives after the ACTION_DOWN that set
                            // downTime.
                            return true;
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the activity stops any pending timed finish.
        finishTimer.cancel();
        doFinish = false;
        IgawCommon.startSession(this);
    }

    @Override
    protected void onPause() {
        IgawCommon.endSession();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        doFinish = false;
    }

    @Override
    public void onStart() {
        // An OutOfMemoryError thrown during super.onStart closes the activity instead of crashing
        // it.
        try {
            super.onStart();
            doFinish = false;
        } catch (OutOfMemoryError error) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Flags are updated before super.finish() so FinishTimer sees the activity as gone.
        doFinish = true;
        isLive = false;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isLive = false;
        super.onDestroy();
    }

    @Override
    public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition,
            long id, DialogFragment dialogFragment) {
        // The item id is cast to int and compared with string resource ids. Timeline and app_name
        // both open the timeline tab, image also sets Fm_HomeData.selectTab to PHOTO, and setting
        // puts extraRun 8. Any other id sends an empty bundle.
        Bundle bundle = new Bundle();
        int intID = (int) id;
        if (intID == R.string.timeline || intID == R.string.app_name) {
            bundle.putInt("startTabTypeOrdinal",
                    TabType.TIMELINE.getTabTypePos(getActivity()));

        } else if (intID == R.string.image) {
            bundle.putInt("startTabTypeOrdinal",
                    TabType.DATA.getTabTypePos(getActivity()));
            Fm_HomeData.selectTab = Fm_HomeData.DATA_FILTER.PHOTO;
        } else if (intID == R.string.schedule) {
            bundle.putInt("startTabTypeOrdinal",
                    TabType.SCHEDULE.getTabTypePos(getActivity()));

        } else if (intID == R.string.setting) {
            bundle.putInt("extraRun", 8);
        }
        SplashBaseActivity.startActivity(this, bundle);
        finish();
    }

    /** check knock knock and count **/
    private static boolean isKnock = false; // In 300ms
    /**
     * Creating an instance sets the static isKnock true, and onFinish clears it after the given
     * time, so the flag is shared by all instances.
     */
    static class CntTimer extends CountDownTimer {
        public CntTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            isKnock = true;
        }

        @Override
        public void onFinish() {
            isKnock = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Returns the state from before this call and opens a new 300 ms window only when none is
     * open, so a tap inside a window does not extend it.
     */
    private boolean checkKnock() {
        boolean isNowKnock = isKnock;
        if (isKnock == false) {
            new CntTimer(300, 300).start();
        }
        return isNowKnock;
    }

    class FinishTimer extends CountDownTimer {

        public FinishTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Finishes only if the activity is live, the screen is on and no lifecycle callback has
         * cleared doFinish.
         */
        @Override
        public void onFinish() {
            boolean isScreenOn = CommonUtil.isScreenOn(LockScreenActivity.this);
            if (isLive && isScreenOn && doFinish) {
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Matched with contains, so each entry acts as a model-name prefix or fragment.
     */
    public static final String[] arrKnockKnockModel = new String[]{"LG-F320", "LG-F400", "LG-F500"};

    /**
     * Named by the ComponentName used to check and request admin rights; its callbacks do nothing
     * except onDisableRequested, which returns a fixed warning text.
     */
    public static class FandomDeviceAdminReceiver extends DeviceAdminReceiver {

        @Override
        public void onEnabled(Context context, Intent intent) {
        }

        @Override
        public void onDisabled(Context context, Intent intent) {
        }

        @Override
        public CharSequence onDisableRequested(Context context, Intent intent) {
            return "This is an optional message to warn the user about disabling.";
        }

        @Override
        public void onPasswordChanged(Context context, Intent intent) {
        }

        @Override
        public void onPasswordFailed(Context context, Intent intent) {
        }

        @Override
        public void onPasswordSucceeded(Context context, Intent intent) {
        }
    }
}

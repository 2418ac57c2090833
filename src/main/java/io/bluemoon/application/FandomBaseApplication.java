/*
 * Application base that, on creation, listens for newly installed packages, runs a one-time
 * initialisation of shared helpers and singletons, and passes memory-pressure callbacks to Glide.
 * Activities built on FandomBaseActivity record themselves as the current activity through the
 * getter/setter pair. Subclasses name the splash activity to use when an activity is launched
 * without passing through it.
 */
package io.bluemoon.application;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.daltator.activity.login.MainUserCtrl;
import com.bumptech.glide.Glide;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.activity.lockscreen.factory.LockThemeHelper;
import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.dialog.DialogBase;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.IMNativeAdHelper;
import io.bluemoon.helper.LogHelper;
import io.bluemoon.socket.LogClient;
import io.bluemoon.utils.DeviceID;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.SharedPreferencesUtil;

public abstract class FandomBaseApplication extends MultiDexApplication {


    /**
     * Receiver registered in onCreate and unregistered in onTerminate.
     */
    private AppPackageListener mPackageReceiver = new AppPackageListener();
    private FandomBaseActivity currentFandomActivity;
    public boolean isInit = false;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter( Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: data URI, so the filter must declare that
        // scheme or it would match nothing.
        filter.addDataScheme("package");
        registerReceiver(mPackageReceiver, filter);
        try {
            // Loads AsyncTask's class on the main thread during application start; a missing class
            // is ignored.
            Class.forName("android.os.AsyncTask");
        } catch(ClassNotFoundException e) {
        }
        init();
    }

    public void init() {
        // The guard makes repeated calls to this public method do nothing after the first run.
        if(!isInit){
            initFandomClass();
            GAHelper.init(this);
            IMNativeAdHelper.init(this);
            LogHelper.init(getApplicationContext());

            isInit = true;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide drops cached memory according to the trim level, while onLowMemory below clears it
        // entirely.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    private void initFandomClass() {
        SharedPreferencesUtil.init(this);
        DeviceID.init(this);
        DimUtil.init(this);
        MoreDialogBase.init(this);
        DialogBase.init(this);
        DialogUtil.init(this);
        InitUrlHelper.init(this);
        ParseHelper.init(this);
        RequestArrayData.get().init(this);
        RequestData.get().init(this);
        DBHandler.getInstance().init(this);
        MainUserCtrl.getInstance().init(this);
        LogClient.getInstance().init(this);
        LockThemeHelper.getInstance().init(this);

        LocaleUtil.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogClient.getInstance().terminate();
        FandomHandler.FandomHandlerManager.getInstance().gcStop();
        unregisterReceiver(mPackageReceiver);
    }

    public FandomBaseActivity getCurrentFandomActivity() {
        return currentFandomActivity;
    }

    public void setCurrentFandomActivity(FandomBaseActivity currentFandomActivity) {
        // Set by FandomBaseActivity.onResume and cleared to null only by the activity that is
        // still registered.
        this.currentFandomActivity = currentFandomActivity;
    }

    /**
     * Splash activity that FandomBaseActivity restarts into when the app was not entered through
     * the splash screen.
     */
    public abstract <T extends SplashBaseActivity> Class<T> getSplashActivityClass();
}

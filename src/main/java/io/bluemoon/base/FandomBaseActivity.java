/*
 * Base activity that inflates a given layout, restores or reads launch arguments into a fandom
 * info object, sets up the toolbar, and redirects to the splash activity whenever the app was not
 * started from it. Once past the splash, top activities register push messaging and check the
 * version, notice and banner dialogs are shown, and a banner ad view is bound that the add, show
 * and gone methods move and toggle. It keeps one cached fragment per class and tracks the first
 * and current main fragment. Back handling is driven from those two fragments and, on top
 * activities, ends in an exit check and an interstitial ad.
 */
package io.bluemoon.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;
import com.daltator.fandomMainLibrary.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.igaworks.IgawCommon;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.ad.AdManager;
import io.bluemoon.application.FandomBaseApplication;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.dialog.Fm_Dlg_InterstitialBanner;
import io.bluemoon.dialog.Fm_Dlg_InterstitialNoti;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.gcm.GCMRegisterHelper;
import io.bluemoon.helper.FinishHelper;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.NativeAdHelper;
import io.bluemoon.helper.VersionChecker;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.FragmentUtil;
import io.bluemoon.utils.L;

import java.util.HashMap;

public class FandomBaseActivity extends AppCompatActivity implements InterstitialAdListener {
    public ViewGroup adViewGroup;
    public boolean isReloadRecentVisited;
    protected Bundle args;

    /**
     * Fragment cache keyed by class. getFragment reuses an entry unless a new instance is
     * requested, and that new instance then replaces the entry.
     */
    HashMap<Class<?>, FragmentBase> mpFragmentByClass = new HashMap<>();
    /**
     * Main fragment last passed to setCurrMainStepFragment; it can veto back presses through
     * allowBackPressed.
     */
    private FragmentWithAllowBackPressed currMainStepFragment = null;
    /**
     * First main fragment ever set. On a top activity, back only exits while the current main
     * fragment is still this one.
     */
    private FragmentWithAllowBackPressed firstMainFragment = null;
    /**
     * Bitmask of visible bar items, replaced as a whole by setBarItemVisible.
     */
    private int mBarItemVisible = 0;
    private View vAd = null;

    /**
     * Value of the extraRun launch extra, or -1 when it is absent. It is reset to -1 on every
     * pause, so hasExtraRun is true only until then.
     */
    protected int extraRun = -1;
    protected int gnbViewID = 0;
    private boolean _isDestroyed = false;
    protected FandomInfoBaseDTO fandomInfoBaseDTO;
    protected Toolbar toolbar;
    public int timeLineBannerMode = 0;
    protected boolean isTop = false;
    protected FandomBaseApplication fandomApp;

    private int contentLayoutResID;
    /**
     * Container view ID that replaceMainFragment puts main fragments into; it is 0 with the
     * one-argument constructor.
     */
    protected int flMain;

    public FandomBaseActivity(int contentLayoutResID){
        this.contentLayoutResID=contentLayoutResID;

        this.flMain = 0;
    }
    public FandomBaseActivity(int contentLayoutResID, int flMain){
        this.contentLayoutResID=contentLayoutResID;

        this.flMain = flMain;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _isDestroyed = false;
        // The layout must be set before initToolbar looks up the toolbar view by ID.
        setContentView(contentLayoutResID);

        checkHasThrowArguments(savedInstanceState);
        // This cast fails unless the application class extends FandomBaseApplication.
        fandomApp = (FandomBaseApplication) getApplicationContext();
        initToolbar();

        // When the app was not entered through the splash, the task is restarted at the app's
        // splash activity. The new intent carries this class name, the original extras and MIME
        // type, and the start token. This instance then finishes, so none of the setup below runs.
        if (!SplashBaseActivity.isAppFromSplash) {
            Intent newIntent = new Intent(this, fandomApp.getSplashActivityClass());
            Bundle args = new Bundle();
            args.putString("StartActivity", getClass().getName());
            Intent oldIntent = getIntent();
            if (oldIntent != null) {
                if (oldIntent.getExtras() != null)
                    args.putAll(oldIntent.getExtras());

                newIntent.setType(oldIntent.getType());
            }
            args.putString("startToken", SplashBaseActivity.START_TOKEN);
            ActivityUtil.makeRestartActivityTask(this, newIntent, args);
            finish();

        } else {
            // Push registration and version checks run only for activities flagged as top, and
            // registration also requires usable Play services.
            if (isTop) {
                if (checkPlayServices())
                    GCMRegisterHelper.getInstance().registe(getApplicationContext());
                VersionChecker.check(this);
            }
            if (this.isTop || this instanceof EachStarActivity) {
                Fm_Dlg_InterstitialNoti.show(this, 1);
                Fm_Dlg_InterstitialBanner.show(this);
            }
            initTimeLineBannerMode();
            // The banner view is bound only in mode 0; EachStarActivity may read another mode from
            // AdManager.
            if (timeLineBannerMode == 0)
                this.vAd = AdManager.getInstance().bindAd(this);
        }

    }


    /**
     * Returns true only when Play services report SUCCESS. A recoverable error shows the
     * resolution dialog with request code 9000, and an unsupported device finishes this activity;
     * both cases return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                L.p(" 구글 서비스 등록 실패 : This device is not supported.");
                finish();
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Layouts without a toolbar view are left alone. Otherwise the toolbar becomes the action bar,
     * with a back arrow as its home indicator.
     */
    public void initToolbar(){
        this.toolbar = (Toolbar)findViewById( R.id.toolbar );
        if( this.toolbar!=null ){

            setSupportActionBar( this.toolbar );
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ab_back);

        }
    }


    public void goneAds() {
        if (!CommonUtil.hasNull(vAd))
            vAd.setVisibility(View.GONE);
    }

    public void showAds() {
        if (!CommonUtil.hasNull(vAd))
            vAd.setVisibility(View.VISIBLE);
    }

    /**
     * When both an ad and a container (new or previous) exist, an ad already attached elsewhere is
     * detached and replaced by a freshly bound one before being added, so no view gets two
     * parents. If either is missing, an ad is bound only when none exists yet.
     */
    public void addAdsActivity(ViewGroup view, boolean isAdMixerFlag) {
        if (view != null)
            adViewGroup = view;

        if (!CommonUtil.hasNull(vAd, adViewGroup)) {
            if (vAd.getParent() != null) {
                ((ViewGroup) vAd.getParent()).removeView(vAd);
                vAd = AdManager.getInstance().bindAd(this, isAdMixerFlag);
            }

            adViewGroup.addView(vAd);

        } else {
            if (vAd == null)
                vAd = AdManager.getInstance().bindAd(this, isAdMixerFlag);
        }
    }

    public void addAdsActivity(ViewGroup view) {
        addAdsActivity(view, false);
    }

    public void addAds(ViewGroup view) {
        addAdsActivity(view);
    }

    public View getAds() {
        return !CommonUtil.hasNull(vAd) ? vAd : null;
    }

    /**
     * Mode stays 0, which binds the banner in onCreate, unless this is an EachStarActivity allowed
     * native ads. In that case the stored timeLineBannerMode preference, defaulting to 0, decides.
     */
    private void initTimeLineBannerMode() {
        timeLineBannerMode = 0;
        if (this instanceof EachStarActivity)
            if (NativeAdHelper.isAbleNativeAd(this)) {
                timeLineBannerMode = AdManager.getInstance().getSp(this, "timeLineBannerMode", 0);
            }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The second argument is false only for EachStarActivity.
        GAHelper.activityOnStart(this, !(this instanceof EachStarActivity));
    }

    @Override
    protected void onStop() {
        GAHelper.activityOnStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this as the app's current activity; onPause and onDestroy undo it only if it
        // is still this one.
        fandomApp.setCurrentFandomActivity(this);
        AdManager.getInstance().onResume(this);
        IgawCommon.startSession(this);

    }


    @Override
    protected void onPause() {
        AdManager.getInstance().onPause(this);
        extraRun = -1;
        IgawCommon.endSession();
        clearActivityReferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This flag backs the isDestroyed override and is set before the ad manager is told of the
        // destruction.
        _isDestroyed = true;
        clearActivityReferences();
        AdManager.getInstance().onDestroy(this);

        super.onDestroy();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is also passed to FileUploader.
        FileUploader.get().onActivityResult(this,requestCode,resultCode, data);

    }

    protected boolean hasExtraRun() {
        return (extraRun >= 0);
    }


    /**
     * Saved state wins, and the launch intent's extras are used only when nothing non-empty was
     * saved. A non-empty result goes through setThrowArgument; otherwise args stays null or empty.
     */
    private void checkHasThrowArguments(Bundle savedInstanceState) {
        args = null;
        if (savedInstanceState != null) {
            args = savedInstanceState.getBundle("ARGUMENTS");
        }

        if (args == null || args.size() == 0) {
            if (getIntent().getExtras() != null) {
                args = getIntent().getExtras();
            }
        }

        if (args != null && args.size() > 0) {

            setThrowArgument(args);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving args lets checkHasThrowArguments restore them after recreation. extraRun has
        // already been removed, so a recreated activity does not run it again.
        if (args != null && args.size() > 0) {
            outState.putBundle("ARGUMENTS", args);
        }
    }


    public void setThrowArgument(Bundle args) {
        // extraRun is read first and then dropped from the bundle, so saved state cannot repeat
        // it.
        this.extraRun = args.getInt("extraRun", -1);
        parseFandomInfoBaseDTO(args);
        args.remove("extraRun");
    }

    /**
     * Missing details are filled field by field when no parcelled DTO is present. An artistID of 0
     * takes 193913 from getArtistID and also forces isMan to false, discarding any isMan extra,
     * and a missing fandomName takes the starName string. For example, extras {fandomName: X} give
     * (193913, X, false).
     */
    private void parseFandomInfoBaseDTO(Bundle args) {
        this.fandomInfoBaseDTO = args.getParcelable(FandomInfoBaseDTO.CLASS_NAME);
        if (this.fandomInfoBaseDTO == null) {
            int artistID = args.getInt("artistID", 0);
            String name = args.getString("fandomName");
            boolean isMan = args.getBoolean("isMan", true);
            if (artistID == 0) {
                artistID = getArtistID();
                isMan = isMan();
            }
            if (name == null) {
                name = getFandomName();
            }

            this.fandomInfoBaseDTO = new FandomInfoBaseDTO(artistID, name, isMan);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;

        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // A current main fragment that refuses the back press consumes it entirely.
        if (checkAllowBackPressed())
            return;

        int backStackEntryCount = getBackStackEntryCount();
        if (backStackEntryCount > 0) {

            try {
                getSupportFragmentManager().popBackStack();
                // Popping the only entry leaves the back stack empty, so a top activity restores
                // the list icon.
                if (backStackEntryCount == 1 && this.isTop)
                    setHomeAsUpIndicator_List();

            } catch (IllegalStateException e) {
                L.p("onBackPressed error : " + e);
            }
        } else {
            if (this.isTop) {
                // A top activity exits only from its first main fragment. FinishHelper may stop
                // the press first, then an interstitial is tried, and the default back runs only
                // when no interstitial is shown.
                if (firstMainFragment == currMainStepFragment) {

                    if (FinishHelper.onBackPressed(this) == false) return;
                    try {
                        if (AdManager.getInstance().showInterstitialAdView(this) == false) {
                            super.onBackPressed();
                        }
                    } catch (Exception e) {
                        finish();
                    }
                }
            } else {
                try {
                    super.onBackPressed();
                } catch (IllegalStateException e) {
                    L.p("onBackPressed error : " + e);
                }
            }
        }
    }


    private boolean checkAllowBackPressed() {
        return currMainStepFragment != null && currMainStepFragment.allowBackPressed() == false;
    }

    @Override
    public void setTitle(int titleId) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }


    public <T extends FragmentWithAllowBackPressed> T replaceMainFragment(Class<T> c, boolean isAddBack) {
        return replaceMainFragment(c, null, isAddBack);
    }

    public <T extends FragmentWithAllowBackPressed> T replaceMainFragment(Class<T> c, Bundle args, boolean isAddBack) {
        return replaceMainFragment(c, args, isAddBack, false);
    }

    /**
     * A cached fragment equal to the current one is not replaced, and the current fragment is
     * returned instead. Otherwise the home icon becomes the list icon when no main fragment has
     * been set yet on a top activity, or the back arrow in any other case. The fragment is then
     * recorded and swapped into flMain.
     */
    public <T extends FragmentWithAllowBackPressed> T replaceMainFragment(Class<T> c, Bundle args, boolean isAddBack, boolean makeNewInstance) {
        FragmentWithAllowBackPressed fm = (FragmentWithAllowBackPressed) getFragment(c, args, makeNewInstance);
        if (makeNewInstance || isSameFragment(fm) == false) {
            if (firstMainFragment == null && this.isTop)
                setHomeAsUpIndicator_List();

            else
                setHomeAsUpIndicator_Back();

            setCurrMainStepFragment(fm);
            FragmentUtil.replaceFragment(this, flMain, fm, isAddBack);

        } else {
            L.p("같은 Fragment이므로 replace 하지 않는다. : " + fm);
            fm = currMainStepFragment;
        }

        return (T) fm;
    }

    public void setHomeAsUpIndicator_List() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_ab_list);

    }

    public void setHomeAsUpIndicator_Back() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ab_back);

    }

    public void setHomeAsUpIndicator_X() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_ab_x);

    }

    /**
     * Fixed defaults used when launch extras lack fandom details.
     */
    public final int getArtistID() {
        return 193913;
    }

    public final String getFandomName() {
        return getString(R.string.starName);
    }

    public final boolean isMan() {
        return false;
    }

    /**
     * Lazily builds the default DTO if onCreate has not set one yet.
     */
    public final FandomInfoBaseDTO getFandomInfoBaseDTO() {
        if (fandomInfoBaseDTO == null)
            fandomInfoBaseDTO = new FandomInfoBaseDTO(getArtistID(), getFandomName(), isMan());

        return fandomInfoBaseDTO;
    }

    @Override
    public boolean isDestroyed() {
        return _isDestroyed;
    }

    public <T extends FragmentBase> boolean isSameFragment(Class<T> c) {
        FragmentBase fm = getFragment(c);
        return isSameFragment(fm);
    }

    public boolean isSameFragment(FragmentBase fm) {
        // False while no main fragment has been set.
        return (currMainStepFragment != null && currMainStepFragment.equals(fm));
    }

    public <T extends FragmentBase> FragmentBase getFragment(Class<T> c) {
        return getFragment(c, null);
    }

    public <T extends FragmentBase> FragmentBase getFragment(Class<T> c, Bundle args) {
        return getFragment(c, args, false);
    }

    public <T extends FragmentBase> FragmentBase getFragment(Class<T> c, Bundle args, boolean makeNewInstance) {
        // makeNewInstance skips the cache, and the new instance then overwrites the cached entry
        // for that class.
        FragmentBase fm = (makeNewInstance) ? null : mpFragmentByClass.get(c);
        if (fm == null) {

            try {
                // Needs a public no-argument constructor in the fragment class; reflective
                // failures are only logged.
                mpFragmentByClass.put(c, fm = c.newInstance());

            } catch (InstantiationException e) {
                L.p(e.toString());
            } catch (IllegalAccessException e) {
                L.p(e.toString());
            }
        }

        // Arguments are applied only when a bundle is given and differs from the fragment's
        // current arguments.
        if (args != null && !args.equals(fm.getArguments()))
            fm.setMemberArguments(args);

        return fm;
    }

    /**
     * 컬럼 보임체크
     */
    public boolean isBarItemVisibleCheck(int barItemVisible) {
        // Every requested bit must be set: with mask 0b0110, checking 0b0010 is true and checking
        // 0b0011 is false.
        return ((mBarItemVisible & barItemVisible) == barItemVisible);
    }

    /**
     * 컬럼 보이게하기
     */
    public void setBarItemVisible(int barItemVisible) {
        // Replaces the whole mask, and rebuilds the options menu only when the mask changes.
        if (mBarItemVisible != barItemVisible) {
            mBarItemVisible = barItemVisible;

            supportInvalidateOptionsMenu();
        }
    }

    public boolean hasBackStackFragment() {
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    public int getBackStackEntryCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    private void clearActivityReferences() {
        FandomBaseActivity activity = fandomApp.getCurrentFandomActivity();
        // Each activity clears only its own registration. An activity that has already resumed
        // over this one is therefore not unset by this one's later pause or destroy.
        if (activity != null && activity.equals(this))
            fandomApp.setCurrentFandomActivity(null);
    }


    public void setCurrMainStepFragment(FragmentWithAllowBackPressed currMainStepFragment_) {
        // Marks the fragment as a main one. firstMainFragment is recorded only once and is not
        // changed afterwards.
        currMainStepFragment_.setMainFragment(true);
        if (firstMainFragment == null)
            firstMainFragment = currMainStepFragment_;

        this.currMainStepFragment = currMainStepFragment_;

    }

    public FragmentWithAllowBackPressed getCurrMainStepFragment() {
        return currMainStepFragment;
    }


    // Handler Instance
    public FandomHandler.SafeActivityHandler getHandler() {
        return FandomHandler.with(this);
    }


    public FandomBaseActivity getActivity() {
        return this;
    }

    public boolean addIsShown() {
        return CommonUtil.hasNull(vAd) == false && vAd.getVisibility() == View.VISIBLE;
    }

    public void onInterstitialAdReceived(String s, InterstitialAd interstitialAd) {
        interstitialAd.showInterstitial();
    }

    public void onInterstitialAdFailedToReceive(int i, String s, InterstitialAd interstitialAd) {
        // These callbacks call AppCompatActivity's back handling directly, skipping this class's
        // override and its interstitial path. If that throws, finish is the fallback.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    public void onInterstitialAdShown(String s, InterstitialAd interstitialAd) {

    }

    public void onLeftClicked(String s, InterstitialAd interstitialAd) {

    }

    /**
     * A right click also completes the back press, while a left click does nothing.
     */
    public void onRightClicked(String s, InterstitialAd interstitialAd) {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }
}

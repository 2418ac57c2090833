package io.bluemoon.ad;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.View;

import com.admixer.InterstitialAd;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.utils.DimUtil;

import org.json.JSONObject;

/**
 * The app's ads: the banner (a plain placeholder view, as no ad network is served here), the
 * interstitial on leaving (com.admixer) and the server's ad settings.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public View bindAd(FandomBaseActivity activity) {
        return bindAd(activity, false);
    }

    /** A placeholder banner, 50 dp high, whichever network isAdMixerFlag names. */
    public View bindAd(FandomBaseActivity activity, boolean isAdMixerFlag) {
        TextView banner = new TextView(activity);
        banner.setText("AD");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DimUtil.getPxByDp(activity, 50)));
        return banner;
    }

    /** Reads an ad setting from the default preferences (SharedPreferencesUtil's). */
    public int getSp(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    /** Stores the server's ad settings: timeLineBannerMode 1 turns the native ad row on. */
    public void parsingJson_AdPreferences(Context context, JSONObject adPreferences) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("timeLineBannerMode", adPreferences.optInt("timeLineBannerMode", 0)).apply();
    }

    // The placeholder banner has nothing to resume, pause or release.
    public void onResume(FandomBaseActivity activity) {
    }

    public void onPause(FandomBaseActivity activity) {
    }

    public void onDestroy(FandomBaseActivity activity) {
    }

    /**
     * Asks for an interstitial for the activity, which is its listener: it shows a received ad and
     * finishes leaving in the callbacks (closed, right button or no fill). Always true: the
     * answer comes through the listener.
     */
    public boolean showInterstitialAdView(FandomBaseActivity activity) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setInterstitialAdListener(activity);
        interstitialAd.startInterstitial();
        return true;
    }
}

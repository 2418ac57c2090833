// Stand-in for the AdMixer SDK (vendor jar, not served): the interstitial listener FandomBaseActivity implements.
package com.admixer;

public interface InterstitialAdListener {
    void onInterstitialAdReceived(String adapterName, InterstitialAd interstitialAd);

    void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd interstitialAd);

    void onInterstitialAdClosed(InterstitialAd interstitialAd);

    void onInterstitialAdShown(String adapterName, InterstitialAd interstitialAd);

    void onLeftClicked(String adapterName, InterstitialAd interstitialAd);

    void onRightClicked(String adapterName, InterstitialAd interstitialAd);
}

// Stand-in for the AdMixer SDK (vendor jar, not served): an interstitial request answers "no fill" through the listener.
package com.admixer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    public static boolean fill = false;

    private final Activity activity;
    private InterstitialAdListener listener;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * No request is made: fill alone picks the received or failed callback, whereas the AdMixer
     * SDK fetches an ad over the network.
     */
    public void startInterstitial() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) listener.onInterstitialAdReceived("stand-in", InterstitialAd.this);
                else listener.onInterstitialAdFailedToReceive(-1, "no fill", InterstitialAd.this);
            }
        });
    }

    public void showInterstitial() {
        TextView placeholder = new TextView(activity);
        placeholder.setText("AD");
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onInterstitialAdClosed(InterstitialAd.this);
            }
        });
        dialog.show();
        listener.onInterstitialAdShown("stand-in", this);
    }
}

// Stand-in for the native-ad SDK's ad object (the type behind IMNativeAdHelper.IMNativeAdDTO.imNative), not served.
package com.inmobi.ads;

import android.content.Context;

public class InMobiNative {
    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, String error);
    }

    private final NativeAdListener listener;

    public InMobiNative(Context context, NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once with NO_FILL, unlike InMobi, which requests an ad and answers later.
     */
    public void load() {
        listener.onAdLoadFailed(this, "NO_FILL");
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdDescription() {
        return "";
    }

    public String getAdIconUrl() {
        return null;
    }

    public void detachFromView() {
    }
}

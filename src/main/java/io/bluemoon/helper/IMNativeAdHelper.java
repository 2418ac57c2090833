/*
 * Loads native ads and binds them into a RecyclerView row. loadAd reports each ad wrapped in
 * IMNativeAdDTO, getAdViewHolder inflates the row, and VH_IMAd.show fills in the title,
 * description and icon. init must run before loadAd, because every ad is built on the stored
 * application context; the context passed to loadAd is not used.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.inmobi.ads.InMobiNative;

import io.bluemoon.utils.GlideHelper;

/**
 * Native ads shown as a row of the message detail (timeLineBannerMode 1).
 */
public class IMNativeAdHelper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static class IMNativeAdDTO {
        public InMobiNative imNative;

        IMNativeAdDTO(InMobiNative imNative) {
            this.imNative = imNative;
        }
    }

    public interface IMAdLoadListener {
        void onLoaded(IMNativeAdDTO dto);

        void onFailed();
    }

    /**
     * Each call creates and loads a new ad. The listener hears onLoaded with the ad, or onFailed
     * with the error text dropped.
     */
    public static void loadAd(Context context, final IMAdLoadListener listener) {
        new InMobiNative(appContext, new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative ad) {
                listener.onLoaded(new IMNativeAdDTO(ad));
            }

            @Override
            public void onAdLoadFailed(InMobiNative ad, String error) {
                listener.onFailed();
            }
        }).load();
    }

    /**
     * The layout must contain ivAdIcon, tvAdTitle and tvAdDesc, which the holder looks up once in
     * its constructor.
     */
    public static VH_IMAd getAdViewHolder(Context context, int layoutRes, ViewGroup parent) {
        return new VH_IMAd(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    public static class VH_IMAd extends RecyclerView.ViewHolder {
        public ImageView ivAdIcon;
        TextView tvAdTitle, tvAdDesc;

        VH_IMAd(View v) {
            super(v);
            ivAdIcon = (ImageView) v.findViewById(R.id.ivAdIcon);
            tvAdTitle = (TextView) v.findViewById(R.id.tvAdTitle);
            tvAdDesc = (TextView) v.findViewById(R.id.tvAdDesc);
        }

        /**
         * The click listener goes on the whole row, so the caller decides what a tap does. The
         * icon loads through GlideHelper, which skips it once the activity is destroyed.
         */
        public void show(Activity activity, IMNativeAdDTO dto, View.OnClickListener onClick) {
            tvAdTitle.setText(dto.imNative.getAdTitle());
            tvAdDesc.setText(dto.imNative.getAdDescription());
            GlideHelper.display(activity, dto.imNative.getAdIconUrl(), ivAdIcon);
            itemView.setOnClickListener(onClick);
        }
    }
}

/*
 * Loads images into views with Glide. It guards against a null context or view and against
 * destroyed activities.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideHelper {

    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /** 프로필 이미지. */
    public static void displayProfile_M(Context context, String url, ImageView iv) {
        display(context, url, iv);
    }

    /** context 나 view 가 없거나 activity 가 이미 사라졌으면 아무것도 하지 않는다. */
    public static void display(Context context, String url, ImageView iv) {
        if (context == null || iv == null)
            return;
        // Glide refuses to start a load for a destroyed activity, so this check returns first.
        // Before API 17 the check is always false, and the load goes ahead.
        if (context instanceof Activity && ActivityUtil.isDestroyed((Activity) context))
            return;
        Glide.with(context).load(url).into(iv);
    }
}

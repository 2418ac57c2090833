package io.bluemoon.dialog;

import io.bluemoon.base.FandomBaseActivity;

/** The server's current banner: the notice of kind 2, shown like Fm_Dlg_InterstitialNoti. */
public class Fm_Dlg_InterstitialBanner {

    public static void show(FandomBaseActivity activity) {
        Fm_Dlg_InterstitialNoti.show(activity, 2);
    }
}

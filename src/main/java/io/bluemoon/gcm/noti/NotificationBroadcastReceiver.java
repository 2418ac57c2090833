package io.bluemoon.gcm.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.bluemoon.utils.L;

/**
 * Receiver of the client alarm "NOTI_GAME_FANQ_PLAY" (SplashBaseActivity cancels that alarm on
 * each start; nothing in this code sets it).
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        L.p("NotificationBroadcastReceiver : " + intent.getAction());
    }
}

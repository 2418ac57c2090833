/*
 * Logs the package name each time an app is installed.
 */
package io.bluemoon.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.bluemoon.helper.LogHelper;

/** Registered by FandomBaseApplication for ACTION_PACKAGE_ADDED: logs the installed package. */
class AppPackageListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // For an intent data of "package:com.example.app", getSchemeSpecificPart gives
        // "com.example.app". An intent without data is ignored.
        if (intent.getData() != null)
            LogHelper.packageAdded(intent.getData().getSchemeSpecificPart());
    }
}

// Stand-in for com.tbruyelle.rxpermissions:rxpermissions 0.x (RxPermissions), not served in a version with getInstance(Context).
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;

public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * Only checks current grants; the real library asks the user for any permission not yet
     * granted.
     */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String p : permissions)
            granted &= ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
        return Observable.just(granted);
    }
}

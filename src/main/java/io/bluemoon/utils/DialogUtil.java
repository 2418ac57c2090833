/*
 * One shared instance shows short toasts and keeps at most one progress dialog in progressDialog.
 */
package io.bluemoon.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 토스트와 진행 다이얼로그.
 */
public class DialogUtil {
    private static final DialogUtil instance = new DialogUtil();
    private static Context appContext;
    private ProgressDialog progressDialog;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static DialogUtil getInstance() {
        return instance;
    }

    public void showToast(Context context, int stringRes) {
        // With a null context, the application context stored by init is used, so init must have
        // run first.
        showToast(context, (context != null ? context : appContext).getString(stringRes));
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context != null ? context : appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(Context context, int stringRes) {
        // Any dialog already showing is closed first, so the field never loses track of an open
        // dialog.
        dismissProgressDialog();
        // The dialog is indeterminate and cannot be cancelled by the user; only
        // dismissProgressDialog closes it.
        progressDialog = ProgressDialog.show(context, null, context.getString(stringRes), true, false);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }
}

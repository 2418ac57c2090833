package io.bluemoon.activity.timelinebase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Base of the "more" menus of a post: a plain list dialog. init keeps the application context for
 * the messages shown after the menu's activity may be gone.
 */
public class MoreDialogBase {
    protected static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Shows the items (string ids) as a list; the listener gets the chosen string id. */
    protected static AlertDialog showMenu(Activity activity, final int[] items, final MenuListener listener) {
        CharSequence[] labels = new CharSequence[items.length];
        for (int i = 0; i < items.length; i++)
            labels[i] = activity.getString(items[i]);
        return new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onItem(items[which]);
            }
        }).show();
    }

    protected interface MenuListener {
        void onItem(int stringId);
    }
}

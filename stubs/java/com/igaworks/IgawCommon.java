// Stand-in for com.igaworks.IgawCommon (IGAWorks analytics SDK, not served here): session start/end are only logged.
package com.igaworks;

import android.app.Activity;
import android.util.Log;

public class IgawCommon {

    public static void startSession(Activity activity) {
        Log.d("IgawCommon", "startSession " + activity.getClass().getSimpleName());
    }

    public static void endSession() {
        Log.d("IgawCommon", "endSession");
    }
}

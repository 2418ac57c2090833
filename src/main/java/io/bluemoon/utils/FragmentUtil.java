/*
 * Swaps the fragment in one container.
 */
package io.bluemoon.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(containerId, fragment);
        if (addToBackStack)
            ft.addToBackStack(null);
        // commitAllowingStateLoss does not throw when the activity's state is already saved. In
        // that case, this change can be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }
}

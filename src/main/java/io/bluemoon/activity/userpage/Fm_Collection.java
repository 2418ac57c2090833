package io.bluemoon.activity.userpage;

import android.os.Bundle;

/**
 * The user's scrapped messages (type 2). Edit mode holds the pager; selecting any tab turns it off.
 */
public class Fm_Collection extends Fm_PostList {

    @Override
    protected void setThrowArguments(Bundle args) {
        super.setThrowArguments(args);
        type = 2;
    }

    public void setModificationMode(boolean modificationMode) {
        if (getParentFragment() instanceof Fm_UserPageMain)
            ((Fm_UserPageMain) getParentFragment()).rvMain.setPagingEnabled(!modificationMode);
    }
}

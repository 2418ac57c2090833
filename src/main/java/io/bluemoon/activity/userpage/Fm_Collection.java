package io.bluemoon.activity.userpage;

import android.os.Bundle;

/**
 * The user's scrapped messages (type 2). A long press turns edit mode on, which marks the rows
 * for selection and holds the pager; selecting any tab turns it off again.
 */
public class Fm_Collection extends Fm_PostList {

    private boolean isModificationMode = false;

    @Override
    protected void setThrowArguments(Bundle args) {
        super.setThrowArguments(args);
        type = 2;
    }

    public void setModificationMode(boolean modificationMode) {
        isModificationMode = modificationMode;
        if (getParentFragment() instanceof Fm_UserPageMain)
            ((Fm_UserPageMain) getParentFragment()).rvMain.setPagingEnabled(!modificationMode);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isModificationMode() {
        return isModificationMode;
    }

    @Override
    protected void onLongClickRow() {
        setModificationMode(true);
    }
}

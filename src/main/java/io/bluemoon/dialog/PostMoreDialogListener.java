package io.bluemoon.dialog;

/**
 * What the post menu reports back; each screen overrides the actions its menu offers.
 */
public abstract class PostMoreDialogListener {
    public void onDelete() {
    }

    public void onEditButtonClicked() {
    }

    public void onBlockuserButtonClicked() {
    }

    /** -1: the post's alarm is off (muted), 0: on. */
    public abstract void onAlarmStatusChanged(int status);
}

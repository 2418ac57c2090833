package io.bluemoon.activity.timelinebase;

/**
 * The message detail opened by TimeLineBaseActivity.showMessageDetail (getFragment needs a no-arg
 * class). Its comments are board comments (target 0).
 */
public class Fm_MessageDetail extends Fm_MessageDetailBase {
    public static final int TARGET_BOARD = 0;

    public Fm_MessageDetail() {
        super(TARGET_BOARD);
    }
}

/*
 * Makes a view visible when an animation starts and again when it ends, so an animation that
 * brings it in leaves it on screen.
 */
package io.bluemoon.externalsource;

import android.view.View;
import android.view.animation.Animation;

/**
 * 애니메이션이 시작되면 view 를 보이게 하고, 끝나도 보이게 둔다.
 */
public class AnimationListener_Appear implements Animation.AnimationListener {
    private final View view;

    public AnimationListener_Appear(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Repeats change nothing, because the view is already visible from the start.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

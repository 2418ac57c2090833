package io.bluemoon.application;

import io.bluemoon.activities.SplashActivity;

/** The manifest's application class: names the splash the base relaunches through. */
public class FandomApplication extends FandomBaseApplication {

    @Override
    @SuppressWarnings("unchecked")
    public Class<SplashActivity> getSplashActivityClass() {
        return SplashActivity.class;
    }
}

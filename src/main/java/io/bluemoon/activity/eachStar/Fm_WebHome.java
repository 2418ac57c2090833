package io.bluemoon.activity.eachStar;

import io.bluemoon.common.network.InitUrlHelper;

/** The home tab: the server's home page. */
public class Fm_WebHome extends Fm_WebBase {
    @Override
    protected String getUrl() {
        return InitUrlHelper.getHomePage();
    }
}

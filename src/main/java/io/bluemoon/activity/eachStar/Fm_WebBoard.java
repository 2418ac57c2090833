package io.bluemoon.activity.eachStar;

import io.bluemoon.common.network.InitUrlHelper;

/** The board tab: the server's board page. */
public class Fm_WebBoard extends Fm_WebBase {
    @Override
    protected String getUrl() {
        return InitUrlHelper.getBoardPage();
    }
}

/*
 * Hosts a user's page. The arguments give the user DTO and the starting tab, and onCreate shows
 * Fm_UserPageMain with both before asking the server for the user's details. The reply updates the
 * DTO's fields in place and pushes the counts to the tabs through resetCount. The first draw
 * therefore uses whatever the caller put in the DTO, and the server's numbers replace it later.
 */
package io.bluemoon.activity.userpage;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONObject;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.UserPageInfoDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.L;

/**
 * A user's page: Fm_UserPageMain with its five tabs. Started with a UserPageInfoDTO under
 * UserPageInfoDTO.NAME and optionally the start tab under "userPageTab".
 */
public class UserPageActivity extends FandomBaseActivity {

    public AppBarLayout appBarLayout;
    public UserPageInfoDTO userPageInfoDTO;
    /**
     * Stays 0 unless the caller passes userPageTab.
     */
    private int userPageTab = 0;

    public UserPageActivity() {
        super(R.layout.activity_user_page, R.id.flUserPageMain);
    }

    @Override
    public void setThrowArgument(Bundle args) {
        super.setThrowArgument(args);
        // A missing parcel leaves this null, and onCreate's setTitle and loadCount would then fail
        // on it.
        userPageInfoDTO = args.getParcelable(UserPageInfoDTO.NAME);
        userPageTab = args.getInt("userPageTab", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaunched through the splash: this instance is already finishing.
        if (isFinishing())
            return;
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        setTitle(userPageInfoDTO.name);

        Bundle args = new Bundle();
        args.putParcelable(UserPageInfoDTO.NAME, userPageInfoDTO);
        // Both launch values are passed on, so the main fragment can open on the requested tab.
        args.putInt("userPageTab", userPageTab);
        replaceMainFragment(Fm_UserPageMain.class, args, false);
        loadCount();
    }

    /**
     * The counts come from the server. The fields are copied into the same DTO, which the tabs
     * share.
     */
    private void loadCount() {
        RequestData.get().request(InitUrlHelper.getUserPage(userPageInfoDTO.userIndex), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // A failed reply, or an activity already destroyed, leaves the page as first
                // drawn.
                if (!RequestDataHelper.isSuccess(result) || isDestroyed())
                    return;
                try {
                    JSONObject user = new JSONObject(rawJson).getJSONObject("User");
                    // name and imgUrl keep their launch values when the reply lacks them. The five
                    // counts use getInt, so a single missing count throws and skips setTitle and
                    // resetCount, while the fields set before it stay changed.
                    userPageInfoDTO.name = user.optString("name", userPageInfoDTO.name);
                    userPageInfoDTO.imgUrl = user.optString("imgUrl", userPageInfoDTO.imgUrl);
                    userPageInfoDTO.postCount = user.getInt("postCount");
                    userPageInfoDTO.interestPostCount = user.getInt("interestPostCount");
                    userPageInfoDTO.collectionCount = user.getInt("collectionCount");
                    userPageInfoDTO.followerCount = user.getInt("followerCount");
                    userPageInfoDTO.followingCount = user.getInt("followingCount");
                    setTitle(userPageInfoDTO.name);
                    resetCount();
                } catch (Exception e) {
                    L.p(e);
                }
            }
        });
    }

    /** Shows userPageInfoDTO's counts on the tabs. */
    public void resetCount() {
        ((Fm_UserPageMain) getFragment(Fm_UserPageMain.class)).updateTabCount(userPageInfoDTO);
    }
}

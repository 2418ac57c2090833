/*
 * Shows one user's follower or following list in a paged recycler, chosen by the follow argument
 * (0 follower, 1 following). initViews builds a request bundle and adapter for only the chosen
 * list. getSetFollowList fetches pages through that bundle, clearing the adapter on a first page
 * and appending later ones. When a follow action completes in a row, clearAnother finds the
 * sibling tab's fragment through Fm_UserPageMain and updates its rows. When MainUserCtrl reports
 * the shown user as the current user, it also adjusts the activity's following count.
 */
package io.bluemoon.activity.userpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataRetryListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

public class Fm_FollowList extends FragmentWithAllowBackPressed implements View.OnClickListener{

    /**
     * 1 selects the following list and 0 the follower list. initViews treats any value other than
     * 1 as follower, but onActivityCreated, resetData and allowBackPressed act only on 0 or 1.
     */
    int follow;
    /**
     * setThrowArguments sets this to -1 when the argument is missing, and getSetFollowList then
     * does nothing.
     */
    long userID = 0;
    EditText etSearch;
    /**
     * Set by initRequestBundle; other Fm_FollowList instances read it in clearAnother to reach
     * this list's adapter.
     */
    public RecyclerView lv;
    RequestBundle<FollowDTO> requestBundleFollowing;
    RequestBundle<FollowDTO> requestBundleFollower;
    private final int DISPLAY_COUNT_FOR_FOLLOWLIST = 100;
    Handler handler  = new Handler();
    /**
     * Bundle key set true once a page returns fewer rows than displayCount, and set back to false
     * by clear.
     */
    private final String IS_USE_LOCAL_DB_FOR_SEARCH  = "isUseLocalDbForSearch";

    public Fm_FollowList() {
        super(R.layout.fm_followlist);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the base class flags a reset, both bundles are cleared and the active list is
        // requested again.
        if(isReset) {
            clear(requestBundleFollowing);
            clear(requestBundleFollower);
            resetData();
            isReset = false;
        }

        //처음 열었을때만 가져온다.
        if(follow == 1) {
            // A fetch runs only when the list holds nothing, so coming back to this fragment keeps
            // rows already loaded.
            if(requestBundleFollowing != null) {
                if(requestBundleFollowing.getCount() == 0){
                    clear(requestBundleFollowing);
                    getSetFollowList(requestBundleFollowing);
                }
                requestBundleFollowing.listView.setVisibility(View.VISIBLE);

            }
        }
        else if(follow == 0) {
            if(requestBundleFollower != null) {
                if(requestBundleFollower.getCount() == 0){
                    clear(requestBundleFollower);
                    getSetFollowList(requestBundleFollower);
                }
                requestBundleFollower.listView.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Resets the active bundle, requests its list again and shows the list; any follow value other
     * than 0 or 1 does nothing. Fm_UserPageMain calls this when the follower or following tab is
     * reselected.
     */
    public void resetData(){
        if(follow == 1) {
            clear(requestBundleFollowing);
            requestBundleFollowing.reset(true, false);
            getSetFollowList(requestBundleFollowing);
            requestBundleFollowing.listView.setVisibility(View.VISIBLE);
        }
        else if(follow == 0) {
            clear(requestBundleFollower);
            requestBundleFollower.reset(true, false);
            getSetFollowList(requestBundleFollower);
            requestBundleFollower.listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        super.setThrowArguments(args);
        // The -1 defaults mark missing arguments; the userID check in getSetFollowList depends on
        // them.
        userID = args.getLong("userID", -1);
        follow = args.getInt("follow", -1);
    }

    /**
     * A first page replaces the adapter's contents; each later page is added after them.
     * lastTargetID comes from the parse result, which must be an Integer for the cast.
     */
    public void getSetFollowList(final RequestBundle<FollowDTO> requestBundle){
        if(userID != -1){
            // Captured before the request because the success callback later overwrites
            // lastTargetID.
            final boolean isFirstPage = requestBundle.lastTargetID == 0;
            // The same URL helper serves both lists; the bundle passed in carries the "type" entry
            // that initRequestBundle put there.
            String url = InitUrlHelper.getFollowerList(userID, requestBundle);
            RequestArrayData.get().request(url, requestBundle, new RequestArrayDataRetryListener<FollowDTO>(){
                @Override public void OnDownloadSuccess(RequestBundle<FollowDTO> requestBundle,
                		 ArrayList<FollowDTO> arrTemp, Object additionalDataFromParsing) {
                	
                	if (isFirstPage) ((AdapFollowList)lv.getAdapter()).clear();
                	((AdapFollowList)lv.getAdapter()).addAll(arrTemp);
                    // A short page, for example 40 rows when displayCount is 100, sets the
                    // IS_USE_LOCAL_DB_FOR_SEARCH flag on the bundle.
                    if(arrTemp.size() < requestBundle.displayCount)
                        requestBundle.put(IS_USE_LOCAL_DB_FOR_SEARCH, true);
                    // The parse result becomes lastTargetID, so the next call counts as a first
                    // page only if this value is zero.
                    requestBundle.lastTargetID = (int)additionalDataFromParsing;
                }
                @Override
                public Object OnParseData(ArrayList<FollowDTO> arrTemp, String rawJson) {
					return ParseHelper.getFollowerList(arrTemp, rawJson);
                }
            });
        }
    }


    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        etSearch = (EditText)v.findViewById(R.id.etSearch);

        // Only the bundle for this fragment's list is created; the other field stays null, and the
        // null checks in onActivityCreated and allowBackPressed rely on that.
        if(follow == 1)
            requestBundleFollowing = initRequestBundle(v, R.id.lvFollowingList, 1);
        else
            requestBundleFollower = initRequestBundle(v, R.id.lvFollowerList, 0);
    }

    /**
     * Connects one RecyclerView to a new adapter and bundle, stores type in the bundle under
     * "type", and sets displayCount to 100 as the expected page size.
     */
    private RequestBundle<FollowDTO> initRequestBundle(View v, int listViewID, int type){
        RequestBundle<FollowDTO> bundle = new RequestBundle<FollowDTO>();
        lv = (RecyclerView)v.findViewById(listViewID);
        AdapFollowList adap = new AdapFollowList(getRealActivity(), this, bundle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				lv.getChildAdapterPosition(v);
            }
        });
        lv.setVisibility(View.VISIBLE);
        lv.setAdapter(adap);
        lv.setLayoutManager(new LinearLayoutManager(getRealActivity()));

        // Hands the list and adapter to the bundle; onActivityCreated, resetData and
        // allowBackPressed later reach the view through bundle.listView.
        bundle.setListViewAndAdapter(getActivity(), lv, adap, true, true);
        bundle.displayCount = DISPLAY_COUNT_FOR_FOLLOWLIST;
        bundle.put("type", type);
        return bundle;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default :
                break;
        }
    }

    /**
     * Back is always allowed. This only hides the list and resets its bundle first.
     */
    @Override
    public boolean allowBackPressed() {
        if(follow == 1 && requestBundleFollowing != null) {
            requestBundleFollowing.listView.setVisibility(View.GONE);
            clear(requestBundleFollowing);
        }
        else if(follow == 0 && requestBundleFollower != null) {
            requestBundleFollower.listView.setVisibility(View.GONE);
            clear(requestBundleFollower);
        }
        return true;
    }

    /**
     * Null-safe reset used before every reload; it also drops the short-page flag so a reloaded
     * list starts unflagged.
     */
    private void clear(RequestBundle<FollowDTO> requestBundle){
        if(requestBundle != null) {
            requestBundle.reset(true, false);
            requestBundle.put(IS_USE_LOCAL_DB_FOR_SEARCH, false);
        }
    }

    /**
     * 팔로우 상태가 바뀌면 다른 팔로우 탭(Follower/Following)의 목록에도 반영한다.
     */
    public void clearAnother(FollowDTO dto, RequestBundle<FollowDTO> bundle){
        // Skipped once the fragment is detached, since getRealActivity would then return null.
        if(getActivity() != null){
            Fm_UserPageMain fmMain = (Fm_UserPageMain)getRealActivity().
                    getFragment(Fm_UserPageMain.class);
            // A change made in the follower list goes to the following tab (fms[4]) with addFlag
            // true, so a newly followed user is added there. A change from the following list goes
            // to the follower tab (fms[3]) and only updates rows already present.
            if(bundle == requestBundleFollower){
                if(fmMain.fms[4] != null){
                    AdapFollowList adap =
                            (AdapFollowList)((Fm_FollowList)fmMain.fms[4]).lv.getAdapter();
                    changeFollowStatus(adap, dto, true);
                }
            }
            else{
                if(fmMain.fms[3] != null){
                    AdapFollowList adap =
                            (AdapFollowList)((Fm_FollowList)fmMain.fms[3]).lv.getAdapter();
                    changeFollowStatus(adap, dto, false);
                }
            }
        }
    }

    public void changeFollowStatus(AdapFollowList adap, FollowDTO dto, boolean addFlag){
        boolean isChanged = false;
        /**
         * 데이터 일치화
         */
        for(int i=0; i < adap.getBodyCount(); i++) {
            FollowDTO anotherDto = adap.arrBody.get(i);
            if (dto.userID == anotherDto.userID) {
                anotherDto.followStatus = dto.followStatus;
                adap.notifyItemChanged(anotherDto);
                isChanged = true;
                break;
            }
        }

        if(!isChanged && addFlag) //목록에 없으면 맨 앞에 추가
            adap.add(0, dto);

        /**
         * 팔로잉숫자 변경
         */
        if(MainUserCtrl.getInstance().isMe(userID))
            updateFollowing(FollowDTO.FOLLOW_STATUS.fromValue(dto.followStatus));
    }

    /**
     * A null status shows an error toast. FOLLOW adds one to the activity's following count and
     * UNFOLLOW subtracts one, each followed by resetCount to refresh the display; any other status
     * changes nothing.
     */
    private void updateFollowing(FollowDTO.FOLLOW_STATUS follow_status){
        if(follow_status == null){
            DialogUtil.getInstance().showToast(getActivity(), R.string.unKnownErr);
        }
        else if(follow_status == FollowDTO.FOLLOW_STATUS.FOLLOW){
            getRealActivity().userPageInfoDTO.followingCount++;
            getRealActivity().resetCount();
        }
        else if(follow_status == FollowDTO.FOLLOW_STATUS.UNFOLLOW){
            getRealActivity().userPageInfoDTO.followingCount--;
            getRealActivity().resetCount();
        }
    }

    @Override
    protected UserPageActivity getRealActivity() {
        // Assumes the host activity is a UserPageActivity; any other host fails this cast.
        return (UserPageActivity)getActivity();
    }
}

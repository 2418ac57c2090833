/*
 * Hosts a user page's five tabs in a pager: posts, interest posts, collection, followers and
 * following. Each tab is a child fragment built from the user info passed in the arguments.
 * initViews creates the fragments in that order, binds the pager to the TabLayout, and keeps
 * currentTab in step with the selected tab so per-tab holders can be marked selected and show
 * counts. fms is public so the follow-list fragments can reach each other at indexes 3 and 4.
 * Pausing collapses the activity's app bar and hides the tabs unless isCollapsing is set, and
 * resuming shows the tabs again.
 */
package io.bluemoon.activity.userpage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.CustomViewPager;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FandomViewPagerAdapter;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.UserPageInfoDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.CountUtil;
import io.bluemoon.values.Values;

public class Fm_UserPageMain extends FragmentWithAllowBackPressed{

	private UserPageInfoDTO userPageInfoDTO;
	public CustomViewPager rvMain;
	public TabLayout tab_layout;
	public FandomViewPagerAdapter vpMainAdapter;
	/**
	 * Each index matches its tab position: 0 posts, 1 interest, 2 collection, 3 follower, 4
	 * following. The reselect handler and Fm_FollowList.clearAnother cast by these indexes.
	 */
	public FragmentBase[] fms;
	public VH_Tab[] vhTabs;
	/**
	 * The starting tab comes from the userPageTab argument and defaults to 0.
	 */
	public int currentTab = 0;
	public boolean isCollapsing = false;

	public Fm_UserPageMain() {
		super(R.layout.fm_user_page);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only clears the reset flag; this fragment reloads nothing itself.
		if(userPageInfoDTO != null && isReset) {
			isReset = false;
		}
	}

	@Override protected void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);
		userPageInfoDTO = args.getParcelable(UserPageInfoDTO.NAME);
		currentTab = args.getInt("userPageTab", 0);
	}


	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		rvMain = (CustomViewPager)v.findViewById(R.id.rvMain);
		vpMainAdapter = new FandomViewPagerAdapter(getChildFragmentManager());
		// The adapter is filled before setAdapter, so the pager and the tabs made by
		// setupWithViewPager see all five pages.
		initFragment();
		rvMain.setAdapter(vpMainAdapter);

		tab_layout = (TabLayout)v.findViewById(R.id.tabs);
		tab_layout.setupWithViewPager(rvMain);
		rvMain.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
		tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Any tab selection takes the collection tab out of modification mode and
				// re-enables paging before moving the pager.
				if(fms[2] != null)
					((Fm_Collection)fms[2]).setModificationMode(false);
				rvMain.setPagingEnabled(true);
				currentTab = tab.getPosition();
				rvMain.setCurrentItem(currentTab);
				Fm_UserPageMain.this.onTabSelected();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Reselecting the follower or following tab reloads that list through resetData;
				// reselecting any other tab does nothing.
				switch (tab.getPosition()){
					case 3: //Follower
					case 4: //Following
						((Fm_FollowList)fms[tab.getPosition()]).resetData();
						break;
				}
			}
		});
		// Jumps to the tab given in the arguments; for example, userPageTab 3 opens the follower
		// list.
		if(rvMain.getCurrentItem() != currentTab)
			rvMain.setCurrentItem(currentTab);

		// Holders must exist before onTabSelected, which does nothing while vhTabs is null.
		initTabHolder();
		onTabSelected();

		// The collection tab's custom view gets a fixed id so the tooltip, posted 100 ms later,
		// can anchor to it.
		TabLayout.Tab tab = tab_layout.getTabAt(2);
        if(tab != null){
            tab.getCustomView().setId(R.id.tabCollection);
			FandomHandler.with(this).postDelayed(new Runnable() {
				@Override public void run() {
	                ToolTipHelper.getInstance().show(getRealActivity(), R.id.tabCollection, R.string.tutorial_scrapColl_title,
	                        R.string.tutorial_scrapColl_desc, R.id.toolTipRootForTabCollection);
				}
			}, 100);
        }
	}

	/**
	 * The follow fragments get the user index as userID plus follow 0 or 1, and the post fragments
	 * get type 0 or 1 with the whole info object.
	 */
	private void initFragment(){
		//Post
		fms = new FragmentBase[5];

		Bundle postArgs = new Bundle();
		postArgs.putParcelable(UserPageInfoDTO.NAME, userPageInfoDTO);
		postArgs.putInt("type", 0);
		Fm_PostList fmPost = new Fm_PostList();
		fmPost.setMemberArguments(postArgs);
		vpMainAdapter.addFragment(fmPost, getString(R.string.defaultPostCount));
		fms[0] = fmPost;

		//Interest
		Bundle interestPostArgs = new Bundle();
		interestPostArgs.putParcelable(UserPageInfoDTO.NAME, userPageInfoDTO);
		interestPostArgs.putInt("type", 1);
		Fm_PostList fmInterestPost = new Fm_PostList();
		fmInterestPost.setMemberArguments(interestPostArgs);
		vpMainAdapter.addFragment(fmInterestPost, getString(R.string.interestPostCount));
		fms[1] = fmInterestPost;

		//Collection
		Bundle collectionArgs = new Bundle();
		collectionArgs.putParcelable(UserPageInfoDTO.NAME, userPageInfoDTO);
		Fm_Collection fmCollection = new Fm_Collection();
		fmCollection.setMemberArguments(collectionArgs);
		vpMainAdapter.addFragment(fmCollection, getString(R.string.collection));
		fms[2] = fmCollection;

		//Follower
		Bundle followerArgs = new Bundle();
		followerArgs.putLong("userID", userPageInfoDTO.userIndex);
		followerArgs.putInt("follow", 0);
		Fm_FollowList fmFollower = new Fm_FollowList();
		fmFollower.setMemberArguments(followerArgs);
		vpMainAdapter.addFragment(fmFollower, getString(R.string.follower));
		fms[3] = fmFollower;

		//Following
		Bundle followingArgs = new Bundle();
		followingArgs.putLong("userID", userPageInfoDTO.userIndex);
		followingArgs.putInt("follow", 1);
		Fm_FollowList fmFollowing = new Fm_FollowList();
		fmFollowing.setMemberArguments(followingArgs);
		vpMainAdapter.addFragment(fmFollowing, getString(R.string.following));
		fms[4] = fmFollowing;
	}

	/**
	 * Builds one holder per existing tab, then fills their counts from the DTO given in the
	 * arguments.
	 */
	private void initTabHolder(){
		if (tab_layout != null) {
			vhTabs = new VH_Tab[tab_layout.getTabCount()];
			for (int i = 0; i < tab_layout.getTabCount(); i++) {
				vhTabs[i] = VH_Tab.init(getRealActivity(), tab_layout.getTabAt(i));
			}
			updateTabCount(userPageInfoDTO);
		}
	}
	
	/**
	 * Marks only the holder at currentTab as selected and every other holder as deselected.
	 */
	private void onTabSelected() {
		if(vhTabs != null){
			for(int i=0;i<vhTabs.length; i++) {
				if(i == currentTab)
					vhTabs[i].selected();
				else
					vhTabs[i].deselected();
			}
		}
	}

	/**
	 * Each index takes the matching count from info, shortened by CountUtil; holders past index 4
	 * are left alone. info must be non-null whenever holders exist.
	 */
	public void updateTabCount(UserPageInfoDTO info){
		if(vhTabs != null){
			for(int i=0;i<vhTabs.length; i++){
				switch(i){
					case 0:
						vhTabs[i].tvCount.setText(CountUtil.toShort(info.postCount));
						break;
					case 1:
						vhTabs[i].tvCount.setText(CountUtil.toShort(info.interestPostCount));
						break;
					case 2:
						vhTabs[i].tvCount.setText(CountUtil.toShort(info.collectionCount));
						break;
					case 3:
						vhTabs[i].tvCount.setText(CountUtil.toShort(info.followerCount));
						break;
					case 4:
						vhTabs[i].tvCount.setText(CountUtil.toShort(info.followingCount));
						break;
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if(Values.USE_GA)
			GAHelper.sendEvent("BASIC_", "UserPage", "UserPageMain", "", 1l);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes the hiding that onPause may have done.
		tab_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(!isCollapsing) {
			getRealActivity().appBarLayout.setExpanded(false, false);
			tab_layout.setVisibility(View.GONE);
		}
	}

	public void onMessageChanged(){
	}

	@Override
	protected UserPageActivity getRealActivity() {
		return (UserPageActivity)getActivity();
	}

}

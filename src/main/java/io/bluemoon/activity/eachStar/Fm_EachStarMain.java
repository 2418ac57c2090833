/*
 * Runs the artist main screen as a tabbed ViewPager with a TabLayout, a profile icon that opens
 * the user page, a floating post button, an ad banner and tab enter/exit logging. initViews builds
 * the pager through initTab, wires the page and tab listeners, jumps to the activity's start tab
 * and records it through trackTab. Tab selection then drives the floating button icon and
 * animation, the ad slide animation, per-page option menus and tracking. onResume and onPause
 * restore or hide the floating button and re-enter or exit logging for the tab held in lastTab.
 * The fields lastTab, isVisibleFloating, adShowFlag and the mpTimeLine cache carry state between
 * these calls.
 */
package io.bluemoon.activity.eachStar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.makeramen.RoundedImageView;

import io.bluemoon.activity.schedule.Fm_MonthlySchedule;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomViewPagerAdapter;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.UserPageInfoDTO;
import io.bluemoon.helper.LogHelper;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.POST_FILTER;

import java.util.HashMap;

/**
 * 아티스트용 메인 화면
 */
public class Fm_EachStarMain extends FragmentWithAllowBackPressed {
	/**
	 * Pager positions depend on whether the home tab was added in initTab, so code maps tab kinds
	 * and positions through TabType.fromPos and getTabTypePos rather than fixed indexes.
	 */
	public ViewPager vpMain;
	public FandomViewPagerAdapter vpMainAdapter;
	public Fm_WebBoard fm_webBoard;
	public TabLayout tab_layout;
	private TextView tvTabTimeline;
	private RoundedImageView ivUserIcon;

	/**
	 * One board fragment per filter, created lazily by getTimeLineFm so repeated lookups with the
	 * same filter return the same instance.
	 */
	private HashMap<POST_FILTER, Fm_EachStarBoard> mpTimeLine = new HashMap<POST_FILTER, Fm_EachStarBoard>();

	public Fm_EachStarMain() {
		super(R.layout.fm_currstar_each_main);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The inherited reset flag is cleared here so the ad setup below runs once per reset; ads
		// are skipped when the current tab is DATA with the video filter, the same case in which
		// AdmobAnimation hides them.
		if(isReset){
			isReset = false;
			// 광고 보여주기
			if(TabType.fromPos(getRealActivity(), vpMain.getCurrentItem()) != TabType.DATA || Fm_HomeData.selectTab != Fm_HomeData.DATA_FILTER.VIDEO){
				//광고를 딜레이 해서 보여준다.
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getRealActivity().addAdsActivity((ViewGroup) getRealActivity().findViewById(R.id.ads));
						getRealActivity().showAds();
					}
				}, 500);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getRealActivity() != null) {
			getRealActivity().setTitle(StringUtil.removeParenthesisAfter(getRealActivity().getFandomName()));
			getRealActivity().setHomeAsUpIndicator_List();
		}

		if (ivUserIcon != null)
			resetProfileImg();

		// The alpha animation with zero duration and fill-after instantly undoes the zero-alpha
		// animation that onPause applies to the button.
		if (TabType.hasFloatingButtonPos(getRealActivity(), vpMain.getCurrentItem())) {
			setFloatingButtonVisible(View.VISIBLE);
			showFloatingButtonAnimation(TabType.fromPos(getRealActivity(), vpMain.getCurrentItem()));

			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 255);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(0);
			getRealActivity().vPost.startAnimation(alphaAnimation);
		} else
			setFloatingButtonVisible(View.GONE);

		// On resume lastTab is usually unchanged, so trackTab skips the exit and only logs
		// entering again, with no delay.
		trackTab(lastTab,ENTER_TAB_DELAY_NONE);
	}

	@Override
	public void onPause() {
		// Exit logging runs before the fragment pauses, pairing with the enter logged in onResume
		// or on tab selection.
		exitTab(lastTab);

		if (getRealActivity().vPost.getVisibility() == View.VISIBLE) {
			setFloatingButtonVisible(View.GONE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(255, 0);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(0);
			getRealActivity().vPost.startAnimation(alphaAnimation);
		}

		super.onPause();
	}

	/**
	 * Last tab whose entry was logged; trackTab, exitTab and onKeyDown read it.
	 */
	TabType lastTab = null;
	/**
	 * Passed to LogHelper.enterFragment as a delay: 0 on start and resume, 1 when the user
	 * switches tabs.
	 */
	private final int ENTER_TAB_DELAY_NONE = 0;
	private final int ENTER_TAB_DELAY_SEC = 1;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is forwarded to Fm_HomeData only while the data tab is the tracked tab; returning
		// false elsewhere leaves the key to the caller.
		if(keyCode == KeyEvent.KEYCODE_BACK && lastTab!=null){
			TabType tabType = TabType.fromPos(getRealActivity(), lastTab.getTabTypePos(getRealActivity()));
			Fm_HomeData fm_homeData = (Fm_HomeData) getRealActivity().getFragment(Fm_HomeData.class);

			if(tabType == TabType.DATA)
				return fm_homeData.onKeyDown(keyCode,event);

		}
		return false;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		vpMain = (ViewPager) v.findViewById(R.id.vpMain);
		tab_layout = (TabLayout) v.findViewById(R.id.tabs);
		// vpMain and tab_layout must be assigned before initTab, which attaches the adapter and
		// listeners to them.
		initTab();

		ivUserIcon = (RoundedImageView) v.findViewById(R.id.ivUserIcon);
		resetProfileImg();
		ivUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MainUserCtrl.getInstance().logonCheck(getRealActivity(),true)) {
					Intent intent = new Intent(getActivity(), UserPageActivity.class);

					UserPageInfoDTO userPageInfoDTO = new UserPageInfoDTO();
					userPageInfoDTO.userIndex = MainUserCtrl.getInstance().userInfo.userIndex;
					userPageInfoDTO.imgUrl = MainUserCtrl.getInstance().userInfo.imgUrl;
					userPageInfoDTO.name = MainUserCtrl.getInstance().userInfo.name;
					userPageInfoDTO.artistID = getRealActivity().getArtistID();
					intent.putExtra(UserPageInfoDTO.NAME, userPageInfoDTO);
					getRealActivity().startActivity(intent);
				}
			}
		});

		//시작 탭 위치 이동
		if(getRealActivity()!=null) {
			// Start tab comes from the activity, or TabType's default when none was given, and is
			// tracked before the pager moves.
			TabType tab = getRealActivity().startTab;
			if(tab==null) tab = TabType.getDefault(getRealActivity());

			int pos = tab.getTabTypePos(getRealActivity());

			trackTab(tab,ENTER_TAB_DELAY_NONE);

			// 0일때는 스크롤 안됨
			if(pos!=0){
				try {
					vpMain.setCurrentItem(pos, false);
				}catch(Exception e){
				}
			}
		}
	}

	@Override
	protected EachStarActivity getRealActivity() {
		return (EachStarActivity) getActivity();
	}

	public void resetProfileImg() {
		GlideHelper.displayProfile_M(getRealActivity(), MainUserCtrl.getInstance().userInfo.imgUrl, ivUserIcon);
	}

	/**
	 * 탭 초기화 설정
	 */
	private void initTab() {

		// Fragments come from the activity's own lookup, and the order of addFragment calls fixes
		// each tab's position. For example, with home shown, timeline is at 1 and data at 4;
		// without home, they are at 0 and 3.
		fm_webBoard = (Fm_WebBoard) getRealActivity().getFragment(Fm_WebBoard.class);

		vpMainAdapter = new FandomViewPagerAdapter(getChildFragmentManager());

		boolean isHomeVisible = TabType.isHomeVisible(getRealActivity());
		if(isHomeVisible) {
			vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_WebHome.class), "H");
			vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_HomePostList.class), getString(R.string.timeline));
			vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_MonthlySchedule.class), getString(R.string.tab_schedule));
			vpMainAdapter.addFragment(fm_webBoard, getString(R.string.tab_board));
			vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_HomeData.class), getString(R.string.tab_data));
		} else {
			vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_HomePostList.class), getString(R.string.timeline));
			vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_MonthlySchedule.class), getString(R.string.tab_schedule));
			vpMainAdapter.addFragment(fm_webBoard, getString(R.string.tab_board));
			vpMainAdapter.addFragment(getRealActivity().getFragment(Fm_HomeData.class), getString(R.string.tab_data));
		}

		vpMain.setAdapter(vpMainAdapter);
		tab_layout.setupWithViewPager(vpMain);

		// 홈이 있을때만 홈 아이콘와 TIMELINE 텍스트 출력
		if(isHomeVisible) {
			// The home tab's "H" label is replaced by an icon with 30 px vertical padding. The
			// timeline tab becomes a custom TextView so onPageSelected can recolor it.
			if (tab_layout.getTabCount() > 0) {
				TabLayout.Tab tab = tab_layout.getTabAt(0);
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_home);
				ImageView iv = new ImageView(getContext());
				iv.setImageBitmap(bm);
				iv.setPadding(0, 30, 0, 30);
				tab.setCustomView(iv);
			}

			// 커스텀 탭으로 만든다.
			if (tab_layout.getTabCount() > 1) {
				TabLayout.Tab tab_timeline = tab_layout.getTabAt(1);
				tvTabTimeline = new TextView(getContext());
				tvTabTimeline.setText(getString(R.string.timeline));
				tvTabTimeline.setTextColor(getRealActivity().getResources().getColor(R.color.textTab));
				tvTabTimeline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				tvTabTimeline.setGravity(Gravity.CENTER);
				tab_timeline.setCustomView(tvTabTimeline);
			}
		}

		vpMain.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));

		vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Only the selected page keeps an options menu. The timeline text turns mainColor
				// when its position is selected and textTab otherwise.
				invalidateFragmentMenus(position);

				if (tvTabTimeline != null && getRealActivity() != null && TabType.isHomeVisible(getRealActivity())) {
					if (TabType.TIMELINE.getTabTypePos(getRealActivity()) == position) {
						tvTabTimeline.setTextColor(getRealActivity().getResources().getColor(R.color.mainColor));
					} else {
						tvTabTimeline.setTextColor(getRealActivity().getResources().getColor(R.color.textTab));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		this.tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// This listener moves the pager itself to the tapped position before reloading
				// data, animating the button and ad, and logging.
				vpMain.setCurrentItem(tab.getPosition());
				TabType tabType = TabType.fromPos(getRealActivity(), tab.getPosition());

				// 데이터 탭 선택 시 목록을 다시 불러온다.
				if(tabType == TabType.DATA)
					((Fm_HomeData) getRealActivity().getFragment(Fm_HomeData.class)).reload();

				// 포스트 플로팅 버튼 애니메이션 출력
				showFloatingButtonAnimation(tabType);

				// Admob 애니메이션 출력
				if(getRealActivity().getAds()!=null)
					AdmobAnimation(tabType);

				// Uses the one-unit delay, so a user tab change is logged with a delay while start
				// and resume use none.
				trackTab(tabType, ENTER_TAB_DELAY_SEC);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Reselecting scrolls or refreshes the current page: timeline scrolls its active
				// filter list to the top and shows its top UI, while home, board and data delegate
				// to tabReselected. Other tab kinds do nothing.
				TabType tabType = TabType.fromPos(getRealActivity(), tab.getPosition());
				switch (tabType) {
					case HOME:
						((Fm_WebHome) getRealActivity().getFragment(Fm_WebHome.class)).tabReselected();
						break;
					case TIMELINE:
						Fm_HomePostList fm_homePostList = (Fm_HomePostList) getRealActivity().getFragment(Fm_HomePostList.class);
						fm_homePostList.getTimeLineFm(fm_homePostList.getFilter()).lvMessage.scrollToPosition(0);
						fm_homePostList.showTopUi();
						break;
					case BOARD:
						((Fm_WebBoard) getRealActivity().getFragment(Fm_WebBoard.class)).tabReselected();
						break;
					case DATA:
						((Fm_HomeData) getRealActivity().getFragment(Fm_HomeData.class)).tabReselected();
						break;
				}
			}
		});
	}

	/**
	 * Lazy cache: the first call with ALL creates and stores a board, and later calls return that
	 * same board.
	 */
	public Fm_EachStarBoard getTimeLineFm(POST_FILTER pf) {
		Fm_EachStarBoard fm = mpTimeLine.get(pf);
		if (fm == null) {
			fm = Fm_EachStarBoard.newInstance(pf);
			mpTimeLine.put(pf, fm);
		}
		return fm;
	}

	/**
	 * Nested data-line fragments inside Fm_HomeData follow their parent page's menu flag.
	 * invalidateOptionsMenu then makes the activity rebuild its menu for the new page.
	 */
	private void invalidateFragmentMenus(int position) {
		for (int i = 0; i < vpMainAdapter.getCount(); i++) {
			vpMainAdapter.getItem(i).setHasOptionsMenu(i == position);

			if (vpMainAdapter.getItem(i) instanceof Fm_HomeData) {
				Fm_HomeData fm = (Fm_HomeData) vpMainAdapter.getItem(i);

				for (FragmentBase v : fm.mpDataLine.values())
					v.setHasOptionsMenu(i == position);
			}
		}

		getRealActivity().invalidateOptionsMenu();
	}

	/**
	 * Reloads the ALL-filter timeline and jumps to the timeline tab without a scroll animation.
	 */
	public void onMessageChanged() {
		Fm_EachStarBoard allBoard = getTimeLineFm(POST_FILTER.ALL);
		if (allBoard != null)
			allBoard.reloadData();

		if (getRealActivity() != null) {
			int timeLinePosition = TabType.TIMELINE.getTabTypePos(getRealActivity());
			vpMain.setCurrentItem(timeLinePosition, false);
		}
	}

	public void setCurrTabType(TabType tabType) {
		vpMain.setCurrentItem(tabType.getTabTypePos(getRealActivity()));
	}

	public boolean isVisibleFloating = false;

	public void showFloatingButtonAnimation(TabType tabType) {
		if (getActivity() != null) {
			FloatingActionButton vPost = getRealActivity().vPost;
			// -1 means no icon for this tab, so the button should disappear. Pencil is used on
			// TIMELINE, and voice on DATA only while the VOICE filter is selected.
			int resButtonImage = -1;

			switch (tabType) {
				case TIMELINE:
					resButtonImage = R.drawable.icon_float_pencil; //포스트 달기 버튼
					break;
				case DATA:
					if (Fm_HomeData.selectTab == Fm_HomeData.DATA_FILTER.VOICE)
						resButtonImage = R.drawable.icon_float_voice;
					break;
			}

			boolean isAppear = (resButtonImage != -1);

			// Cancelling any running animation first keeps an appear and a disappear from
			// overlapping on the button.
			if(vPost.getAnimation()!=null) vPost.getAnimation().cancel();

			if (isAppear) {
				vPost.setImageResource(resButtonImage);
				if(!isVisibleFloating) {
					setFloatingButtonVisible(View.VISIBLE);
					Animation anim_appear = AnimationUtils.loadAnimation(getRealActivity(), R.anim.anim_appear_floating_button);
					vPost.startAnimation(anim_appear);
				}
			} else if (!isAppear && isVisibleFloating) {
				// The flag is cleared before the fade starts, and the end callback hides the
				// button only if the flag is still false. An appear that arrives mid-fade
				// therefore keeps the button visible.
				isVisibleFloating = false;
				Animation anim_disappear = AnimationUtils.loadAnimation(getRealActivity(), R.anim.anim_disappear_floating_button);
				anim_disappear.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (!isVisibleFloating)
							setFloatingButtonVisible(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				vPost.startAnimation(anim_disappear);
			}
		}
	}

	/**
	 * Keeps isVisibleFloating in step with the button's visibility and clickability.
	 */
	private void setFloatingButtonVisible(int visible) {
		if (visible == View.VISIBLE) {
			isVisibleFloating = true;
			getRealActivity().vPost.setVisibility(View.VISIBLE);
			getRealActivity().vPost.setClickable(true);
		} else {
			isVisibleFloating = false;
			getRealActivity().vPost.setVisibility(View.GONE);
			getRealActivity().vPost.setClickable(false);
		}
	}

	/**
	 * True only while this fragment has hidden the ads, so they are shown again only if this
	 * fragment hid them.
	 */
	private boolean adShowFlag = false;
	public void AdmobAnimation(TabType tabType){
		final View adView = (View) getRealActivity().getAds().getParent();

		if(adView==null) return;

		if(tabType == TabType.DATA && Fm_HomeData.selectTab == Fm_HomeData.DATA_FILTER.VIDEO){
			// 광고 사라지게
			if(adView.getVisibility() == View.VISIBLE && !adShowFlag) {
				adShowFlag = true;
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 250);
				animation.setDuration(200);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						adView.setVisibility(View.GONE);
						getRealActivity().goneAds();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				adView.startAnimation(animation);
			}
		}else
		{
			// 광고 나타나게
			if(adView.getVisibility() == View.GONE&& adShowFlag){
				adShowFlag = false;
				adView.setVisibility(View.VISIBLE);
				getRealActivity().showAds();
				TranslateAnimation animation = new TranslateAnimation(0, 0, 200, 0);
				animation.setDuration(200);
				adView.startAnimation(animation);
			}
		}
	}

	/**
	 * Null is ignored. A different previous tab is exited first, and the new tab is always
	 * entered. For example, lastTab TIMELINE and selecting BOARD logs exit TIMELINE, then enter
	 * BOARD.
	 */
	private void trackTab(TabType tabType,int trackingDelay_sec){
		if(tabType!=null) {
			if (lastTab!=null && lastTab != tabType) {
				exitTab(lastTab);
			}
			lastTab = tabType;

			enterTab(lastTab,trackingDelay_sec);
		}
	}

	/**
	 * Only TIMELINE, BOARD and DATA are logged. Timeline is logged against the cached ALL-filter
	 * board, which is the same fragment exitTab uses.
	 */
	private void enterTab(final TabType type,int trackingDelay_sec){
		if(type!=null) {
			switch (type) {
				case TIMELINE:
					LogHelper.enterFragment(getTimeLineFm(POST_FILTER.ALL), "FRAG_TIMELINE", trackingDelay_sec);
					break;
				case BOARD:
					LogHelper.enterFragment(getRealActivity().getFragment(Fm_WebBoard.class), "FRAG_BOARD", trackingDelay_sec);
					break;
				case DATA:
					LogHelper.enterFragment(getRealActivity().getFragment(Fm_HomeData.class), "FRAG_DATA", trackingDelay_sec);
					break;
			}
		}
	}

	private void exitTab(final TabType type){
		if(type!=null) {
			switch (type) {
				case TIMELINE:
					LogHelper.exitFragment(getTimeLineFm(POST_FILTER.ALL));
					break;
				case BOARD:
					LogHelper.exitFragment(getRealActivity().getFragment(Fm_WebBoard.class));
					break;
				case DATA:
					LogHelper.exitFragment(getRealActivity().getFragment(Fm_HomeData.class));
					break;
			}
		}
	}
}

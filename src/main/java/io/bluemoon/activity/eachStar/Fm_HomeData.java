package io.bluemoon.activity.eachStar;

import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;

import java.util.HashMap;

/**
 * The data tab: a filter bar (PHOTO, VIDEO, VOICE) and one list fragment per filter.
 */
public class Fm_HomeData extends FragmentBase {
    public enum DATA_FILTER { PHOTO, VIDEO, VOICE }

    /** The selected filter, kept across screens (the lock screen and image links set PHOTO). */
    public static DATA_FILTER selectTab = DATA_FILTER.PHOTO;
    public HashMap<DATA_FILTER, Fm_DataLine> mpDataLine = new HashMap<>();
    private TabLayout tabsData;

    public Fm_HomeData() {
        super(R.layout.fm_home_data);
        for (DATA_FILTER filter : DATA_FILTER.values())
            mpDataLine.put(filter, Fm_DataLine.newInstance(filter));
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        tabsData = (TabLayout) v.findViewById(R.id.tabsData);
        for (DATA_FILTER filter : DATA_FILTER.values())
            tabsData.addTab(tabsData.newTab().setText(filter.name()), filter == selectTab);
        tabsData.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showLine(DATA_FILTER.values()[tab.getPosition()]);
                // The post button (microphone on VOICE) and the ad (hidden on VIDEO) follow the filter.
                if (getParentFragment() instanceof Fm_EachStarMain) {
                    Fm_EachStarMain main = (Fm_EachStarMain) getParentFragment();
                    main.showFloatingButtonAnimation(TabType.DATA);
                    if (getRealActivity().getAds() != null) main.AdmobAnimation(TabType.DATA);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tabReselected();
            }
        });
        showLine(selectTab);
    }

    private void showLine(DATA_FILTER filter) {
        selectTab = filter;
        getChildFragmentManager().beginTransaction().replace(R.id.flDataLine, mpDataLine.get(filter)).commit();
    }

    /** Shows the selected filter (it may have been set from outside) and loads its list again. */
    public void reload() {
        if (tabsData == null) return;
        TabLayout.Tab tab = tabsData.getTabAt(selectTab.ordinal());
        if (!tab.isSelected()) tab.select();
        mpDataLine.get(selectTab).reload();
    }

    public void tabReselected() {
        mpDataLine.get(selectTab).scrollToTop();
    }

    /** Back on another filter returns to the first one (PHOTO). */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && tabsData != null && selectTab != DATA_FILTER.PHOTO) {
            tabsData.getTabAt(0).select();
            return true;
        }
        return false;
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }
}

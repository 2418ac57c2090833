/*
 * Shows a tab bar of all POST_FILTER values above a frame holding the board of the selected
 * filter, which it takes from Fm_EachStarMain. Selecting a tab swaps the board in the frame. When
 * the board scrolls, it hides or shows the tab bar through setTopUiVisible.
 */
package io.bluemoon.activity.eachStar;

import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentBase;
import io.bluemoon.values.POST_FILTER;

/**
 * The timeline tab: a filter bar and the board (Fm_EachStarBoard) of the selected POST_FILTER.
 */
public class Fm_HomePostList extends FragmentBase {
    private TabLayout tabsFilter;
    private POST_FILTER filter = POST_FILTER.ALL;

    public Fm_HomePostList() {
        super(R.layout.fm_home_post_list);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        tabsFilter = (TabLayout) v.findViewById(R.id.tabsFilter);
        // The current filter's tab is added as selected before any listener exists, so no
        // selection event fires and showBoard is called explicitly at the end.
        for (POST_FILTER pf : POST_FILTER.values())
            tabsFilter.addTab(tabsFilter.newTab().setText(pf.name()).setTag(pf), pf == filter);
        tabsFilter.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab's tag holds its filter, set when the tab was added.
                showBoard((POST_FILTER) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showBoard(filter);
    }

    private void showBoard(POST_FILTER pf) {
        filter = pf;
        // replace puts the shared board into the frame in place of whatever board was there.
        getChildFragmentManager().beginTransaction().replace(R.id.flBoard, getTimeLineFm(pf)).commit();
    }

    public POST_FILTER getFilter() {
        return filter;
    }

    /** The boards are Fm_EachStarMain's, so every caller gets the same board per filter. */
    public Fm_EachStarBoard getTimeLineFm(POST_FILTER pf) {
        return ((Fm_EachStarMain) getRealActivity().getFragment(Fm_EachStarMain.class)).getTimeLineFm(pf);
    }

    public void showTopUi() {
        setTopUiVisible(true);
    }

    void setTopUiVisible(boolean visible) {
        // GONE takes the bar out of the layout, so the board fills its space until a scroll up
        // shows it again.
        tabsFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected EachStarActivity getRealActivity() {
        return (EachStarActivity) getActivity();
    }
}

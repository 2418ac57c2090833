/*
 * Pager adapter whose pages and tab titles come from two lists kept in step by index.
 */
package io.bluemoon.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 탭 제목을 가진 Fragment 페이지 어댑터.
 */
public class FandomViewPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public FandomViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow together, so position i always gives fragment i and title i.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // The stored instance is returned; FragmentPagerAdapter asks for it only when it has no
        // fragment for that position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

/*
 * Supplies a ViewPager with pages taken from the fragment list passed to the constructor, so the
 * page count is the list size. A null list gives zero pages, and a position at or past the end
 * makes getItem return null.
 */
package com.alviria.ctb.business.main.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        if (fragments == null) return 0;
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null || position >= fragments.size()) return null;
        return fragments.get(position);
    }

}

/*
 * Serves a list of fragments to a pager by position. The list given to the constructor is kept as
 * is, so the page count follows its size, and getItem returns the stored fragment at that index.
 */
package com.smart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 栏目切换的Fragment适配器
 */
public class TabFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> mListFragment;

    public TabFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.mListFragment = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mListFragment.get(position);
    }

    @Override
    public int getCount() {
        return mListFragment.size();
    }
}

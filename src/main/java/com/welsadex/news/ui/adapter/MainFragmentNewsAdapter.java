/*
 * Supplies a fixed list of fragments to a ViewPager. getItem wraps the position into the list with
 * a modulo, so 5 with 3 fragments gives fragment 2. Returning POSITION_NONE makes every
 * notifyDataSetChanged rebuild all pages.
 */
package com.welsadex.news.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * FragmentPager适配器。
 */
public class MainFragmentNewsAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MainFragmentNewsAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position % fragments.size());

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // 每次刷新都重新创建页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

/*
 * Serves a pager one page per fragment in the given list, kept by reference; FragmentPagerAdapter
 * keeps created fragments in the FragmentManager and calls getItem only for positions it has not
 * yet built.
 */
package cn.miteren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment列表适配器
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    // fragment列表
    private List<Fragment> fragments;

    /**
     * 实例化适配器
     * @param fm    Fragment管理器
     * @param fragments fragment列表
     */
    public FragmentListPagerAdapter( FragmentManager fm , List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

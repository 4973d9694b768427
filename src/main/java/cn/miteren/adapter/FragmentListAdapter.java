/*
 * Serves fragments from a list to a pager, one page per entry.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment列表
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    // 界面列表
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * 实例化适配器
     * @param fm Fragment管理器
     */
    public FragmentListAdapter(FragmentManager fm) {
        // Leaves the empty default list, so the pager shows no pages.
        super(fm);
    }

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        // The list is kept by reference, so later changes to it change the pages served.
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

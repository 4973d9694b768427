/*
 * Pages day-info fragments from a supplied list with a fixed count of five, so the list needs at
 * least five entries. setPrimaryItem records the page in view, and updateDayInfo hands new data to
 * the fragment at that index. Returning POSITION_NONE makes every notifyDataSetChanged rebuild the
 * pages.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.miteren.bean.GetEveryDayInfo;
import cn.miteren.fragment.DayInfoFragment;

import java.util.List;

/**
 * 每日页面适配器
 */

public class DayPagerAdapter extends FragmentStatePagerAdapter {
    private Context context; //上下文
    private List<DayInfoFragment> fragments; //fragment列表
    /**
     * Starts at 0, so an update before any page is shown goes to the first fragment.
     */
    private int position;
    public DayPagerAdapter(Context context, FragmentManager fm, List<DayInfoFragment> fragments, String type) {
        super(fm);
        this.context=context;
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // updateDayInfo writes to the page in view.
        this.position=position;
    }

    @Override
    public int getCount() {
        return 5;
    }
    @Override
    public int getItemPosition(Object object) {
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
    public void updateDayInfo(GetEveryDayInfo getEveryDayInfo){
        fragments.get(position).setDayInfo(getEveryDayInfo);
    }
}

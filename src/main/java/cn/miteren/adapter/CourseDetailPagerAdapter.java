package cn.miteren.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a course detail screen, one fragment each, in the order given.
 */
public class CourseDetailPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public CourseDetailPagerAdapter(Activity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

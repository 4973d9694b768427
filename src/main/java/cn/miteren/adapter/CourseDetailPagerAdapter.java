/*
 * Hands a fixed list of fragments, together with the activity, to FragmentListAdapter, which does
 * all the paging; this class adds no behaviour of its own.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The pages of a course detail screen, one fragment each, in the order given (a FragmentListAdapter).
 */
public class CourseDetailPagerAdapter extends FragmentListAdapter {

    public CourseDetailPagerAdapter(Activity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, activity);
    }
}

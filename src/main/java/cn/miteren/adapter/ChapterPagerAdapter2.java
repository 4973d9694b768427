/*
 * Splits the module list into pages of PAGE_SIZE. Each page is a StudyViewPagerFragment that
 * receives its slice of modules under "data" and the whole course list under "courseData". Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, so new modules
 * or courses take effect.
 */
package cn.miteren.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.fragment.StudyViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The study-home module grid, 8 modules a page, each page followed by the exam's courses.
 */
public class ChapterPagerAdapter2 extends FragmentStatePagerAdapter {
    private static final int PAGE_SIZE = 8;
    private List<AppConfigBean.Data.Modules> modules = new ArrayList<AppConfigBean.Data.Modules>();
    private List<CourseAllBean.CourseAllData.CourseConfig> courses;

    public ChapterPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    public void setModules(List<AppConfigBean.Data.Modules> modules) {
        // A null list becomes empty, giving zero pages.
        this.modules = modules == null ? new ArrayList<AppConfigBean.Data.Modules>() : modules;
    }

    public void setCourses(List<CourseAllBean.CourseAllData.CourseConfig> courses) {
        this.courses = courses;
    }

    @Override
    public int getCount() {
        // Ceiling division: 17 modules give (17 + 7) / 8 = 3 pages.
        return (modules.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Page 2 of 17 modules takes subList(16, 17), a single module. It is copied into an
        // ArrayList so that a Serializable list is stored.
        bundle.putSerializable("data", new ArrayList<AppConfigBean.Data.Modules>(
                modules.subList(position * PAGE_SIZE, Math.min(modules.size(), (position + 1) * PAGE_SIZE))));
        // The courseData entry is left out until setCourses has been given a list.
        if (courses != null) {
            bundle.putSerializable("courseData", new ArrayList<CourseAllBean.CourseAllData.CourseConfig>(courses));
        }
        return StudyViewPagerFragment.newInstance(bundle);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

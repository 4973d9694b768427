package cn.miteren.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.miteren.bean.StudyChapterBean;

public class ChapterPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each title is a Fragment class name. It must be a public class with a public no-argument
     * constructor.
     */
    private String[] titles;
    private Context context;
    private StudyChapterBean chapterInfo;

    public ChapterPagerAdapter(Context context, FragmentManager fm, String[] titles) {
        super(fm);
        this.context=context;
        this.titles=titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new instance for this page's class name. FragmentPagerAdapter calls this only
        // when none is attached for the position.
        Fragment frag= Fragment.instantiate(context, titles[position]);
        return frag;
    }

}

package cn.miteren.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.miteren.bean.StudyChapterBean;

public class ChapterPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each entry is a Fragment class name. It must be a public class with a public no-argument
     * constructor.
     */
    private String[] fragmentClassNames;
    private Context context;
    private StudyChapterBean chapterInfo;

    public ChapterPagerAdapter(Context context, FragmentManager fm, String[] fragmentClassNames) {
        super(fm);
        this.context=context;
        this.fragmentClassNames=fragmentClassNames;
    }

    @Override
    public int getCount() {
        return fragmentClassNames.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new instance for this page's class name. FragmentPagerAdapter calls this only
        // when none is attached for the position.
        return Fragment.instantiate(context, fragmentClassNames[position]);
    }

}

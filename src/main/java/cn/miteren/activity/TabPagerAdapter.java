package cn.miteren.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TabPagerAdapter extends FragmentPagerAdapter
{
    private String fragmentClasses[];
    private Context context;

    public TabPagerAdapter(FragmentManager fm, String fragmentClasses[], Context context)
    {
        super(fm);
        this.fragmentClasses = fragmentClasses;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Each fragmentClasses entry is a Fragment class name, and getItem builds a new instance of it.
        // The array order sets the page positions used in the fragment tags.
        return Fragment.instantiate(context, fragmentClasses[position]);
    }

    @Override
    public int getCount()
    {
        return fragmentClasses.length;
    }
}

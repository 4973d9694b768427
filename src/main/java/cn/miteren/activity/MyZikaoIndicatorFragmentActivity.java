/*
 * Builds a tab screen whose tabs come from a subclass. onCreate turns each TabInfo into an
 * equal-width text label and passes the fragment class names, in order, to TabPagerAdapter for the
 * pager. A label click and a page swipe both end in markTab, which colours the chosen label with
 * the theme colour and the others gray, so the labels and the pager stay in step. The static
 * tabHost points at the most recently created screen, and only that screen's onDestroy clears it.
 */
package cn.miteren.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of fragment tabs: a row of tab names over a pager. The subclass supplies the tabs and
 * the one to open; the fragments reach the open screen through getTabHost().
 */
public abstract class MyZikaoIndicatorFragmentActivity extends FragmentActivity {
    /**
     * Set in onCreate, so a second screen replaces the first. The older screen's onDestroy then
     * leaves the newer reference in place.
     */
    private static MyZikaoIndicatorFragmentActivity tabHost;

    private final List<TabInfo> tabs = new ArrayList<TabInfo>();
    private ViewPager pager;
    private LinearLayout indicator;

    /**
     * Adds the tabs in their order and returns the index of the tab to open.
     */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    /**
     * Title shown in the title bar.
     */
    protected abstract String getScreenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_indicator_tabs);
        tabHost = this;
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(getScreenTitle());
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after setContentView but before the labels and pager are built, so every tab must
        // be added here. The index it returns is applied only at the end of onCreate.
        int current = supplyTabs(tabs);
        indicator = (LinearLayout) findViewById(R.id.indicator_tabs);
        String[] fragmentClasses = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            fragmentClasses[i] = tabs.get(i).fragmentClass;
            TextView tab = new TextView(this);
            tab.setText(tabs.get(i).name);
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly; three tabs get a third each.
            indicator.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        pager = (ViewPager) findViewById(R.id.indicator_pager);
        // Class names are passed in tab order, so page i shows the fragment of tabs.get(i).
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragmentClasses, this));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // Recolours through setCurrentTab because setCurrentItem to the page already current, such
        // as 0 on a fresh pager, fires no onPageSelected. Without this step the start label would
        // stay gray.
        setCurrentTab(current);
    }

    /**
     * The open tab screen, or null when none is open.
     */
    public static MyZikaoIndicatorFragmentActivity getTabHost() {
        return tabHost;
    }

    /**
     * Moves the pager and recolours at once. This also covers an index equal to the current page,
     * where no page event arrives.
     */
    public void setCurrentTab(int index) {
        pager.setCurrentItem(index);
        markTab(index);
    }

    private void markTab(int index) {
        // Casts every child to TextView; this holds because onCreate adds only TextViews to
        // indicator.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((TextView) indicator.getChildAt(i)).setTextColor(i == index
                    ? AppUtils.getAttrColor(this, R.attr.colorTheme) : Color.GRAY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only when this screen is the one stored, so an older screen finishing after a
        // newer one opened keeps the newer reference.
        if (tabHost == this) {
            tabHost = null;
        }
    }

    /**
     * One tab: its name and the class name of its fragment.
     */
    public static class TabInfo implements Parcelable {
        /**
         * Parcelable requires this public static CREATOR to rebuild a TabInfo from a Parcel.
         */
        public static final Parcelable.Creator<TabInfo> CREATOR = new TabInfoCreator();

        final String name;
        final String fragmentClass;

        public TabInfo(String name, Class<?> fragmentClass) {
            this.name = name;
            // Stores the class name rather than the Class, so the tab can be written to a Parcel
            // as two strings.
            this.fragmentClass = fragmentClass.getName();
        }

        /**
         * Reads in the same order writeToParcel writes: the name, then the class name.
         */
        TabInfo(Parcel in) {
            name = in.readString();
            fragmentClass = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(fragmentClass);
        }
    }
}

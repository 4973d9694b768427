/*
 * Builds the order tabs for the indicator base class. supplyTabs fills the list and returns the
 * index of the tab to open first, and getScreenTitle gives the heading.
 */
package cn.miteren.activity;

import cn.miteren.fragment.AllOrderFragment;
import cn.miteren.fragment.PaidOrderFragment;
import cn.miteren.fragment.UnpaidOrderFragment;

import java.util.List;

/**
 * My orders: all, unpaid and paid. The int extra "type" opens a tab: 1 all (the default),
 * 2 unpaid, 3 paid.
 */
public class MyDindanZikaoActivity extends MyZikaoIndicatorFragmentActivity {

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo("全部", AllOrderFragment.class));
        tabs.add(new TabInfo("待付款", UnpaidOrderFragment.class));
        tabs.add(new TabInfo("已付款", PaidOrderFragment.class));
        // Turns the 1-based extra into a 0-based index with a floor of 0: type 3 gives 2, a
        // missing extra gives 0, and 0 or a negative value gives 0.
        return Math.max(getIntent().getIntExtra("type", 1) - 1, 0);
    }

    @Override
    protected String getScreenTitle() {
        return "我的订单";
    }
}

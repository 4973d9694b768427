/*
 * Checks MyDindanZikaoActivity's three order tabs and MyDindanDetailsActivity for one order, using
 * the data set up by CommerceTestSupport.signIn. Each tab's fragment is found by class in the
 * support fragment manager, its ListView is read by id, and rows are built straight from the
 * adapter with getView, so they can be checked and clicked without being laid out. The user has
 * one unpaid and two paid orders; the unpaid one is listed first and totals 48.0. The tab shown
 * comes from setCurrentTab or from the type extra the activity is opened with.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.fragment.AllOrderFragment;
import cn.miteren.fragment.PaidOrderFragment;
import cn.miteren.fragment.UnpaidOrderFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;

import static cn.miteren.activity.CommerceTestSupport.order;
import static cn.miteren.activity.CommerceTestSupport.text;
import static cn.miteren.activity.CommerceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the all, unpaid and paid tabs, an order's page and opening what it bought. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    /**
     * The paid order's number; both the refund intent and the order page are checked against it.
     */
    private static final String PAID = "DD20240601100000001";
    private static final String UNPAID = "DD20240602100000002";

    @Before
    public void setUp() {
        CommerceTestSupport.signIn("test");
    }

    /**
     * All three tabs use the same list id; getView is null until the fragment's view exists, so
     * call this only once the tab has been added.
     */
    private static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.lv_zikaoall);
    }

    /**
     * Returns the first fragment of the given class, or null if no such tab has been added yet, in
     * which case list would throw.
     */
    private static Fragment tab(MyDindanZikaoActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void theTabsListTheUsersOrdersByPayState() throws Exception {
        final MyDindanZikaoActivity activity = Robolectric.buildActivity(MyDindanZikaoActivity.class).setup().get();
        final ListView all = list(tab(activity, AllOrderFragment.class));
        waitFor(() -> all.getAdapter().getCount() == 3);
        View newest = all.getAdapter().getView(0, null, all);
        assertEquals("订单号：" + UNPAID, text(newest, R.id.order_item_number));
        assertEquals("待付款", text(newest, R.id.order_item_status));
        // The total is written from a double, which is why it reads 48.0 and not 48.
        assertEquals("共1件商品 合计：¥48.0", text(newest, R.id.order_item_total));

        activity.setCurrentTab(1);
        final Fragment unpaid = tab(activity, UnpaidOrderFragment.class);
        waitFor(() -> list(unpaid).getAdapter().getCount() == 1);
        // After the unpaid tab loads, the MySelfDindan preference holds its count, 1.
        assertEquals(1, SpUtil.get(AppUtils.getContext(), "MySelfDindan", 0));

        activity.setCurrentTab(2);
        final Fragment paid = tab(activity, PaidOrderFragment.class);
        waitFor(() -> list(paid).getAdapter().getCount() == 2);
        View row = list(paid).getAdapter().getView(0, null, list(paid));
        // Paid rows carry a refund button; clicking it starts Activity_Tuikuan_Apply with the
        // order number, matched by class name string.
        assertEquals("申请退款", text(row, R.id.order_item_refund));
        row.findViewById(R.id.order_item_refund).performClick();
        Intent refund = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.miteren.activity.Activity_Tuikuan_Apply", refund.getComponent().getClassName());
        assertEquals(PAID, refund.getStringExtra("OrderNumber"));
    }

    @Test
    public void afterPayingThePaidTabOpens() throws Exception {
        // A type of 3 opens the paid tab at start, so its fragment is the visible one without any
        // tab switch.
        Intent intent = new Intent().putExtra("type", 3);
        final MyDindanZikaoActivity activity = Robolectric.buildActivity(MyDindanZikaoActivity.class, intent).setup().get();
        final Fragment paid = tab(activity, PaidOrderFragment.class);
        assertTrue(paid.getUserVisibleHint());
        waitFor(() -> list(paid).getAdapter().getCount() == 2);
    }

    @Test
    public void anUnpaidOrderCanBePaidOrCancelled() throws Exception {
        final MyDindanZikaoActivity activity = Robolectric.buildActivity(MyDindanZikaoActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        final Fragment unpaid = tab(activity, UnpaidOrderFragment.class);
        waitFor(() -> list(unpaid).getAdapter().getCount() == 1);
        View row = list(unpaid).getAdapter().getView(0, null, list(unpaid));
        row.findViewById(R.id.order_item_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderBuyActivity.class.getName(), pay.getComponent().getClassName());
        // The money extra is a string and matches the order's 48.0 total.
        assertEquals("48.0", pay.getStringExtra("money"));

        row.findViewById(R.id.order_item_cancel).performClick();
        // Cancelling empties the unpaid tab, which shows its empty view, and the store then holds
        // status 2 for that order as a long.
        waitFor(() -> unpaid.getView().findViewById(R.id.zikaoall_null_show).getVisibility() == View.VISIBLE);
        assertEquals(2L, order(UNPAID).get("status"));
    }

    @Test
    public void anOrdersPageOpensWhatWasBoughtUnlessItExpired() throws Exception {
        final MyDindanDetailsActivity activity = Robolectric.buildActivity(MyDindanDetailsActivity.class,
                new Intent().putExtra("OrderNumber", PAID)).setup().get();
        final ListView products = (ListView) activity.findViewById(R.id.order_detail_products);
        waitFor(() -> products.getAdapter().getCount() == 2);
        assertEquals("已付款", text(activity.getWindow().getDecorView(), R.id.order_detail_status));

        // The first product has expired: it shows a toast and starts nothing, while the second
        // opens TestDetailActivity with TagID 3 and ProductsId sp3, the latter put as a
        // Serializable extra.
        products.getAdapter().getView(0, null, products).findViewById(R.id.order_product_go).performClick();
        assertEquals("商品已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        products.getAdapter().getView(1, null, products).findViewById(R.id.order_product_go).performClick();
        Intent test = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("3", test.getStringExtra("TagID"));
        assertEquals("sp3", test.getSerializableExtra("ProductsId"));
        // startsWith is used because the money line goes on past the goods amount of 50.0.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.order_detail_money).startsWith("商品：¥50.0"));
    }
}

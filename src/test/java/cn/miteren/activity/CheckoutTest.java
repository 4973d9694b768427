/*
 * Checks the order-confirmation screen Activity_InputInfo and its handoff to OrderBuyActivity.
 * setUp puts p1 (98) and sp1 (48) in the user's cart, and open starts the screen with the 146.0
 * total the cart passes, waiting until its three coupons load. The tests choose coupons, the
 * invoice and the area, then submit, and check the money and order number sent on to payment and
 * the records changed in Store. Submission is asynchronous, so each waits for the result-expecting
 * intent before reading it.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.miteren.hdyzhuntiku.R;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.CommerceTestSupport.order;
import static cn.miteren.activity.CommerceTestSupport.text;
import static cn.miteren.activity.CommerceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm order: goods, address, area, coupons, invoice, and the order handed on to payment. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Before
    public void setUp() {
        CommerceTestSupport.signIn("test");
        Store.add("carts", Backend.obj("username", "test", "productId", "p1"));
        Store.add("carts", Backend.obj("username", "test", "productId", "sp1"));
    }

    /** The form as the cart screen opens it, loaded from the cart (98 + 48). */
    private Activity_InputInfo open() throws Exception {
        Intent intent = new Intent().putExtra("totalMoney", 146.0);
        final Activity_InputInfo activity = Robolectric.buildActivity(Activity_InputInfo.class, intent).setup().get();
        // The coupon list fills asynchronously; open returns only once all three coupons are in
        // the adapter.
        waitFor(() -> activity.couponAdapter.getCount() == 3);
        return activity;
    }

    private void clickCoupon(Activity_InputInfo activity, int position) {
        ListView coupons = (ListView) activity.findViewById(R.id.coupon_list);
        // The row view is built through the adapter, and its position is passed as the row id as
        // well.
        coupons.performItemClick(coupons.getAdapter().getView(position, null, coupons), position, position);
    }

    @Test
    public void confirmsTheCartWithACouponAndHandsTheOrderToPayment() throws Exception {
        Activity_InputInfo activity = open();
        assertEquals(2, activity.goodsAdapter.getCount());
        assertEquals("共2个商品，", text(activity.getWindow().getDecorView(), R.id.total_thing_havebuy));
        assertEquals("中关村大街1号", text(activity.getWindow().getDecorView(), R.id.commit_user_address));
        assertEquals("北京市北京市海淀区", activity.selectZoneTv.getText().toString());
        // With an address for test in Store, the form is filled from it, area id 112 included.
        assertEquals(112, activity.areaId);

        clickCoupon(activity, 0);
        assertEquals("YH0001", activity.couponNumber);
        activity.findViewById(R.id.order_commit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        // Payment is started for a result, so it is read with the ForResult variant.
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OrderBuyActivity.class.getName(), pay.getComponent().getClassName());
        // YH0001 takes 10 off: 146 - 10 = 136, sent as text with two decimals.
        assertEquals("136.00", pay.getStringExtra("money"));
        Map<String, Object> order = order(pay.getStringExtra("OrderNumber"));
        // At submit the order is stored unpaid (status 0), the coupon is marked used and the cart
        // is emptied, all before any payment.
        assertEquals(0L, order.get("status"));
        assertEquals(Boolean.TRUE, Store.find("coupons", "yhNumber", "YH0001").get("used"));
        assertTrue(Store.where("carts", "username", "test").isEmpty());

        // Code 100 from payment finishes the form and passes 100 on as its own result code.
        shadowOf(activity).receiveResult(pay, 100, null);
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    @Test
    public void aCouponBelowItsLimitOrExpiredCannotBeChosen() throws Exception {
        Activity_InputInfo activity = open();
        clickCoupon(activity, 1);
        // Coupon 1 needs a total of 200.0 (see its detail page below), and 146 is below that, so
        // it is refused with a toast.
        assertEquals("不满足优惠券使用条件", ShadowToast.getTextOfLatestToast());
        clickCoupon(activity, 0);
        clickCoupon(activity, 0);
        // A second click on the chosen coupon clears it, leaving couponNumber empty.
        assertEquals("", activity.couponNumber);
    }

    @Test
    public void anInvoiceAddsItsFreightAndOnlyAUnitInvoiceNeedsATitle() throws Exception {
        Activity_InputInfo activity = open();
        activity.invoiceToggle.setChecked(true);
        // The invoice adds 10 in freight: 146 + 10 = 156.0.
        assertEquals("¥156.0", activity.totalMoneyTv.getText().toString());
        activity.findViewById(R.id.order_commit).performClick();
        // The default invoice type needs a title, so submit is refused with a toast and nothing is
        // started; a personal invoice needs no title.
        assertEquals("请输入发票抬头内容...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        activity.personInvoiceRb.performClick();
        activity.findViewById(R.id.order_commit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("156.00", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("money"));
    }

    @Test
    public void theAreaPickerOffersTheServersAreasAndAnOrderNeedsAnArea() throws Exception {
        // With no saved address the fields and area start empty; the fields are typed in, and
        // submit is still refused until an area is chosen.
        Store.list("addresses").clear();
        Activity_InputInfo activity = open();
        View decor = activity.getWindow().getDecorView();
        ((TextView) decor.findViewById(R.id.commit_user_address)).setText("天河路1号");
        ((TextView) decor.findViewById(R.id.commit_user_username)).setText("张三");
        ((TextView) decor.findViewById(R.id.commit_user_tel)).setText("13700000000");
        activity.findViewById(R.id.order_commit).performClick();
        waitFor(() -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));

        activity.selectZoneTv.performClick();
        PopupWindow picker = activity.zonePicker;
        assertTrue(picker.isShowing());
        // Confirming without scrolling takes the first province, city and district: id 111, saved
        // with the address as path "1,11,111".
        picker.getContentView().findViewById(R.id.select_zone_confirm).performClick();
        assertEquals("北京市北京市东城区", activity.selectZoneTv.getText().toString());
        assertEquals(111, activity.areaId);
        activity.findViewById(R.id.order_commit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("1,11,111", Store.text(Store.find("addresses", "username", "test"), "areaPath"));
    }

    @Test
    public void anAreaWhoseCitiesHaveNoDistrictsGivesTheCity() throws Exception {
        // A province put first whose only city has no districts: confirming then gives the
        // province and city names and the city's id 81.
        Store.list("areas").add(0, Backend.obj("id", 8, "name", "香港", "children",
                java.util.Arrays.asList(Backend.obj("id", 81, "name", "香港岛"))));
        Activity_InputInfo activity = open();
        activity.selectZoneTv.performClick();
        activity.zonePicker.getContentView().findViewById(R.id.select_zone_confirm).performClick();
        assertEquals("香港香港岛", activity.selectZoneTv.getText().toString());
        assertEquals(81, activity.areaId);
    }

    @Test
    public void aCouponsDetailLinkOpensItsPage() throws Exception {
        Activity_InputInfo activity = open();
        ListView coupons = (ListView) activity.findViewById(R.id.coupon_list);
        // The detail link in coupon row 1 opens MyouNewCouponXQ; that page fills asynchronously,
        // hence the wait on its title.
        coupons.getAdapter().getView(1, null, coupons).findViewById(R.id.coupon_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyouNewCouponXQ.class.getName(), detail.getComponent().getClassName());

        final MyouNewCouponXQ page = Robolectric.buildActivity(MyouNewCouponXQ.class, detail).setup().get();
        waitFor(() -> page.titleView.getText().length() > 0);
        assertEquals("满200减30", page.titleView.getText().toString());
        assertEquals("满200.0元使用", page.limitView.getText().toString());
        assertEquals(".优惠券号：YH0002", page.numberView.getText().toString());
        // getTextSize returns pixels, and the money view must report 16.
        assertEquals(16f, page.moneyView.getTextSize(), 0.01f);
    }
}

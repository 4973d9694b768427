/*
 * Covers EstimateBuyActivity for chapter k12. open() builds the screen with the chapter list's id
 * and title extras and waits until estimateData is loaded and the protocol view shows. pickMonth
 * lays out the month grid and clicks one month. Commit creates an order in Store and starts
 * OrderBuyActivity for a result, passing money and OrderNumber. The order keeps status 0 until
 * paid. The purchases rows in Store, with their expiry, decide which chapters count as already
 * bought and so what the pack contains.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.CommerceTestSupport.order;
import static cn.miteren.activity.CommerceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a chapter lesson for some months, alone or packed with the chapters not yet bought. */
@RunWith(RobolectricTestRunner.class)
public class EstimateBuyTest {

    @Before
    public void setUp() {
        CommerceTestSupport.signIn("test");
    }

    /** The screen as the chapter list opens a chapter not bought (extras id and title). */
    private EstimateBuyActivity open() throws Exception {
        Intent intent = new Intent().putExtra("id", "k12").putExtra("title", "1.2 主要原理");
        final EstimateBuyActivity activity = Robolectric.buildActivity(EstimateBuyActivity.class, intent).setup().get();
        // Both conditions mark the end of loading; prices and the pack text are only read after
        // this.
        waitFor(() -> activity.estimateData != null && activity.protocolView.getVisibility() == View.VISIBLE);
        return activity;
    }

    private void pickMonth(EstimateBuyActivity activity, int index) {
        GridView months = (GridView) activity.findViewById(R.id.estimate_buy_months);
        // A GridView has no child views until it is measured and laid out; 900 by 600 gives room
        // for the month cells.
        months.measure(0, 0);
        months.layout(0, 0, 900, 600);
        months.getChildAt(index).performClick();
    }

    @Test
    public void packsTheChaptersNotBoughtForThreeMonthsAndHandsTheOrderToPayment() throws Exception {
        EstimateBuyActivity activity = open();
        // With nothing bought, three chapters (k12, k13, k21) are unbought, and the pack offers a
        // further 8.0折.
        assertEquals("共3章还没购买，打包购买再8.0折", activity.allPackCheckBox.getText().toString());

        pickMonth(activity, 1);
        // Month index 1 prices k12 alone at 54.00 against an original 90.00.
        assertEquals("¥ 54.00", activity.discountPriceText.getText().toString());
        assertEquals("¥ 90.00", activity.originalPriceText.getText().toString());
        activity.allPackCheckBox.setChecked(true);
        // Checking the pack switches both prices to the three-chapter totals: 140.40 against
        // 300.00.
        assertEquals("¥ 140.40", activity.discountPriceText.getText().toString());
        assertEquals("¥ 300.00", activity.originalPriceText.getText().toString());

        activity.findViewById(R.id.estimate_buy_commit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OrderBuyActivity.class.getName(), pay.getComponent().getClassName());
        // The money extra is the discounted total without the currency sign.
        assertEquals("140.40", pay.getStringExtra("money"));
        Map<String, Object> order = order(pay.getStringExtra("OrderNumber"));
        // The packed order lists k12 first, then the other unbought chapters.
        assertEquals(Arrays.asList("k12", "k13", "k21"), order.get("products"));
        // Store keeps numbers as longs, hence 0L.
        assertEquals(0L, order.get("status"));

        // Return code 100 from the payment screen is passed on as this screen's result, and the
        // screen finishes.
        shadowOf(activity).receiveResult(pay, 100, null);
        assertEquals(100, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** The lesson the chapter list offers (k12) is sold by its id; once the test pays the order, it opens. */
    @Test
    public void aLessonIsSoldByItsIdAndOpensOncePaid() throws Exception {
        EstimateBuyActivity activity = open();
        pickMonth(activity, 0);
        activity.findViewById(R.id.estimate_buy_commit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Map<String, Object> order = order(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("OrderNumber"));
        // Without the pack the order holds only the opened chapter's id.
        assertEquals(Arrays.asList("k12"), order.get("products"));
        assertEquals(0L, order.get("status"));

        // Marks the order paid and adds the purchase row, as a completed payment would.
        order.put("status", 1L);
        Store.add("purchases", Backend.obj("username", "test", "productId", "k12", "orderNumber", order.get("orderNumber")));
        // The same token goes into the users row and the loginToken preference, so the lesson
        // screen's request is accepted.
        Store.find("users", "username", "test").put("token", "tok-test");
        SpUtil.put(activity, "loginToken", "tok-test");
        Intent lesson = new Intent(activity, ZhangJieDetailActivity.class).putExtra("id", "k12");
        ZhangJieDetailActivity detail = Robolectric.buildActivity(ZhangJieDetailActivity.class, lesson).setup().get();
        // The title is empty until the lesson's data arrives.
        waitFor(() -> detail.titleText.length() > 0);
        assertEquals("1.2 主要原理", detail.titleText.getText().toString());
    }

    @Test
    public void noOrderWithoutAMonthAndTheAllPackWaitsForOne() throws Exception {
        EstimateBuyActivity activity = open();
        activity.allPackCheckBox.setChecked(true);
        // Checking the pack before choosing a month leaves allPackSelected at 0.
        assertEquals(0, activity.allPackSelected);
        activity.findViewById(R.id.estimate_buy_commit).performClick();
        assertEquals("请选择购买时长", ShadowToast.getTextOfLatestToast());
        // No payment screen is started without a month.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void onlyUnexpiredPurchasesCountAsBought() throws Exception {
        // k13 expires in the future and counts as bought; k21's expiry has passed and does not.
        Store.add("purchases", Backend.obj("username", "test", "productId", "k13", "expireTime", "2099-01-01 00:00:00"));
        Store.add("purchases", Backend.obj("username", "test", "productId", "k21", "expireTime", "2020-01-01 00:00:00"));
        EstimateBuyActivity activity = open();
        // Two chapters remain unbought: k12 and k21.
        assertEquals("共2章还没购买，打包购买再8.0折", activity.allPackCheckBox.getText().toString());
        // The bought chapter also changes the loaded estimate, whose OriginMoney reads 45.0 here.
        assertEquals(45.0, activity.estimateData.OriginMoney, 0.001);
    }

    @Test
    public void aChapterAlreadyBoughtIsNotSoldAgain() throws Exception {
        // k12 itself is already bought with a future expiry.
        Store.add("purchases", Backend.obj("username", "test", "productId", "k12", "expireTime", "2099-01-01 00:00:00"));
        EstimateBuyActivity activity = open();
        pickMonth(activity, 0);
        activity.findViewById(R.id.estimate_buy_commit).performClick();
        // The server refuses the order, and the screen reports it with its network-settings toast
        // instead of opening payment.
        waitFor(() -> "请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}

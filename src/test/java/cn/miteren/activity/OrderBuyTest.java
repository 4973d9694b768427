/*
 * Drives the order pay screen against the stub server and checks what each payment path leaves in
 * the store. `open` builds the screen with the order-list extras and waits for the asynchronous
 * balance before any button is pressed. When coins cover the price, one click finishes the screen.
 * With a short balance, WeChat is sent a request built from the server's prepay data, and Alipay
 * loads a web page. Returning to the screen (`pause` then `resume`) runs the status check, which
 * finishes only once the stored order shows paid.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.miteren.hdyzhuntiku.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import stubs.server.Store;

import static cn.miteren.activity.CommerceTestSupport.order;
import static cn.miteren.activity.CommerceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order: study coins when they cover it, else WeChat or Alipay, then the status check. */
@RunWith(RobolectricTestRunner.class)
public class OrderBuyTest {
    /**
     * Order number the stub store holds for user "test" with status 0, so every test starts from
     * an unpaid order.
     */
    private static final String UNPAID = "DD20240602100000002";

    @Before
    public void setUp() {
        CommerceTestSupport.signIn("test");
    }

    /** The pay screen as the order list's pay button opens it, once the balance has come. */
    private ActivityController<OrderBuyActivity> open(String money) throws Exception {
        Intent intent = new Intent().putExtra("OrderNumber", UNPAID).putExtra("money", money);
        final ActivityController<OrderBuyActivity> controller =
                Robolectric.buildActivity(OrderBuyActivity.class, intent).setup();
        // The balance arrives from the server after `setup`, so the screen is unusable until this
        // label has text; the pay button's wording depends on it too.
        waitFor(() -> controller.get().balanceView.getText().length() > 0);
        return controller;
    }

    @Test
    public void studyCoinsThatCoverTheMoneyPayTheOrder() throws Exception {
        final OrderBuyActivity activity = open("48.0").get();
        // The seeded balance of 100 covers the price of 48, so the button offers a coin-only
        // payment.
        assertEquals("100.0元", activity.balanceView.getText().toString());
        assertEquals("学币余额充足，使用学币支付", activity.payButton.getText().toString());

        activity.payButton.performClick();
        waitFor(activity::isFinishing);
        // A paid order finishes with result code 100 and opens the order list on its tab 3.
        assertEquals(100, shadowOf(activity).getResultCode());
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyDindanZikaoActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(3, orders.getIntExtra("type", 0));
        assertEquals(1L, order(UNPAID).get("status"));
        // The server deducts the price from the balance: 100.00 − 48 = 52.00, stored with two
        // decimals.
        assertEquals("52.00", Store.find("users", "username", "test").get("money"));
    }

    @Test
    public void theServerRefusesCoinsThatNoLongerCoverTheMoney() throws Exception {
        final OrderBuyActivity activity = open("48.0").get();
        // The balance is lowered after the screen has shown 100.0, so this checks that the server,
        // not the client's stale figure, decides whether the coins are enough.
        Store.find("users", "username", "test").put("money", "10.00");
        activity.payButton.performClick();
        waitFor(() -> "学币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0L, order(UNPAID).get("status"));
    }

    @Test
    public void weChatGetsTheServersPrepayAndTheOrderStaysUnpaid() throws Exception {
        // A balance of 20 cannot cover 48, so the button offers to deduct all 20 and send the rest
        // to the selected third-party payment.
        Store.find("users", "username", "test").put("money", "20.00");
        ActivityController<OrderBuyActivity> controller = open("48.0");
        final OrderBuyActivity activity = controller.get();
        assertEquals("支付（抵扣20.0元学币）", activity.payButton.getText().toString());
        final List<PayReq> sent = new ArrayList<PayReq>();
        // A fake WeChat API that records each `PayReq` in `sent` instead of calling the app; the
        // test waits on that list to know the request went out.
        activity.api = new IWXAPI() {
            public boolean registerApp(String appId) {
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean sendReq(PayReq req) {
                sent.add(req);
                return false;
            }
        };
        activity.payButton.performClick();
        waitFor(() -> sent.size() == 1);
        // The request must carry the prepay id the server wrote onto the order, plus the fixed
        // package value the WeChat pay call expects.
        assertEquals(order(UNPAID).get("prepayId"), sent.get(0).prepayId);
        assertEquals("Sign=WXPay", sent.get(0).packageValue);

        // Coming back from the payment app runs the status check; because the order is still
        // unpaid, it only hides the loading dialog and neither finishes nor opens the order list.
        controller.pause().resume();
        waitFor(() -> !activity.loadingDialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alipayOpensTheWebPaymentAndItsLinksStayPagesWhileUnpaid() throws Exception {
        Store.find("users", "username", "test").put("money", "0");
        OrderBuyActivity activity = open("48.0").get();
        // Choosing Alipay before paying swaps the native pay call for a page shown in the screen's
        // own WebView.
        activity.findViewById(R.id.order_buy_alipay).performClick();
        activity.payButton.performClick();
        WebView web = (WebView) activity.findViewById(R.id.order_buy_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/PayAli/orderalipay.aspx?username=test&ordernumber=" + UNPAID));

        String link = "http://billing.studyhub.example/PayAli/pay?ordernumber=" + UNPAID;
        // A link clicked inside the pay page is kept in the same WebView
        // (`shouldOverrideUrlLoading` returns true and the link is loaded there); opening it does
        // not mark the order paid.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals(0L, order(UNPAID).get("status"));
    }

    @Test
    public void theStatusCheckFinishesOnceTheOrderIsPaid() throws Exception {
        Store.find("users", "username", "test").put("money", "0");
        ActivityController<OrderBuyActivity> controller = open("48.0");
        final OrderBuyActivity activity = controller.get();
        activity.payButton.performClick();
        // A non-null prepay id shows the server has accepted the third-party payment request; only
        // after that is the order marked paid in the store.
        waitFor(() -> order(UNPAID).get("prepayId") != null);
        order(UNPAID).put("status", 1L);
        // The resume runs the status check, which now sees status 1 and leaves exactly as a coin
        // payment does.
        controller.pause().resume();
        waitFor(activity::isFinishing);
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }
}

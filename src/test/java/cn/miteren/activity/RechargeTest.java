/*
 * Drives the study-coin recharge screen against the stub server. It checks the loaded balance,
 * that WeChat creates an unpaid recharge order for the preset amount picked, and that Alipay loads
 * a pay page for an amount typed in. It also covers the visitor login prompt and the
 * customer-service link, which opens the login screen when nobody is signed in.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;
import stubs.server.Store;

import static cn.miteren.activity.AccountTestSupport.type;
import static cn.miteren.activity.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study-coin recharge (XuebiRechargerActivity) through WeChat and Alipay, which answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private XuebiRechargerActivity recharge;
    private View root;

    @Before
    public void setUp() {
        AccountTestSupport.start("test");
        recharge = Robolectric.buildActivity(XuebiRechargerActivity.class, new Intent()).setup().get();
        // The decor view spans the whole window, so every id lookup below goes through it.
        root = recharge.getWindow().getDecorView();
    }

    @Test
    public void showsTheBalance() throws Exception {
        // The balance is fetched asynchronously, so the test polls until the label shows the
        // seeded 100.00.
        waitUntil(() -> "100.00元".equals(((android.widget.TextView) root.findViewById(R.id.user_balance)).getText().toString()));
    }

    @Test
    public void weChatTakesAnOrderForTheAmountPickedAndItStaysUnpaid() throws Exception {
        // This preset records 50.00 as the order amount, as the assertion below shows.
        root.findViewById(R.id.rb_yuan3).performClick();
        root.findViewById(R.id.ok_zhifu).performClick();
        // The payment attempt answers with a failure toast, and the order stays unpaid; the
        // balance of 100.00 is untouched because only a paid recharge would change it.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = Store.list("rechargeOrders").get(0);
        assertEquals("50.00", order.get("money"));
        assertEquals("weixin", order.get("payWay"));
        assertEquals(false, order.get("paid"));
        assertEquals("100.00", Store.find("users", "username", "test").get("money"));
    }

    @Test
    public void alipayLoadsThePayPageForTheAmountTyped() {
        ((RadioButton) root.findViewById(R.id.xuebi_alipay)).setChecked(true);
        // A typed amount is passed on as entered, 12.5, not rounded to two decimals.
        type(root, R.id.ed_money, "12.5");
        root.findViewById(R.id.ok_zhifu).performClick();
        WebView pay = (WebView) root.findViewById(R.id.recharge_webview);
        // The pay page is loaded during the click itself, so no wait is needed before reading the
        // last loaded URL.
        assertEquals("http://billing.studyhub.example/PayAli/mobilealipay.aspx?username=test&money=12.5",
                shadowOf(pay).getLastLoadedUrl());
    }

    @Test
    public void aVisitorIsAskedToLogInFirst() {
        // A visitor flag makes the pay button show a login dialog and create no recharge order.
        SpUtil.put(AppUtils.getContext(), "IsVisitor", true);
        root.findViewById(R.id.ok_zhifu).performClick();
        // Running the main looper lets the dialog finish showing before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Store.list("rechargeOrders").isEmpty());
    }

    @Test
    public void customerServiceNeedsALogin() {
        root.findViewById(R.id.tv_recha_kefu).performClick();
        assertEquals("联系客服", shadowOf(recharge).getNextStartedActivity().getStringExtra("title"));
        // Clearing the username makes the same link open the login screen instead of the service
        // page.
        SpUtil.put(AppUtils.getContext(), "username", "");
        root.findViewById(R.id.tv_recha_kefu).performClick();
        assertEquals(Activity_Login.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests for the upgrade-purchase screen, opened with type 1 or 2. The screen loads either a
 * single-item list (freeModeBean) or a package list (packageModeBean) from the Backend, shows a
 * price, and on pay either asks for real-name details first or creates an order and opens
 * OrderBuyActivity. Results between screens are passed by hand with receiveResult, with code 50
 * for a confirmed form and code 100 for a paid order. Each test begins from the seed Store with
 * exam, subject "s1" and user "test" in preferences.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ShengJiSeverDailog;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.ReviewsWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShengJiSeverActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed");
        SpUtil.put(RuntimeEnvironment.getApplication(), "subjectId", "s1");
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "test");
    }

    /**
     * Waits until either bean has arrived, then idles once more so the lists and price built from
     * it are on screen before the test reads them.
     */
    private ShengJiSeverActivity open(int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShengJiSeverActivity.class).putExtra("type", type);
        ShengJiSeverActivity activity = Robolectric.buildActivity(ShengJiSeverActivity.class, intent).setup().get();
        until(() -> activity.freeModeBean != null || activity.packageModeBean != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The price label reads "现价¥" followed by a double, for example "现价¥30.0".
     */
    private static String price(ShengJiSeverActivity activity) {
        return ((TextView) activity.findViewById(R.id.shenji_danke_xianjia)).getText().toString();
    }

    /**
     * getChildAt counts laid-out rows, so the position matches the adapter position only while the
     * list is not scrolled.
     */
    private static void tapRow(ShengJiSeverActivity activity, int listId, int position) {
        ((ListView) activity.findViewById(listId)).getChildAt(position).performClick();
    }

    @Test
    public void firstPurchaseSignsTheAgreementThenOrdersThePaper() throws Exception {
        ShengJiSeverActivity activity = open(1);
        assertEquals(3, ((ListView) activity.findViewById(R.id.yati_danke)).getChildCount());
        // Nothing has been tapped yet, but the price already shows 30.0.
        assertEquals("现价¥30.0", price(activity));
        // For a user without real-name details, paying first opens the form, with the account's
        // mobile number filled in.
        activity.findViewById(R.id.tvshenji_danke_gozhifu).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShengJiSeverDailog.class.getName(), form.getComponent().getClassName());
        assertEquals("13800000000", form.getStringExtra("Mobile"));

        ShengJiSeverDailog dialog = Robolectric.buildActivity(ShengJiSeverDailog.class, form).setup().get();
        ((EditText) dialog.findViewById(R.id.shengji_dialog_realname)).setText("张三");
        ((EditText) dialog.findViewById(R.id.shengji_dialog_idcard)).setText("11010119900307123X");
        dialog.findViewById(R.id.shengji_dialog_ok).performClick();
        // Confirming the filled form sets result code 50, which tells the purchase screen to go on
        // and order.
        assertEquals(50, shadowOf(dialog).getResultCode());
        shadowOf(activity).receiveResult(form, 50, null);

        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderBuyActivity.class.getName(), pay.getComponent().getClassName());
        // The amount passed to payment is the price without the "现价¥" prefix, and the order
        // created holds only ya1.
        assertEquals("30.0", pay.getStringExtra("money"));
        Map<String, Object> order = Store.find("orders", "orderNumber", pay.getStringExtra("OrderNumber"));
        assertEquals(Arrays.asList("ya1"), order.get("products"));
        // The ID number entered in the form is stored on the user record.
        assertEquals("11010119900307123X", Store.find("users", "username", "test").get("idCard"));
    }

    @Test
    public void aWrongIdNumberIsRefusedAndNothingIsOrdered() throws Exception {
        // The order count is taken before opening, so the last check proves no order was added.
        int orders = Store.list("orders").size();
        ShengJiSeverActivity activity = open(1);
        activity.findViewById(R.id.tvshenji_danke_gozhifu).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The activity reads the form's values from these static fields, so setting them here
        // stands in for filling the form, and the result can be sent without building the dialog.
        ShengJiSeverDailog.realName = "张三";
        ShengJiSeverDailog.idCard = "12345";
        ShengJiSeverDailog.mobile = "13800000000";
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 50, null);
        // A five-character ID number is refused with this toast.
        until(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, Store.list("orders").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rowsFollowTheirStatus() throws Exception {
        ShengJiSeverActivity activity = open(1);
        // Row 2 is not online and only toasts; row 1 opens its PDF in YatiLookDetailActivity;
        // tapping row 0 unselects it, so the price drops from 30.0 to 0.0.
        tapRow(activity, R.id.yati_danke, 2);
        assertEquals("当前课程暂未上线，请等待更新", ShadowToast.getTextOfLatestToast());
        tapRow(activity, R.id.yati_danke, 1);
        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals(YatiLookDetailActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("http://m.app.example/files/ya2.pdf", look.getStringExtra("downloadUrl"));
        tapRow(activity, R.id.yati_danke, 0);
        assertEquals("现价¥0.0", price(activity));
        activity.findViewById(R.id.tvshenji_danke_gozhifu).performClick();
        // Paying with nothing selected only toasts and starts nothing.
        assertEquals("您还未选择商品呢", ShadowToast.getTextOfLatestToast());

        // Switching to the package tab fills yati_quanke, and the idle lets its rows lay out
        // before the tap.
        activity.findViewById(R.id.shenji_quanke).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapRow(activity, R.id.yati_quanke, 0);
        assertEquals("现价¥50.0", price(activity));
    }

    @Test
    public void aTappedPackageRowShowsItsNewSelection() throws Exception {
        ShengJiSeverActivity activity = open(1);
        activity.findViewById(R.id.shenji_quanke).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapRow(activity, R.id.yati_quanke, 0);
        assertEquals(R.mipmap.yati_select, statusIcon(activity));
        // The idle lets the list redraw after the first tap, so the second tap reaches the
        // refreshed row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapRow(activity, R.id.yati_quanke, 0);
        assertEquals(R.mipmap.yati_unselect, statusIcon(activity));
    }

    private static int statusIcon(ShengJiSeverActivity activity) {
        // The icon of the first package row, compared by the resource id its drawable was created
        // from.
        ImageView icon = (ImageView) ((ListView) activity.findViewById(R.id.yati_quanke)).getChildAt(0).findViewById(R.id.item_yatibuy_status);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void singlesMakingUpAPackageSwitchToThePackageAndPaidResultIsPassedOn() throws Exception {
        // Type 2 starts at 80.0. Selecting single row 1 as well makes the chosen singles add up to
        // a package, so the package item appears and the price becomes 120.0.
        ShengJiSeverActivity activity = open(2);
        assertEquals("现价¥80.0", price(activity));
        tapRow(activity, R.id.shenjiitem, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shenjiquankeitem).getVisibility());
        assertEquals("现价¥120.0", price(activity));
        activity.findViewById(R.id.tvshenji_danke_gozhifu).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("120.0", pay.getStringExtra("money"));
        // The order holds the package uw1 in place of the single items.
        assertEquals(Arrays.asList("uw1"), Store.find("orders", "orderNumber", pay.getStringExtra("OrderNumber")).get("products"));
        // A payment result of 100 finishes this screen and passes the same code back to its
        // caller.
        shadowOf(activity).receiveResult(pay, 100, null);
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
    }
}

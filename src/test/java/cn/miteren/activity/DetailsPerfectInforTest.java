/*
 * Drives a visitor through account completion before a purchase. setUp signs in as visitor01,
 * marks the account as a visitor and opens ShengJiSeverActivity with type 1. It clicks the pay
 * button, checks that the intent targets DetailsPerfectInforActivity with ProductsType 1, and
 * builds that screen from the captured intent. Tests request an SMS code through askCode, then
 * type the code and a password, and judge the outcome by the result code, the IsVisitor preference
 * and the users row in Store. AccountTestSupport.start runs before the SpUtil writes, so the
 * preferences it sets cannot overwrite them.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.PurchaseInfo;
import cn.miteren.utils.SpUtil;
import stubs.server.Store;

import static cn.miteren.activity.AccountTestSupport.sentCode;
import static cn.miteren.activity.AccountTestSupport.text;
import static cn.miteren.activity.AccountTestSupport.type;
import static cn.miteren.activity.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A visitor completes the account before buying (DetailsPerfectInforActivity). */
@RunWith(RobolectricTestRunner.class)
public class DetailsPerfectInforTest {
    /**
     * Kept so a test can drive the screen through pause, stop and destroy.
     */
    private ActivityController<DetailsPerfectInforActivity> controller;
    private DetailsPerfectInforActivity details;
    private View root;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start("visitor01");
        SpUtil.put(AppUtils.getContext(), "IsVisitor", true);
        SpUtil.put(AppUtils.getContext(), "subjectId", "s1");
        // The visitor's buy step on the secret-paper purchase opens the account completion.
        Intent open = new Intent(AppUtils.getContext(), ShengJiSeverActivity.class).putExtra("type", 1);
        ShengJiSeverActivity buy = Robolectric.buildActivity(ShengJiSeverActivity.class, open).setup().get();
        // The click only happens once the buy screen's freeModeBean has arrived, so it acts on a
        // loaded screen.
        waitUntil(() -> buy.freeModeBean != null);
        buy.findViewById(R.id.tvshenji_danke_gozhifu).performClick();
        // getNextStartedActivity consumes the intent, which is then reused to build the next
        // screen.
        Intent intent = shadowOf(buy).getNextStartedActivity();
        assertEquals(DetailsPerfectInforActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("ProductsType", 0));
        // Built from the captured intent itself, so its extras are exactly the ones the buy screen
        // sent.
        controller = Robolectric.buildActivity(DetailsPerfectInforActivity.class, intent).setup();
        details = controller.get();
        root = details.getWindow().getDecorView();
    }

    private void askCode(final String mobile) throws Exception {
        type(root, R.id.perfectinfor_et_phonenum, mobile);
        root.findViewById(R.id.perfectinfor_tv_getcode).performClick();
        // Both conditions are needed: the stored code shows the request reached Store, and the
        // closed dialog shows the reply was handled, after which the button text is set.
        waitUntil(() -> Store.find("smsCodes", "mobile", mobile) != null && !details.loadingDialog.isShowing());
        // "60s" is the countdown's first text, proving the countdown started.
        assertEquals("60s", text(root, R.id.perfectinfor_tv_getcode));
    }

    @Test
    public void theVisitorGetsPhoneAndPassword() throws Exception {
        // The purchase path leaves passwordRequired at 1 in the shared PurchaseInfo, so the form
        // must collect a password.
        assertEquals(1, PurchaseInfo.sharedInfo.passwordRequired);
        askCode("13600000002");
        type(root, R.id.perfectinfor_et_verifycode, sentCode("13600000002"));
        type(root, R.id.perfectinfor_newpass_et, "secret1");
        root.findViewById(R.id.perfectinfor_btn_reg).performClick();
        waitUntil(() -> details.isFinishing());
        assertEquals(1, shadowOf(details).getResultCode());
        // The default is true, so a missing key would fail the assertion instead of passing.
        assertEquals(false, SpUtil.get(AppUtils.getContext(), "IsVisitor", true));
        Map<String, Object> user = Store.find("users", "username", "visitor01");
        assertEquals("13600000002", user.get("mobile"));
        assertEquals(false, user.get("visitor"));
    }

    @Test
    public void aClosedScreenNoLongerHearsTheCountdown() throws Exception {
        askCode("13600000002");
        // The countdown starts before the screen is destroyed, and the main looper is then
        // advanced by one second.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The text is still "60s" after the second has passed, which shows the tick no longer
        // reaches the destroyed screen.
        assertEquals("60s", text(root, R.id.perfectinfor_tv_getcode));
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() throws Exception {
        type(root, R.id.perfectinfor_et_phonenum, "13800000000");
        root.findViewById(R.id.perfectinfor_tv_getcode).performClick();
        // 13800000000 is the number that logs in as test in the dynamic login tests, so it already
        // belongs to another account.
        waitUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal only shows a toast and leaves the screen open.
        assertFalse(details.isFinishing());
    }
}

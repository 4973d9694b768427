/*
 * Covers DynamicLoginActivity in three cases. A phone and SMS code log in; a malformed phone is
 * stopped before any code is stored; and DynamicLoginAuthListener signs in a QQ openid that
 * Store's thirdAccounts table already binds to a user. Each test starts with no username given to
 * AccountTestSupport.start. Success shows as result code 1, the username written to SpUtil and,
 * for QQ, the ThirdSign preference.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.AccountTestSupport.sentCode;
import static cn.miteren.activity.AccountTestSupport.text;
import static cn.miteren.activity.AccountTestSupport.type;
import static cn.miteren.activity.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Phone and code login, and QQ sign-in of a bound account (DynamicLoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class DynamicLoginTest {
    private DynamicLoginActivity dynamic;
    private View root;

    @Before
    public void setUp() {
        // No username is passed, so the login tests below can check that one gets stored.
        AccountTestSupport.start("");
        dynamic = Robolectric.buildActivity(DynamicLoginActivity.class, new Intent()).setup().get();
        root = dynamic.getWindow().getDecorView();
    }

    @Test
    public void phoneAndCodeLogIn() throws Exception {
        type(root, R.id.dynamic_et_phonenum, "13800000000");
        root.findViewById(R.id.dynamic_tv_getcode).performClick();
        // The toast marks the reply to the code request as handled. Only after it appears is the
        // countdown checked.
        waitUntil(() -> "输入验证码登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("60s", text(root, R.id.dynamic_tv_getcode));
        // sentCode reads back the code that Store recorded for this number.
        type(root, R.id.dynamic_et_verifycode, sentCode("13800000000"));
        root.findViewById(R.id.dynamic_btn_reg).performClick();
        waitUntil(() -> dynamic.isFinishing());
        assertEquals(1, shadowOf(dynamic).getResultCode());
        assertEquals("test", SpUtil.get(AppUtils.getContext(), "username", ""));
    }

    @Test
    public void aBadPhoneIsNotSent() {
        // Five digits fail the screen's own phone check.
        type(root, R.id.dynamic_et_phonenum, "12345");
        root.findViewById(R.id.dynamic_tv_getcode).performClick();
        // The toast is read without waiting, because the check runs on the click itself.
        assertEquals("无效的手机号!", ShadowToast.getTextOfLatestToast());
        // smsCodes stays empty, so no request reached Store.
        assertEquals(0, Store.list("smsCodes").size());
    }

    @Test
    public void aGrantedQqAccountThatIsBoundLogsIn() throws Exception {
        // Binds openid qq-open-7, under sign qqconn, to user test.
        Store.add("thirdAccounts", Backend.obj("account", "qq-open-7", "sign", "qqconn", "username", "test"));
        Map<String, String> grant = new HashMap<String, String>();
        grant.put("openid", "qq-open-7");
        // Calls the listener directly with a QQ grant map holding only openid, with action 0. This
        // skips any real authorization.
        new DynamicLoginAuthListener(dynamic).onComplete(SHARE_MEDIA.QQ, 0, grant);
        waitUntil(() -> dynamic.isFinishing());
        assertEquals(1, shadowOf(dynamic).getResultCode());
        assertEquals("test", SpUtil.get(AppUtils.getContext(), "username", ""));
        assertEquals("qqconn", SpUtil.get(AppUtils.getContext(), "ThirdSign", ""));
        // The push tags still go up for the user.
        waitUntil(() -> Store.find("pushDevices", "username", "test") != null);
    }
}

/*
 * Tests GetBackPassActivity in two modes. Opened from the login screen's get_back_pass button, it
 * is titled 找回密码 and resets a password by SMS code. Opened with extra type "1", it is titled 完善信息
 * and binds a phone and password to a visitor account. askCode types the phone, asks for a code
 * and waits until Store holds it and the loading dialog closes. Results are checked by logging in
 * with the new password, by Store's users row, by result code 1 and by the IsVisitor preference.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;
import stubs.server.Store;

import static cn.miteren.activity.AccountTestSupport.sentCode;
import static cn.miteren.activity.AccountTestSupport.text;
import static cn.miteren.activity.AccountTestSupport.type;
import static cn.miteren.activity.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password got back by phone (login's 忘记密码), and a visitor's account completed. */
@RunWith(RobolectricTestRunner.class)
public class GetBackPassTest {

    @Before
    public void setUp() {
        AccountTestSupport.start("");
    }

    /** Opened as the login screen's 忘记密码 opens it. */
    private GetBackPassActivity fromLogin() {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class, new Intent()).setup().get();
        login.findViewById(R.id.get_back_pass).performClick();
        // Built from the intent the login screen started, so the extras match that path.
        return Robolectric.buildActivity(GetBackPassActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void askCode(final GetBackPassActivity screen, final String mobile) throws Exception {
        View root = screen.getWindow().getDecorView();
        type(root, R.id.get_back_pass_phone, mobile);
        root.findViewById(R.id.get_back_pass_getcode).performClick();
        // Waits for both the stored code and the handled reply before checking the countdown.
        waitUntil(() -> Store.find("smsCodes", "mobile", mobile) != null && !screen.loadingDialog.isShowing());
        assertEquals("60s", text(root, R.id.get_back_pass_getcode));
    }

    @Test
    public void theNewPasswordIsTheOneLoginTakes() throws Exception {
        final GetBackPassActivity screen = fromLogin();
        View root = screen.getWindow().getDecorView();
        assertEquals("找回密码", text(root, R.id.textview_title_bar));
        askCode(screen, "13800000000");
        type(root, R.id.get_back_pass_code, sentCode("13800000000"));
        type(root, R.id.get_back_pass_password, "fresh456");
        root.findViewById(R.id.get_back_pass_submit).performClick();
        waitUntil(() -> screen.isFinishing());
        // The toast confirms the reset path rather than the visitor path.
        assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());

        // A fresh login with the new password shows the stored password really changed.
        final Activity_Login login = Robolectric.buildActivity(Activity_Login.class, new Intent()).setup().get();
        type(login.getWindow().getDecorView(), R.id.login_et_usernum, "test");
        type(login.getWindow().getDecorView(), R.id.login_et_userpwd, "fresh456");
        login.findViewById(R.id.login_btn_login).performClick();
        waitUntil(() -> login.isFinishing());
        assertEquals("test", SpUtil.get(AppUtils.getContext(), "username", ""));
    }

    @Test
    public void emptyFieldsAWrongCodeAndAnUnknownPhoneKeepThePassword() throws Exception {
        final GetBackPassActivity screen = fromLogin();
        View root = screen.getWindow().getDecorView();
        root.findViewById(R.id.get_back_pass_getcode).performClick();
        // The empty phone is refused on the click itself, so no wait is needed.
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        type(root, R.id.get_back_pass_phone, "13500000009");
        root.findViewById(R.id.get_back_pass_getcode).performClick();
        // An unregistered number is refused only in the server's reply, hence the wait.
        waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        askCode(screen, "13800000000");
        // Types a code that cannot match: "111111" if the sent code happens to be "000000",
        // otherwise "000000".
        type(root, R.id.get_back_pass_code, "000000".equals(sentCode("13800000000")) ? "111111" : "000000");
        root.findViewById(R.id.get_back_pass_submit).performClick();
        // The empty password is caught on the click, before the code is checked.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(root, R.id.get_back_pass_password, "fresh456");
        root.findViewById(R.id.get_back_pass_submit).performClick();
        // The wrong code is rejected in the server's reply; the dialog must also be closed before
        // the screen is checked.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) && !screen.loadingDialog.isShowing());
        assertFalse(screen.isFinishing());
        // The password is still the account's starting "test123".
        assertEquals("test123", Store.text(Store.find("users", "username", "test"), "password"));
    }

    @Test
    public void aVisitorCompletesTheAccount() throws Exception {
        // Restarts as visitor01, replacing the empty sign-in from setUp.
        AccountTestSupport.start("visitor01");
        SpUtil.put(AppUtils.getContext(), "IsVisitor", true);
        // As a visitor's 完善信息 button in the wrong-question list opens it.
        final GetBackPassActivity screen = Robolectric.buildActivity(GetBackPassActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("完善信息", text(root, R.id.textview_title_bar));
        askCode(screen, "13600000002");
        type(root, R.id.get_back_pass_code, sentCode("13600000002"));
        type(root, R.id.get_back_pass_password, "secret1");
        root.findViewById(R.id.get_back_pass_submit).performClick();
        waitUntil(() -> screen.isFinishing());
        // Result code 1 signals a completed account to the caller.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(false, SpUtil.get(AppUtils.getContext(), "IsVisitor", true));
        assertEquals("13600000002", Store.text(Store.find("users", "username", "visitor01"), "mobile"));
    }
}

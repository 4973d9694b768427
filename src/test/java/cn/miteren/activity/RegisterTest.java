/*
 * Drives the SMS-code register and login screen as the login screen's register link opens it.
 * `askCode` types a phone number, asks for a code and waits until the stub server has stored it;
 * the server's answer decides the path. A new number is offered registration, which shows the
 * password fields; a known number logs in with the code alone. The code button counts down on the
 * main looper, and a successful submit stores the username in preferences and finishes the screen
 * with result 1.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register and SMS-code login (Activity_Register) with the code countdown. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private Activity_Register register;
    private View root;

    @Before
    public void setUp() throws Exception {
        // Started with an empty username, so nobody is signed in; each success test checks the
        // username written afterwards.
        AccountTestSupport.start("");
        // As the login screen's register link opens it.
        register = Robolectric.buildActivity(Activity_Register.class, new Intent().putExtra("type", "login"))
                .setup().get();
        root = register.getWindow().getDecorView();
        // The screen is ready only once the protocol text is visible.
        waitUntil(() -> register.protocolView.getVisibility() == View.VISIBLE);
    }

    /**
     * The wait needs both the stored code and the hidden loading dialog, so the server's answer
     * (toast and visible fields) is already applied when this returns.
     */
    private void askCode(final String mobile) throws Exception {
        type(root, R.id.register_et_phonenum, mobile);
        root.findViewById(R.id.register_tv_getcode).performClick();
        waitUntil(() -> Store.find("smsCodes", "mobile", mobile) != null && !register.loadingDialog.isShowing());
    }

    @Test
    public void aNewPhoneRegistersWithCodeAndPasswordAfterTheCountdown() throws Exception {
        assertEquals(View.GONE, root.findViewById(R.id.bind_user_account).getVisibility());
        askCode("13700000001");
        assertEquals("输入验证码并注册", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, root.findViewById(R.id.registerpassword_rootview_ll).getVisibility());
        // The countdown starts at 60s and drops one per second: 60s, then 59s after one second,
        // then back to the normal label after 59 more.
        assertEquals("60s", text(root, R.id.register_tv_getcode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(root, R.id.register_tv_getcode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码", text(root, R.id.register_tv_getcode));

        type(root, R.id.register_et_verifycode, sentCode("13700000001"));
        root.findViewById(R.id.register_btn_reg).performClick();
        // An empty password is refused on the spot, before any request, so its toast can be read
        // at once.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(root, R.id.register_et_password, "pw123456");
        root.findViewById(R.id.register_btn_reg).performClick();
        waitUntil(() -> register.isFinishing());
        // Registering stores the user with this phone as username and the password in the store,
        // and the screen ends with result 1.
        assertEquals(1, shadowOf(register).getResultCode());
        assertEquals("13700000001", SpUtil.get(AppUtils.getContext(), "username", ""));
        assertEquals("pw123456", Store.text(Store.find("users", "mobile", "13700000001"), "password"));
    }

    @Test
    public void aRegisteredPhoneLogsInWithTheCodeAlone() throws Exception {
        // This number is already stored for user "test", so the server prompts for the code-only
        // login and the saved username becomes "test".
        askCode("13800000000");
        assertEquals("输入验证码登录", ShadowToast.getTextOfLatestToast());
        type(root, R.id.register_et_verifycode, sentCode("13800000000"));
        root.findViewById(R.id.register_btn_reg).performClick();
        waitUntil(() -> register.isFinishing());
        assertEquals("test", SpUtil.get(AppUtils.getContext(), "username", ""));
    }

    @Test
    public void enterInTheCodeFieldTriesOnce() {
        View code = root.findViewById(R.id.register_et_verifycode);
        // A full Enter press sends both a down and an up event; exactly one toast shows that the
        // empty-field check runs once per press, not on both events.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("手机号或验证码不能为空!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        askCode("13800000000");
        // Picks whichever six digits differ from the code actually sent, so the submitted code is
        // always wrong.
        type(root, R.id.register_et_verifycode, "000000".equals(sentCode("13800000000")) ? "111111" : "000000");
        root.findViewById(R.id.register_btn_reg).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // A wrong code leaves the stored code in place and signs nobody in.
        assertNotNull(Store.find("smsCodes", "mobile", "13800000000"));
        assertTrue(((String) SpUtil.get(AppUtils.getContext(), "username", "")).isEmpty());
    }
}

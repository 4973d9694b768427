/*
 * Exercises Activity_Login against the in-memory store by typing credentials, pressing the login
 * button or Enter, then checking the shared preferences, the result code and the intents it
 * starts. setUp calls AccountTestSupport.start with an empty string before every test, and stored
 * reads the preferences back through SpUtil. Asynchronous steps are awaited with waitUntil before
 * anything is asserted. The binding test chains three screens: the auth listener sends an unbound
 * account to Activity_Register, whose bind button reopens Activity_Login in bind mode, and a later
 * grant for the same account logs in directly.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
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
import stubs.server.Store;

import static cn.miteren.activity.AccountTestSupport.text;
import static cn.miteren.activity.AccountTestSupport.type;
import static cn.miteren.activity.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login, QQ/WeChat sign-in and binding (Activity_Login). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        AccountTestSupport.start("");
    }

    private Activity_Login open(Intent intent) {
        return Robolectric.buildActivity(Activity_Login.class, intent).setup().get();
    }

    /**
     * Reads a string preference with "" as the default, so a missing key and an empty value
     * compare the same way in the asserts.
     */
    private static String stored(String key) {
        return (String) SpUtil.get(AppUtils.getContext(), key, "");
    }

    @Test
    public void passwordLoginFromDynamicLoginStoresTheUserAndClosesBoth() throws Exception {
        // The dynamic extra set to 1 is what this test pairs with the closing intent later sent to
        // DynamicLoginActivity.
        final Activity_Login login = open(new Intent().putExtra("dynamic", 1));
        type(login.getWindow().getDecorView(), R.id.login_et_usernum, "test");
        type(login.getWindow().getDecorView(), R.id.login_et_userpwd, "test123");
        login.findViewById(R.id.login_btn_login).performClick();
        // The login answer comes back asynchronously; waiting until the activity is finishing
        // makes the assertions below run only after the login has completed.
        waitUntil(() -> login.isFinishing());

        assertEquals("test", stored("username"));
        // Nothing reads a stored password back, so none is kept.
        assertEquals("", stored("password"));
        assertFalse(stored("loginToken").isEmpty());
        // Result code 1 is what the caller gets on a successful login; the binding test expects
        // the same value.
        assertEquals(1, shadowOf(login).getResultCode());
        // The push tags went up for the exam class, and the dynamic login screen is told to close.
        assertEquals(AppUtils.getSysClassId(), Store.text(Store.find("pushDevices", "username", "test"), "sysClassIds"));
        // getNextStartedActivity removes the oldest started intent from the queue, so this must be
        // the close request to DynamicLoginActivity.
        Intent close = shadowOf(login).getNextStartedActivity();
        assertEquals(DynamicLoginActivity.class.getName(), close.getComponent().getClassName());
        assertTrue(close.getBooleanExtra("isClose", false));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordKeepTheScreenOpen() throws Exception {
        Activity_Login login = open(new Intent());
        View root = login.getWindow().getDecorView();
        // With both fields empty the username message is shown; once a username is typed, the
        // password message is. These checks run synchronously, so the toast is read without
        // waiting.
        root.findViewById(R.id.login_btn_login).performClick();
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        type(root, R.id.login_et_usernum, "test");
        root.findViewById(R.id.login_btn_login).performClick();
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());

        type(root, R.id.login_et_userpwd, "wrong");
        root.findViewById(R.id.login_btn_login).performClick();
        // A wrong password is refused by the server, so this toast arrives asynchronously and has
        // to be awaited.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The username preference is still empty after the failed attempt.
        assertEquals("", stored("username"));
    }

    @Test
    public void enterInThePasswordFieldTriesTheLoginOnce() {
        Activity_Login login = open(new Intent());
        type(login.getWindow().getDecorView(), R.id.login_et_usernum, "test");
        View password = login.findViewById(R.id.login_et_userpwd);
        // Enter is sent as both key down and key up; the toast count of one below shows that the
        // pair triggers a single login attempt.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void signInThroughTheStandInGrantsNoAccount() {
        Activity_Login login = open(new Intent());
        login.findViewById(R.id.login_tv_wechat).performClick();
        login.findViewById(R.id.login_tv_qq).performClick();
        // Idling the main looper runs anything the two clicks posted, so the checks that nothing
        // started and the screen stayed open come after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anUnboundWeChatAccountIsBoundToAnExistingUserThenLogsIn() throws Exception {
        final Activity_Login login = open(new Intent());
        Map<String, String> grant = new HashMap<String, String>();
        grant.put("openid", "wx-open-1");
        grant.put("access_token", "tok");
        // What the sign-in SDK hands the listener when the user grants the account.
        new ThirdLoginAuthListener(login).onComplete(SHARE_MEDIA.WEIXIN, 0, grant);
        // An openid not yet bound to any user leads to Activity_Register started for a result; the
        // wait covers the server lookup.
        waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent register = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Activity_Register.class.getName(), register.getComponent().getClassName());
        assertEquals("qqweixin", register.getStringExtra("ThirdSign"));
        assertEquals("wx-open-1", register.getStringExtra("ThAccount"));

        Activity_Register registerScreen = Robolectric.buildActivity(Activity_Register.class, register).setup().get();
        registerScreen.findViewById(R.id.bind_user_account).performClick();
        // The login is opened with the exact intent the register screen started, so it gets
        // whatever extras that screen set, and its title bar reads 绑定登录.
        final Activity_Login bind = open(shadowOf(registerScreen).getNextStartedActivity());
        View root = bind.getWindow().getDecorView();
        assertEquals("绑定登录", text(root, R.id.textview_title_bar));
        type(root, R.id.login_et_usernum, "test");
        type(root, R.id.login_et_userpwd, "test123");
        root.findViewById(R.id.login_btn_login).performClick();
        waitUntil(() -> bind.isFinishing());
        assertEquals(1, shadowOf(bind).getResultCode());
        // After the bind-mode login, the thirdAccounts row for the openid names the account that
        // logged in.
        assertEquals("test", Store.text(Store.find("thirdAccounts", "account", "wx-open-1"), "username"));

        // Clearing the stored username means the next assert can only pass if the second grant
        // logs in again.
        SpUtil.put(AppUtils.getContext(), "username", "");
        final Activity_Login again = open(new Intent());
        // The same grant now finds the openid bound, so the login finishes directly with result 1
        // instead of going to the register screen.
        new ThirdLoginAuthListener(again).onComplete(SHARE_MEDIA.WEIXIN, 0, grant);
        waitUntil(() -> again.isFinishing());
        assertEquals("test", stored("username"));
        assertEquals(1, shadowOf(again).getResultCode());
    }
}

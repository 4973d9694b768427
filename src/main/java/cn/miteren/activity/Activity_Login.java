/*
 * Runs the login screen: a typed username and password are checked and sent either as a plain
 * login or, in bind mode, as a request that ties a QQ or WeChat account to an existing account,
 * while other taps open registration, password recovery, dynamic login or QQ/WeChat authorisation.
 * Every server call goes through HttpTask with a request code, and the reply is posted to handler,
 * which tells the replies apart by that code. Bind mode can be entered on create, through
 * onNewIntent, or when the registration screen returns result 2. The username and password fields
 * are filled in by attemptLogin, and uploadJPushTags later reads username, so it must run after a
 * login attempt.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.miteren.application.SysApplication;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LocationUtil;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.squareup.okhttp.FormEncodingBuilder;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录页面
 */

@SuppressLint("HandlerLeak")
public class Activity_Login extends Activity implements View.OnClickListener {

    private EditText etUsername;
    private EditText etPass;

    /**
     * Set once in onCreate and sent as sysClassId by the password login, the third-party login and
     * the JPush tag upload.
     */
    private String examId;

    private Button btnLogin;
    private TextView txtRegister;
    private TextView txtThirdLogin;
    private TextView txtWeChat;
    private TextView txtQQ;

    /**
     * Captured from the input fields in attemptLogin, not while the user types.
     */
    String username;
    String password;
    Context context;
    LoadingDialog loadingDialog;
    ToastUtil toastUtil;
    private TitleBar titleBar;
    private UMShareAPI mShareAPI;
    private TextView forgetPassword;// 忘记密码

    /**
     * Read from the "type" extra and compared with bindType; any value other than 10 leaves the
     * screen in normal login mode.
     */
    private int type; // 自己app 传来的标识符
    /**
     * 已经有的账号，绑定手机
     */
    private final int bindType = 10;

    /**
     * 来自业务的需求，登录界面分为 动态登录和手机号登录,
     * 0 为 手机号密码登录
     * 1 为 动态登录
     */
    private int loginWayType;

    private int index = 1;

    /**
     * Filled only when bind mode is entered, from the intent or result extras, and sent as
     * ThAccount in the bind request.
     */
    String thAccount;
    /**
     * Kept from the extras, but the bind request reads the "ThirdSign" preference rather than this
     * field.
     */
    private String thirdSign;// 第三方登录标识
    String thAccessToken;
    // 微信认证后获取到的unionid
    String unionId;
    /**
     * HttpTask hands these codes back with each reply so handler knows which request answered; the
     * JPush upload uses the literal 10 instead.
     */
    private static final int loginRequestCode = 0x0002;// 密码登录
    private static final int thirdLoginRequestCode = 0x0004;// 第三方登录请求登入，是否已经绑定手机号
    private static final int pollRequestCode = 0x0005;

    private static final int bindRequestCode = 0x0006;// 绑定手机号码
    /**
     * Sent as ThAccessToken in the bind request in place of thAccessToken.
     */
    String thAccessTokenDefault = "123456";// 接口没啥用，但是我们还是赋值。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);

        setContentView(R.layout.activity_login);
        SysApplication.getInstance().addActivity(this);

        // Both extras default to 0, so a plain launch gives password login without the
        // dynamic-login close step in finishWithResult.
        type = getIntent().getIntExtra("type", 0);
        loginWayType = getIntent().getIntExtra("dynamic", 0);
        mShareAPI = UMShareAPI.get(this);
        this.context = this.getBaseContext();
        loadingDialog = new LoadingDialog(this);
        toastUtil = new ToastUtil(this);

        // 根据构建配置，判断使用哪个考试分类
        if ("2".equals("2")) {
            // The id set here is what every request in this screen sends as sysClassId, except the
            // bind request, which uses AppUtils.getSysClassId().
            examId = "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed";
        } else if ("2".equals("1")) {
            examId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        }

        // Must come after type is read, because initViews switches to bind mode when type equals
        // bindType.
        initViews();
        LogUtils.log("showType:" + type);
    }

    /**
     * Sets the result for the caller before finishing. When the result is 1 and the screen was
     * opened for dynamic login, it first starts DynamicLoginActivity with isClose set, so the
     * dynamic-login screen is also told to close.
     */
    public void finishWithResult(int resultCode) {
        setResult(resultCode);
        /** 如果是登录成功，并且是动态登录 */
        if (resultCode == 1 && loginWayType == 1) {
            Intent intent = new Intent(AppUtils.getContext(), DynamicLoginActivity.class);
            intent.putExtra("isClose", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the share SDK so that authorisation started by doOauthVerify can report
        // back to authListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // 211 is the registration screen started from the register link or the callphone_btn_reg
        // button.
        if (requestCode == 211) {
            if (resultCode == 1) {// 注册成功后返回，关闭当前页面
                finishWithResult(1);
            }
            if (resultCode == 2) {// 第三方登录绑定手机号码
                // Bind mode: the title and button text are swapped and the register, third-party,
                // QQ and WeChat views are hidden but still take their space. The changed button
                // text is what later makes attemptLogin send a bind request.
                titleBar.setTitle("\u7ed1\u5b9a\u767b\u5f55");
                btnLogin.setText("\u7acb\u5373\u7ed1\u5b9a");
                txtRegister.setVisibility(View.INVISIBLE);
                txtThirdLogin.setVisibility(View.INVISIBLE);
                txtQQ.setVisibility(View.INVISIBLE);
                txtWeChat.setVisibility(View.INVISIBLE);
                // Assumes the registration screen returns an Intent with result 2, since data is
                // read without a null check.
                thAccount = data.getStringExtra("thAccount");
                thirdSign = data.getStringExtra("thirdSign");
            }
        }
        if (requestCode == 666) {// 手机号动态登录
            if (resultCode == 1) {
                finishWithResult(resultCode);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // type is overwritten on every new intent, but the UI only changes when it equals
        // bindType; any other value leaves the current mode as it is.
        if (intent == null) {
            return;
        }
        type = intent.getIntExtra("type", 0);
        LogUtils.log("onNewIntent showType:" + type);
        if (type == bindType) {
            titleBar.setTitle("\u7ed1\u5b9a\u767b\u5f55");
            btnLogin.setText("\u7acb\u5373\u7ed1\u5b9a");
            txtRegister.setVisibility(View.INVISIBLE);
            txtThirdLogin.setVisibility(View.INVISIBLE);
            txtQQ.setVisibility(View.INVISIBLE);
            txtWeChat.setVisibility(View.INVISIBLE);
            thAccount = intent.getStringExtra("thAccount");
            thirdSign = intent.getStringExtra("thirdSign");
        }

    }

    private void initViews() {
        // TitleBar is built from this activity, and its back and right-hand views are wired to
        // onClick below.
        titleBar = new TitleBar(this);
        titleBar.setTitle("\u5bc6\u7801\u767b\u5f55");
        titleBar.getBackView().setImageResource(R.mipmap.nav_back);
        titleBar.getRightTextView().setText("\u52a8\u6001\u767b\u5f55");
        titleBar.getRightTextView().setTextColor(Color.parseColor("#ffffff"));
        titleBar.getRightTextView().setOnClickListener(this);
        etUsername = (EditText) findViewById(R.id.login_et_usernum);
        etPass = (EditText) findViewById(R.id.login_et_userpwd);
        btnLogin = (Button) findViewById(R.id.login_btn_login);
        // The login button background is the login image tinted with the theme attribute.
        btnLogin.setBackgroundDrawable(AppUtils.tintDrawable(
                AppUtils.getDrawable(R.mipmap.login_login), R.attr.colorPagerText));
        txtRegister = (TextView) findViewById(R.id.login_tv_register);
        txtThirdLogin = (TextView) findViewById(R.id.login_tv_third);
        txtWeChat = (TextView) findViewById(R.id.login_tv_wechat);
        txtQQ = (TextView) findViewById(R.id.login_tv_qq);
        forgetPassword = (TextView) findViewById(R.id.get_back_pass);

        LogUtils.log("showType:" + type);
        // Same bind-mode setup as in onActivityResult and onNewIntent, with the third-party
        // account and sign taken from the launch intent.
        if (type == bindType) {
            LogUtils.log("\u662f\u5440\uff0c\u7ed1\u5b9a\u624b\u673a");
            titleBar.setTitle("\u7ed1\u5b9a\u767b\u5f55");
            btnLogin.setText("\u7acb\u5373\u7ed1\u5b9a");
            txtRegister.setVisibility(View.INVISIBLE);
            txtThirdLogin.setVisibility(View.INVISIBLE);
            txtQQ.setVisibility(View.INVISIBLE);
            txtWeChat.setVisibility(View.INVISIBLE);
            thAccount = getIntent().getStringExtra("thAccount");
            thirdSign = getIntent().getStringExtra("thirdSign");
        }

        // 设置顶部的ico主题色
        Drawable wechatdrawable = AppUtils.tintDrawable(
                AppUtils.getDrawable(R.mipmap.u_login_wechat), R.attr.colorTheme);
        txtWeChat.setCompoundDrawables(null, wechatdrawable, null, null);
        Drawable qqdrawable = AppUtils.tintDrawable(
                AppUtils.getDrawable(R.mipmap.u_login_qq), R.attr.colorTheme);
        txtQQ.setCompoundDrawables(null, qqdrawable, null, null);

        txtQQ.setOnClickListener(this);
        txtWeChat.setOnClickListener(this);
        titleBar.getBackView().setOnClickListener(this);// 返回
        txtRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        // 回填上次登录的用户名
        String name = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        // Prefills the last saved username and puts the cursor at its end; an empty or missing
        // value leaves the field blank.
        if (!TextUtils.isEmpty(name)) {
            etUsername.setText(name);
            etUsername.setSelection(name.length());
        }

        // The key listener gets this activity, so key events in the password field can be handled
        // by code outside this class.
        etPass.setOnKeyListener(new LoginKeyListener(this));

    }

    /**
     * 尝试登陆
     */
    public void attemptLogin() {
        username = etUsername.getText().toString();
        password = etPass.getText().toString();

        // Nothing is sent when either field is empty; validateInput shows the message itself.
        if (validateInput(username, password)) {
            LogUtils.log("Activity_Login username:" + username);
            // The mode is chosen from the button label: bind mode replaces the label, so a label
            // containing this substring means a normal password login and anything else means a
            // bind.
            if (btnLogin.getText().toString().contains("\u767b\u5f55")) {// 自己的app登录
                loginWithPassword();
            } else {// 第三方登录,绑定
                // The dialog opens before the request so it covers the wait until handler receives
                // the bindRequestCode reply.
                loadingDialog.show();

                try {
                    FormEncodingBuilder params = new FormEncodingBuilder();
                    params.add("t", "bind");
                    params.add("Username", username);
                    params.add("Password", password);
                    params.add("ThAccount", thAccount);
                    params.add("ThAccessToken", thAccessTokenDefault);
                    // String concatenation turns unionId into text, so when it is null the text
                    // null is sent.
                    params.add("unionid", unionId + "");
                    // Read from preferences, which onDestroy clears, so a bind on a fresh screen
                    // sends an empty ThirdSign unless something stored it after launch.
                    String storedThirdSign = (String) SpUtil.get(AppUtils.getContext(),
                            "ThirdSign", "");
                    params.add("ThirdSign", storedThirdSign);
                    params.add("sysClassId", AppUtils.getSysClassId());
                    params.add("key", AppUtils.getKey());
                    LogUtils.log("t=bind&username=" + username
                            + "&ThAccount=" + thAccount
                            + "&ThAccessToken=" + thAccessTokenDefault
                            + "&ThirdSign=" + storedThirdSign + "&sysClassId="
                            + examId + "&key=" + AppUtils.getKey());
                    // Any exception while building or starting the request is only printed, and
                    // the dialog opened above is not closed here.
                    new HttpTask(AppUtils.getContext(), handler,
                            "https://api.learning.example/app/third.ashx", bindRequestCode).execute(params.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn_login:
                attemptLogin();

                break;
            // 注册
            case R.id.login_tv_register:
                // The "login" type extra goes to the registration screen, and its result codes 1
                // and 2 are handled in onActivityResult under 211.
                Intent intent = new Intent(this, Activity_Register.class);
                intent.putExtra("type", "login");
                startActivityForResult(intent, 211);
                break;
            // 忘记密码
            case R.id.get_back_pass:
                Intent getBackPassIntent = new Intent(AppUtils.getContext(),
                        GetBackPassActivity.class);
                getBackPassIntent.putExtra("type", "0");
                startActivity(getBackPassIntent);
                break;
            // 微信
            case R.id.login_tv_wechat:
                SHARE_MEDIA platformWechat = SHARE_MEDIA.WEIXIN;
                // QQ and WeChat both start the SDK authorisation with the same authListener; only
                // the platform differs.
                mShareAPI.doOauthVerify(this, platformWechat, authListener);
                break;
            case R.id.login_tv_qq:
                SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                mShareAPI.doOauthVerify(this, platform, authListener);
                break;
            // 绑定登录
            case R.id.callphone_btn_bind:
                // Unlike the other bind-mode paths, this one uses GONE, so the hidden views also
                // give up their layout space.
                titleBar.setTitle("\u7ed1\u5b9a\u767b\u5f55");
                btnLogin.setText("\u7acb\u5373\u7ed1\u5b9a");
                txtRegister.setVisibility(View.GONE);
                txtThirdLogin.setVisibility(View.GONE);
                txtQQ.setVisibility(View.GONE);
                txtWeChat.setVisibility(View.GONE);
                break;
            // 快捷注册
            case R.id.callphone_btn_reg:
                Intent registerIntent = new Intent(this, Activity_Register.class);
                startActivityForResult(registerIntent, 211);
                break;
            // 返回
            case R.id.imageview_title_back:
                // Back returns result 0, so the dynamic-login close step in finishWithResult never
                // runs from here.
                finishWithResult(0);
                break;
            case R.id.textview_title_right: // 动态登录
                Intent dynamicLoginIntent = new Intent(AppUtils.getContext(),
                        DynamicLoginActivity.class);
                // 666 brings back the dynamic-login result; result 1 finishes this screen as a
                // successful login.
                startActivityForResult(dynamicLoginIntent, 666);
                break;
            default:
                break;
        }
    }

    /**
     * 微信 qq 快捷登录
     *
     * @param platform
     */
    void thirdPartyLogin(SHARE_MEDIA platform, String openId) {
        // Sends a login by third-party account id, and the reply arrives in handler under
        // thirdLoginRequestCode.
        loadingDialog.show(R.string.msg_load_ing);
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "login");
        params.add("ThAccount", openId);
        // Any platform other than QQ, WeChat included, is sent with the second sign value.
        if (platform == SHARE_MEDIA.QQ) {
            params.add("ThirdSign", "qqconn");
        } else {
            params.add("ThirdSign", "qqweixin");
        }
        params.add("unionid", unionId + "");
        params.add("sysClassId", examId);
        params.add("key", AppUtils.getKey());
        new HttpTask(AppUtils.getContext(), handler, "https://api.learning.example/app/third.ashx",
                thirdLoginRequestCode).execute(params.build());
    }

    /**
     * 登陆
     */
    private void loginWithPassword() {
        // Posts username, password, examId and the app key to the user endpoint; the reply reaches
        // handler under loginRequestCode.
        loadingDialog.show();
        // t=login&username=test&password=test&sysClassId=&key=

        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "login");
        params.add("username", username);
        params.add("password", password);
        params.add("sysClassId", examId);
        params.add("key", AppUtils.getKey());
        new HttpTask(this, handler, "https://api.learning.example/app/user.ashx", loginRequestCode)
                .execute(params.build());
    }

    /**
     * 验证输入
     *
     * @param username
     * @param password
     * @return 是否成功
     */
    private boolean validateInput(String username, String password) {
        // Username is checked first, so with both fields empty only the username message is shown.
        // Only a zero-length string counts as empty, so spaces pass.
        if (username.isEmpty()) {
            toastUtil.show("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a!");
            return false;
        } else if (password.isEmpty()) {
            toastUtil.show("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
            return false;
        }
        return true;
    }

    /**
     * 向服务器上传JPush标签,标签有sysClassId<br>
     */
    final void uploadJPushTags() {
        // Registers this device's JPush registration id with the username and examId on the
        // server. The reply is posted to handler under request code 10.
        loadingDialog.show();
        boolean connectionState = JPushInterface.getConnectionState(this);
        String registrationID = JPushInterface.getRegistrationID(this);
        LogUtils.log("connectionState:" + connectionState
                + ";registrationID:" + registrationID);

        double[] location = LocationUtil.getLocation();//获取经纬度
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "add");
        params.add("Username", username);
        params.add("AppFromType", "0");
        params.add("SysClassIds", examId);
        params.add("RegistrationID", registrationID);

        // Coordinates are sent only when the first value returned by LocationUtil is positive;
        // otherwise the request goes out without them.
        if (location[0] > 0) {

            params.add("Longitude", location[0] + "");
            params.add("Latitude", location[1] + "");
        }
        params.add("key", AppUtils.getKey());
        new HttpTask(this, handler,
                "https://api.learning.example/app/JPushTags.ashx", 10).execute(params.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
        // Pending messages are dropped and the handler is set to null so replies from HttpTask can
        // no longer reach this destroyed activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Clears the stored third-party values, including the ThirdSign that a later bind request
        // would read.
        SpUtil.put(AppUtils.getContext(), "th_Sign", "");
        SpUtil.put(AppUtils.getContext(), "th_AccessToken", "");
        SpUtil.put(AppUtils.getContext(), "ThirdSign", "");
    }

    /**
     * 第三方登录授权监听
     */
    private UMAuthListener authListener = new ThirdLoginAuthListener(this);

    /**
     * Shared by every HttpTask started in this class; it must stay non-null until onDestroy.
     */
    public Handler handler = new LoginResultHandler(this);

}

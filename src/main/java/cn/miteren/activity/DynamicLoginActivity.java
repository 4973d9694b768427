/*
 * Logs a user in with a phone number, SMS code and password, or through WeChat or QQ authorisation
 * via UMShareAPI, and can hand over to the password login screen. Clicks validate the input and
 * start HttpTask requests. Their replies arrive on messageHandler tagged by the int constants
 * below, and so do the countdown ticks. The 60-second countdown listener is attached in onResume
 * and detached in onDestroy. The OAuth result must pass through onActivityResult to shareApi. A
 * child screen returning result 1, or a new intent with isClose set, closes this screen as well.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.miteren.application.SysApplication;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.service.CountDownListener;
import cn.miteren.service.CountDownTimerService;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LocationUtil;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;

public class DynamicLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phoneInput; // 填写手机号的输入框
    private EditText verifyCodeInput; //验证码输入框
    TextView getCodeText; // 获取验证码
    private EditText passwordInput; //密码
    private Button loginButton; // 登录 注册 按钮
    private TextView wechatText;
    private TextView qqText;
    LinearLayout rootLayout;
    LoadingDialog loadingDialog;
    ToastUtil toaster;
    CountDownTimerService countDownService; //验证码 60s
    /**
     * Sent as the Username field by registerJPushTags.
     */
    String username;
    int timerStatus = 0;
    private TickListener countDownListener;

    /**
     * Posted as unionid by loginThirdParty, where string concatenation turns a null value into the
     * text null instead of throwing.
     */
    String unionId;
    String thirdPartyAccount;
    String thirdPartySign;
    private UMShareAPI shareApi;

    /**
     * While false, which is its starting value, the login button also demands a non-empty
     * password.
     */
    boolean passwordOptional = false;

    /**
     * Receives the outcome of doOauthVerify for both WeChat and QQ; DynamicLoginAuthListener is
     * given this activity.
     */
    private UMAuthListener authListener = new DynamicLoginAuthListener(this);

    /**
     * One handler serves the ticks and all replies, so these codes must stay distinct: 1 is the
     * countdown tick, and 2 to 5 tag the third-party login, push-tag registration, code request
     * and phone login replies.
     */
    private final int MSG_LOGIN_TICK = 1;
    private final int REQUEST_THIRD = 2;
    private final int REQUEST_REGISTER = 3;
    private final int REQUEST_GET_CODE = 4;
    private final int REQUEST_LOGIN = 5;

    /**
     * Built during construction and shared by every HttpTask and the TickListener; onDestroy
     * clears its queue and drops the reference.
     */
    private Handler messageHandler = new DynamicLoginHandler(this);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_login);
        SysApplication.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        toaster = new ToastUtil(this);
        shareApi = UMShareAPI.get(this);
        // The listener is only created here; onResume attaches it, so ticks are forwarded again
        // each time the screen comes back to the foreground.
        countDownListener = new TickListener();
        countDownService = CountDownTimerService.getInstance(60 * 1000);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        countDownService.setCountDownListener(countDownListener);
    }

    private void initViews() {
        // The right-hand title text switches to password login and the back view closes the
        // screen; both are routed through onClick.
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("动态登录");
        titleBar.getRightTextView().setText("密码登录");
        titleBar.getRightTextView().setTextColor(Color.parseColor("#ffffff"));
        titleBar.getRightTextView().setOnClickListener(this);
        titleBar.getBackView().setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.dynamic_et_phonenum);
        verifyCodeInput = (EditText) findViewById(R.id.dynamic_et_verifycode);
        getCodeText = (TextView) findViewById(R.id.dynamic_tv_getcode);
        passwordInput = (EditText) findViewById(R.id.dynamic_et_password);
        loginButton = (Button) findViewById(R.id.dynamic_btn_reg);
        wechatText = (TextView) findViewById(R.id.dynamic_tv_wechat);
        qqText = (TextView) findViewById(R.id.dymamic_tv_qq);
        rootLayout = (LinearLayout) findViewById(R.id.dynamic_rootview_ll);
        getCodeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        // Both icons are tinted with the theme colour attribute and placed above their text.
        wechatText.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_login_wechat), R.attr.colorTheme), null, null);
        qqText.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_login_qq), R.attr.colorTheme), null, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with isClose true finishes this existing instance; any other intent is
        // ignored.
        if (intent != null) {
            boolean isClose = intent.getBooleanExtra("isClose", false);
            if (isClose) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dynamic_tv_getcode: {
                // The code request validates the untrimmed text, unlike the login case below,
                // which trims before validating.
                String phoneNumber = phoneInput.getText().toString();
                if (phoneNumber.isEmpty()) {
                    toaster.show("手机号不能为空!");
                } else if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    toaster.show("无效的手机号!");
                } else {
                    LogUtils.log("timerStatus:" + timerStatus);
                    requestLoginCode(phoneNumber);
                }
                break;
            }

            case R.id.dynamic_btn_reg: { //登录
                String phoneNumber = phoneInput.getText().toString().trim();
                String verifyCode = verifyCodeInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // The checks run in a fixed order and show only the first failure: empty phone,
                // invalid phone, empty code, then empty password unless passwordOptional is true.
                if (TextUtils.isEmpty(phoneNumber)) {
                    toaster.show("手机号不能为空!");
                } else if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    toaster.show("无效的手机号!");
                } else if (TextUtils.isEmpty(verifyCode)) {
                    toaster.show("验证码不能为空");
                } else if (!passwordOptional && TextUtils.isEmpty(password)) {
                    toaster.show("密码不能为空");
                } else {
                    loginByPhone(phoneNumber, verifyCode, password);
                }
                break;
            }

            case R.id.dynamic_tv_wechat: {
                com.umeng.socialize.bean.SHARE_MEDIA platform = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
                // The authorisation result reaches authListener only after onActivityResult
                // forwards the data to shareApi.
                shareApi.doOauthVerify(this, platform, authListener);
                break;
            }
            case R.id.dymamic_tv_qq: {
                com.umeng.socialize.bean.SHARE_MEDIA platform = com.umeng.socialize.bean.SHARE_MEDIA.QQ;
                shareApi.doOauthVerify(this, platform, authListener);
                break;
            }
            case R.id.imageview_title_back: {
                // Closes with result code 1, the same code that the child-result cases in
                // onActivityResult pass on.
                setResult(1);
                finish();
                break;
            }
            case R.id.textview_title_right:{// 密码 登录按钮点击事件
                // Request code 10 is matched in onActivityResult, so result 1 from the password
                // screen closes this one too; the dynamic extra is set to 1.
                Intent intent = new Intent(AppUtils.getContext(), Activity_Login.class);
                intent.putExtra("dynamic", 1);
                startActivityForResult(intent, 10);
                break;
            }
            default:
                break;
        }
    }

    /**
     * @param phoneNumber  手机号
     * @param verifyCode   验证码
     * @param password     密码
     */
    private void loginByPhone(String phoneNumber, String verifyCode, String password) {
        // Posts mobilelogin with the class id, sign, phone, code and password, and the reply is
        // tagged REQUEST_LOGIN; when the password is optional and left blank, it is sent as an
        // empty string.
        String url = "https://api.quizapp.example/app/user.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder()
                .add("t", "mobilelogin")
                .add("SysClassId", AppUtils.getSysClassId())
                .add("sign", AppUtils.getSign())
                .add("mobile", phoneNumber)
                .add("code", verifyCode)
                .add("password", password)
                .add("from", "zhuntiku_android");
        new HttpTask(AppUtils.getContext(), messageHandler, url, REQUEST_LOGIN).execute(params.build());
    }

    public void requestLoginCode(String phoneNumber) {
        // Sends a plain GET with the phone number in the query string and no form body; on the
        // onClick path the number has already passed isPhoneNumber.
        String url = "http://api.quizapp.example/app/user.ashx?t=mobilelogincode&mobile="+phoneNumber;
        new HttpTask(AppUtils.getContext(), messageHandler, url, REQUEST_GET_CODE).execute();
    }

    /**
     * @param thirdPartyPlatform 第三方平台类型
     * @param account            第三方账号
     */
    final void loginThirdParty(com.umeng.socialize.bean.SHARE_MEDIA thirdPartyPlatform, String account) {
        // Shows the loading dialog that registerJPushTags later dismisses.
        loadingDialog.show(R.string.msg_load_ing);
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "login");
        params.add("ThAccount", account);
        // QQ maps to ThirdSign qqconn, and every other platform, including WeChat, maps to
        // qqweixin.
        if (thirdPartyPlatform == com.umeng.socialize.bean.SHARE_MEDIA.QQ) {
            params.add("ThirdSign", "qqconn");
        } else {
            params.add("ThirdSign", "qqweixin");
        }
        params.add("unionid", "" + unionId);
        params.add("sysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());
        new HttpTask(AppUtils.getContext(), messageHandler, "http://api.quizapp.example/app/third.ashx", REQUEST_THIRD)
                .execute(params.build());
    }

    final void registerJPushTags() {
        loadingDialog.dismiss();
        // Both the connection state and the registration ID are read from JPush, but only the ID
        // is posted; the state is just logged.
        final boolean connectionState = JPushInterface.getConnectionState(this);
        final String registrationID = JPushInterface.getRegistrationID(this);
        LogUtils.log("connectionState:" + connectionState + ";registrationID:" + registrationID);
        // The code below reads two entries from this array, longitude first.
        final double[] latLng = LocationUtil.getLocation();
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "add");
        params.add("Username", username);
        params.add("AppFromType", "0");
        params.add("SysClassIds", AppUtils.getSysClassId());
        params.add("RegistrationID", registrationID);
        // Coordinates are added only when longitude is positive, so a result of {0, 0} or any
        // negative longitude posts no location at all.
        if (latLng[0] > 0) {
            params.add("Longitude", "" + latLng[0]);
            params.add("Latitude", "" + latLng[1]);
        }
        params.add("key", AppUtils.getKey());
        new HttpTask(this, messageHandler, "http://api.quizapp.example/app/JPushTags.ashx", REQUEST_REGISTER)
                .execute(params.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("requestCode:" + requestCode + "';resultCode:" + resultCode);
        // Forwarded first, for every request code, so UMShareAPI sees the authorisation result.
        shareApi.onActivityResult(requestCode, resultCode, data);
        // Request codes 211, 100 and 10 with result 1 all lead to the same step: this screen
        // finishes with result 1, passing the outcome on to its own caller.
        if(requestCode == 211 && resultCode == 1){
            setResult(1);
            finish();
        }
        if(requestCode == 100 && resultCode == 1){
            setResult(1);
            finish();
        }
        //账密登录返回的页面
        if(requestCode == 10 && resultCode == 1){
            setResult(1);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
        // The null check makes this cleanup run once: it detaches the tick listener, removes
        // messages already queued on the handler and drops the references.
        if (countDownService != null) {
            countDownService.setCountDownListener(null);
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
            countDownListener = null;
            countDownService = null;
        }
    }

    /**
     * Turns each countdown tick into an MSG_LOGIN_TICK message so it is handled through
     * messageHandler.
     */
    private class TickListener implements CountDownListener {

        @Override
        public void onTick() {
            messageHandler.sendEmptyMessage(MSG_LOGIN_TICK);
        }
    }
}

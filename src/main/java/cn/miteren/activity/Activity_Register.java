/*
 * Registers an account from a phone number, an SMS verification code and a password, and can also
 * bind a third-party account that was passed in. onCreate reads the intent extras, wires the views
 * and attaches a 60-second countdown service whose ticks are posted to the handler. It then starts
 * loading the protocol page. Tapping "get code" validates the phone and requests a code, and the
 * register button validates every field before posting the form. All network replies come back
 * through RegisterHandler and are told apart by the message codes below.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.service.CountDownListener;
import cn.miteren.service.CountDownTimerService;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

/**
 * 注册：点击输入手机号、验证码、密码。
 */
@SuppressLint("HandlerLeak")
public class Activity_Register extends Activity implements OnClickListener {
    private TitleBar titleBar;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    TextView getCodeView;
    private Button registerButton;
    private TextView bindAccountView, loginView;
    WebView protocolView;
    /**
     * Shared countdown obtained from CountDownTimerService.getInstance; this screen only swaps its
     * listener in and out.
     */
    CountDownTimerService countDownService;
    private RegisterCountdownListener countDownListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_register);
        SysApplication.getInstance().addActivity(this);
        countDownListener = new RegisterCountdownListener();

        // Any non-empty "type" extra switches the link shown at the bottom: the bind link is
        // hidden and the login link shown, otherwise the reverse.
        loginType = getIntent().getStringExtra("type");
        // Defaults to 0 when absent. It is only forwarded to the login screen when binding an
        // existing account.
        dynamicMode = getIntent().getIntExtra("dynamic", 0);

        context = getBaseContext();
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);
        initViews();

        // 60000L is milliseconds, so the countdown lasts 60 seconds. Each tick arrives in
        // RegisterCountdownListener.onTick.
        countDownService = CountDownTimerService.getInstance(60000L);
        countDownService.setCountDownListener(countDownListener);

        loadProtocol();

        // Binding mode needs both extras. For example, a ThirdSign with an empty ThAccount leaves
        // thirdBinding false, so no third-party fields are sent.
        thirdSign = getIntent().getStringExtra("ThirdSign");
        thirdAccount = getIntent().getStringExtra("ThAccount");
        if (!TextUtils.isEmpty(thirdSign) && !TextUtils.isEmpty(thirdAccount)) {
            thirdBinding = true;
        }
    }

    /**
     * These "what" codes are handed to HttpTask and sendEmptyMessage; RegisterHandler branches on
     * them to tell the replies apart.
     */
    private static final int MSG_ONE = 0x01;
    private static final int MSG_GET_CODE = 0x02;
    private static final int MSG_THREE = 0x03;
    private static final int MSG_FOUR = 0x04;
    private static final int MSG_COUNTDOWN = 0x05;
    private final int MSG_PROTOCOL = 0X06;
    private final int MSG_LOGIN = 0X09;
    /**
     * Created at field initialisation, before onCreate runs, so it already exists when
     * loadProtocol and the countdown listener use it.
     */
    private Handler handler = new RegisterHandler(this);
    private Context context;

    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("注册");
        titleBar.getBackView().setImageResource(R.mipmap.nav_back);
        titleBar.getBackView().setOnClickListener(this);
        //输入手机号
        phoneInput = (EditText) findViewById(R.id.register_et_phonenum);
        //输入验证码
        codeInput = (EditText) findViewById(R.id.register_et_verifycode);
        //输入密码
        passwordInput = (EditText) findViewById(R.id.register_et_password);
        //获取验证码
        getCodeView = (TextView) findViewById(R.id.register_tv_getcode);
        //注册按钮
        registerButton = (Button) findViewById(R.id.register_btn_reg);
        //绑定已有账号
        bindAccountView = (TextView) findViewById(R.id.bind_user_account);
        rootLayout = (LinearLayout) findViewById(R.id.registerpassword_rootview_ll);
        //登录
        loginView = (TextView) findViewById(R.id.turnto_login);
        //协议
        protocolView = (WebView) findViewById(R.id.register_protocol);

        // Long presses on the protocol view go to RegisterLongClickListener instead of the WebView
        // default.
        protocolView.setOnLongClickListener(new RegisterLongClickListener(this));

        // JavaScript is switched on because the protocol is shown as HTML returned by the server.
        protocolView.getSettings().setJavaScriptEnabled(true);
        bindAccountView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bindAccountView.getPaint().setAntiAlias(true);

        // Initial label of the code button; the MSG_COUNTDOWN handling is where it would change
        // while the timer runs.
        getCodeView.setText("获取验证码");
        getCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        bindAccountView.setOnClickListener(this);
        loginView.setOnClickListener(this);

        if (!TextUtils.isEmpty(loginType)) {
            bindAccountView.setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.GONE);
        }

        // Key events typed into the verification code field are routed to RegisterKeyListener.
        codeInput.setOnKeyListener(new RegisterKeyListener(this));

        protocolView.setWebViewClient(new RegisterWebViewClient(this));

    }

    /**
     * 加载用户协议
     */
    public void loadProtocol() {
        // The URL is built from this prefix, AppUtils.getSysClassId() and the fixed id value
        // below; the HTML comes back to the handler as MSG_PROTOCOL.
        String protocolUrlHead = "http://apimvc.exam-service.example/api/STExams/GetProtocolHTML?SysClassId=";
        String codeText = "CAFAB480-F3E5-4CA5-BD49-74435F8D6062";
        String protocolUrl = protocolUrlHead + AppUtils.getSysClassId() + "&id=" + codeText;
        new HttpTask(AppUtils.getContext(), handler, protocolUrl, MSG_PROTOCOL).execute();

    }

    /**
     * 为 true 时注册不要求填写密码
     */
    boolean passwordOptional = false;

    /**
     * Checks run in a fixed order: empty phone or code first, then phone format, then password.
     * For example, phone "" with code "1234" shows only the empty-field toast and sends nothing.
     * The phone and code are also kept in fields.
     */
    public void attemptRegister() {
        phoneNumber = phoneInput.getText().toString();
        verifyCode = codeInput.getText().toString();
        String pwd = passwordInput.getText().toString();

        // empty check
        if (phoneNumber.isEmpty() || verifyCode.isEmpty()) {
            toast.show("手机号或验证码不能为空!");
            return;
        }

        // disallowed characters check
        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            toast.show("无效的手机号!");
            return;
        }

        if (!passwordOptional && TextUtils.isEmpty(pwd)) {
            toast.show("密码不能为空");
            return;
        }

        loginByMobile(phoneNumber, verifyCode, pwd);

    }

    int dynamicMode;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_tv_getcode:
                // The phone is stored in the field because requestVerifyCode builds its URL from
                // phoneNumber, not from a parameter.
                phoneNumber = phoneInput.getText().toString();

                // empty check
                if (phoneNumber.isEmpty()) {
                    toast.show("手机号不能为空!");
                    return;
                }
                // disallowed characters check
                if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    toast.show("无效的手机号!");
                    return;
                }
                requestVerifyCode();
                break;
            case R.id.register_btn_reg:
                attemptRegister();
                break;
            case R.id.turnto_login:
                Intent loginIntent = new Intent(AppUtils.getContext(), Activity_Login.class);
                startActivity(loginIntent);
                break;
            case R.id.bind_user_account:
                LogUtils.log("绑定已有账号");
                // Forwards the third-party values and dynamicMode to the login screen and persists
                // ThirdSign. It then finishes, so Back does not return to registration.
                Intent intent = new Intent(AppUtils.getContext(), Activity_Login.class);
                intent.putExtra("type", 10);
                intent.putExtra("thirdSign", thirdSign);
                intent.putExtra("thAccount", thirdAccount);
                intent.putExtra("dynamic", dynamicMode);
                SpUtil.put(AppUtils.getContext(), "ThirdSign", thirdSign);
                startActivity(intent);

                finish();
                break;
            case R.id.imageview_title_back:
                // Reports cancellation to a caller that started this screen for a result.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    LoadingDialog loadingDialog;
    private String loginType;
    private String phoneNumber, verifyCode;
    LinearLayout rootLayout;
    ToastUtil toast;

    private String thirdSign;
    private String thirdAccount;
    private boolean thirdBinding = false;

    /**
     * Shows the loading dialog and posts the registration form; the reply is delivered to the
     * handler as MSG_LOGIN.
     */
    private void loginByMobile(String phone, String code, String pwd) {
        loadingDialog.show(R.string.msg_load_ing);

        String loginByMobileUrl = "https://api.exam-service.example/app/user.ashx";
        // 验证码和密码放在表单里提交
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "mobilelogin");
        params.add("SysClassId", AppUtils.getSysClassId());
        params.add("sign", AppUtils.getSign());
        params.add("mobile", phone);
        params.add("code", code);
        params.add("password", pwd);
        params.add("from", "zhuntiku_android");

        // The third-party pair is added only in binding mode, so ordinary registrations carry no
        // ThAccount or ThirdSign fields.
        if (thirdBinding) {
            params.add("ThAccount", thirdAccount);
            params.add("ThirdSign", thirdSign);
        }
        LogUtils.log("登录网址:" + loginByMobileUrl);
        new HttpTask(AppUtils.getContext(), handler, loginByMobileUrl, MSG_LOGIN).execute(params.build());
    }

    /**
     * Sends a GET with the validated phone appended as the mobile query parameter; the reply
     * arrives as MSG_GET_CODE.
     */
    private void requestVerifyCode() {
        loadingDialog.show(R.string.msg_load_ing);
        String codeHead = "http://api.exam-service.example/app/user.ashx?t=mobilelogincode";
        String codeUrl = codeHead + "&mobile=" + phoneNumber;
        new HttpTask(AppUtils.getContext(), handler, codeUrl, MSG_GET_CODE).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached before the handler is nulled, because onTick dereferences
        // handler. Pending messages are dropped so none reach a finished screen.
        if (countDownService != null) {
            countDownService.setCountDownListener(null);
            handler.removeCallbacksAndMessages(null);
            handler = null;
            countDownListener = null;
            countDownService = null;
        }
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * Inner class, so onTick always reads the activity's current handler field. It only posts
     * MSG_COUNTDOWN, which leaves the UI work to the handler.
     */
    private class RegisterCountdownListener implements CountDownListener {
        @Override
        public void onTick() {
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }
}

/*
 * Collects a phone number, an SMS verification code and a new password to complete a visitor
 * account, and posts both the code request and the registration form to the user endpoint through
 * HttpTask. Click handling validates the input and then calls requestVerifyCode or
 * registerVisitor. Both of these read the phoneNumber, verifyCode and password fields that were
 * set just before, so validation must run first. Server replies and countdown ticks all arrive as
 * messages on messageHandler, tagged REQUEST_GET_CODE, REQUEST_REGISTER or MSG_TICK. A 60-second
 * countdown service gates the get-code control, and onCreate also sets the password flags on
 * PurchaseInfo.sharedInfo from the incoming product type.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.PurchaseInfo;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;

public class DetailsPerfectInforActivity extends Activity implements View.OnClickListener {

    public LinearLayout contentLayout;
    public LinearLayout backLayout;
    public EditText newPasswordInput; //新密码框
    private EditText phoneInput; // 填写手机号的输入框
    private EditText verifyCodeInput; //验证码输入框
    TextView getCodeText; // 获取验证码
    private Button regButton;
    private Button submitButton;// 提交按钮
    LoadingDialog loadingDialog;
    ToastUtil toaster;
    private String phoneNumber;
    private String verifyCode;
    CountDownTimerService countDownService; //验证码 60s 计时器
    /**
     * Static, so the PurchaseInfo read from the launching intent stays reachable through the class
     * after this instance is gone; each onCreate overwrites it.
     */
    public static PurchaseInfo purchaseInfo;
    /**
     * Product type from the ProductsType extra; only the values tested in onCreate change the
     * password flags.
     */
    int productsType;

    /**
     * One handler receives all of these codes, so they must stay distinct: 2 and 4 tag HttpTask
     * replies and 5 tags countdown ticks.
     */
    static final int REQUEST_GET_CODE = 2;
    static final int REQUEST_REGISTER = 4;
    static final int MSG_TICK = 5;
    private LinearLayout rootLayout;
    /**
     * Starts empty and is refreshed from newPasswordInput each time validateAndSubmit runs, before
     * registerVisitor reads it.
     */
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //需放在setContentView之前
        setContentView(R.layout.activity_details_perfectinfor);
        contentLayout = (LinearLayout) findViewById(R.id.perfectinfor_ll);
        backLayout = (LinearLayout) findViewById(R.id.back_perfectinfor_ll);
        backLayout.setVisibility(View.GONE);
        newPasswordInput = (EditText) findViewById(R.id.perfectinfor_newpass_et);
        rootLayout = (LinearLayout) findViewById(R.id.perfectinfor_main_rl);
        rootLayout.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        toaster = new ToastUtil(this);

        initViews();
        // The countdown is obtained with a 60 000 ms duration and given a TickListener, so its
        // ticks reach messageHandler; onDestroy removes the listener again.
        countDownService = CountDownTimerService.getInstance(60 * 1000);
        countDownService.setCountDownListener(new TickListener());

        // Runs before any request so that a countdown already running shows its remaining seconds
        // and keeps the control disabled, instead of showing the clickable label.
        refreshGetCodeButton();
        // The intent must carry extras holding the serializable PurchaseInfo under the key
        // DetailsPerfectInforActivity and an int ProductsType; with no extras at all, the
        // getSerializable call throws a NullPointerException.
        Bundle bundle =getIntent().getExtras();
        purchaseInfo = (PurchaseInfo) bundle.getSerializable("DetailsPerfectInforActivity");
        productsType = getIntent().getExtras().getInt("ProductsType");
        // Types 15, 11 and 14 make the password optional and types 1, 8, 6 and 7 make it required;
        // any other type leaves the current sharedInfo flags as they were.
        if (productsType == 15  || productsType == 11 || productsType == 14){
            PurchaseInfo.sharedInfo.passwordRequired = 0;
            PurchaseInfo.sharedInfo.passwordOptional = 1;
        } else if(productsType == 1 || productsType == 8 || productsType == 6 || productsType == 7){
            PurchaseInfo.sharedInfo.passwordOptional = 0;
            PurchaseInfo.sharedInfo.passwordRequired = 1;
        }
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.perfectinfor_et_phonenum);
        verifyCodeInput = (EditText) findViewById(R.id.perfectinfor_et_verifycode);
        getCodeText = (TextView) findViewById(R.id.perfectinfor_tv_getcode);
        regButton = (Button) findViewById(R.id.perfectinfor_btn_reg);
        submitButton = (Button) findViewById(R.id.perfectinfor_btn_reg);
        getCodeText.setText("获取验证码");
        getCodeText.setOnClickListener(this);
        regButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        verifyCodeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts only on key-up, so one press submits once, and only when both phone and
                // code are filled; returning true consumes the key, otherwise it is passed on.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && !verifyCodeInput.getText().toString().isEmpty() && !phoneInput.getText().toString().isEmpty()) {
                    regButton.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sets the get-code control from the timer state: status 0 is clickable with the accent
     * colour, status 1 shows whole remaining seconds and blocks clicks, and any other status
     * changes nothing.
     */
    private void refreshGetCodeButton() {
        // 0: 可获取验证码，1: 倒计时中
        switch (countDownService.getTimerStatus()) {
            case 0:
                getCodeText.setText("获取验证码");
                getCodeText.setClickable(true);
                getCodeText.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                break;
            case 1:
                // Integer division drops the fraction, e.g. 42 500 ms remaining shows as 42s.
                getCodeText.setText(countDownService.getRemainingMillis() / 1000 + "s");
                getCodeText.setClickable(false);
                getCodeText.setBackgroundColor(Color.parseColor("#eeeeee"));
                break;
            default:
                break;
        }
    }

    int timerStatus = 0;

    /**
     * Checks emptiness before format, so an empty phone gets the empty-field message rather than
     * the invalid-number one; the password is read here but not checked.
     */
    public void validateAndSubmit() {
        phoneNumber = phoneInput.getText().toString();
        verifyCode = verifyCodeInput.getText().toString();
        password = newPasswordInput.getText().toString();
        if (phoneNumber.isEmpty() || verifyCode.isEmpty()) {
            toaster.show("手机号或验证码不能为空!");
        } else if (!AppUtils.isPhoneNumber(phoneNumber)) {
            toaster.show("无效的手机号!");
        } else {
            registerVisitor();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the root layout plays the 200 ms close animation and finishes the screen
            // with result code 1 only once the animation ends.
            case R.id.perfectinfor_main_rl: {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.detailsbuy_close);
                animation.setDuration(200);
                contentLayout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            }
            case R.id.perfectinfor_tv_getcode: {
                // Stored in the field because requestVerifyCode takes no argument and reads
                // phoneNumber from there.
                phoneNumber = phoneInput.getText().toString();
                if (phoneNumber.isEmpty()) {
                    toaster.show("手机号不能为空!");
                } else if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    toaster.show("无效的手机号!");
                } else {
                    LogUtils.log("timerStatus:" + timerStatus);
                    requestVerifyCode();
                }
                break;
            }
            case R.id.perfectinfor_btn_reg: {
                validateAndSubmit();
                break;
            }
        }
    }

    /**
     * When set to 2 the registration form leaves out the password; any other value, including the
     * initial 0, sends it.
     */
    int registerMode = 0;

    // 游客信息完善
    private void registerVisitor() {
        // Both values come from SpUtil with an empty-string default, so a missing username or exam
        // id is posted as an empty field.
        String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        String examId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        // The loading dialog is shown here and not dismissed anywhere in this class; the reply
        // goes to messageHandler tagged REQUEST_REGISTER.
        loadingDialog.show(R.string.msg_load_ing);
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        if(registerMode == 2){
            params.add("t", "visitorreg");
            params.add("mobile", phoneNumber);
            params.add("code", verifyCode);
            params.add("username", username);
            params.add("examid", examId);
            params.add("key", AppUtils.getKey());
        }else{
            params.add("t", "visitorreg");
            params.add("mobile", phoneNumber);
            params.add("code", verifyCode);
            params.add("password", password);
            params.add("username", username);
            params.add("examid", examId);
            params.add("key", AppUtils.getKey());
        }
        new HttpTask(DetailsPerfectInforActivity.this, messageHandler, "https://api.quizapp.example/app/user.ashx", REQUEST_REGISTER)
                .execute(params.build());
    }

    /**
     * Created during construction, before onCreate runs, and given this activity; every HttpTask
     * and the TickListener post to it.
     */
    private Handler messageHandler = new DetailsPerfectInforHandler(this);

    //请求验证码
    private void requestVerifyCode() {
        loadingDialog.show(R.string.msg_load_ing);
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "getcode");
        params.add("mobile", phoneNumber);
        // Asks for a code of type bind for the number stored by onClick; the reply is tagged
        // REQUEST_GET_CODE.
        params.add("type", "bind");
        params.add("key", AppUtils.getKey());
        new HttpTask(this, messageHandler, "https://api.quizapp.example/app/user.ashx", REQUEST_GET_CODE)
                .execute(params.build());
    }

    /**
     * Forwards each countdown tick as an MSG_TICK message, so the tick is handled through
     * messageHandler rather than inside the timer's callback.
     */
    private class TickListener implements CountDownListener {
        @Override
        public void onTick() {
            messageHandler.sendEmptyMessage(MSG_TICK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops later ticks from the countdown service from being forwarded
        // to this activity's handler.
        countDownService.setCountDownListener(null);
        SysApplication.getInstance().removeActivity(this);
    }
}

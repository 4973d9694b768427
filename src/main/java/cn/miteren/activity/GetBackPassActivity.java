/*
 * Runs one screen for two flows chosen by the type extra: resetting a forgotten password and
 * completing a visitor account. Both flows ask the user service for an SMS code, then submit
 * phone, code and password, and GetBackPassHandler reads the answers. A CountDownTimerService
 * fetched with a 60-second span reports ticks to this activity. The activity forwards each tick
 * through the handler as MSG_TICK, so showCountdown runs on the thread that owns the views.
 * onDestroy unhooks the listener and drops pending messages, so a running wait no longer reaches
 * this screen.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;

import cn.miteren.application.SysApplication;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.service.CountDownListener;
import cn.miteren.service.CountDownTimerService;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

/**
 * 找回密码 ("type" "0", from login): the account of a phone number gets a new password, confirmed by
 * an SMS code. 完善信息 ("type" "1", from a visitor's prompt): the visitor's account gets the phone
 * number and a password, as DetailsPerfectInforActivity does (t=visitorreg).
 */
public class GetBackPassActivity extends Activity implements View.OnClickListener, CountDownListener {
    private static final String USER_URL = "http://api.quizapp.example/app/user.ashx";
    /**
     * The handler tells answers apart by comparing msg.what with these codes, so the code that
     * send gives HttpTask must be one of them, and MSG_TICK must differ from both.
     */
    static final int REQUEST_GET_CODE = 2;
    static final int REQUEST_SUBMIT = 4;
    static final int MSG_TICK = 5;

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView getCodeText;
    LoadingDialog loadingDialog;
    ToastUtil toaster;
    CountDownTimerService countDownService;
    /** Type "1": a visitor completes the account. */
    boolean visitor;
    /**
     * Kept as a field so onDestroy can empty its queue.
     */
    private final Handler handler = new GetBackPassHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_get_back_pass);
        SysApplication.getInstance().addActivity(this);
        visitor = "1".equals(getIntent().getStringExtra("type"));
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(visitor ? "完善信息" : "找回密码");
        titleBar.getBackView().setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.get_back_pass_phone);
        codeInput = (EditText) findViewById(R.id.get_back_pass_code);
        passwordInput = (EditText) findViewById(R.id.get_back_pass_password);
        getCodeText = (TextView) findViewById(R.id.get_back_pass_getcode);
        getCodeText.setOnClickListener(this);
        findViewById(R.id.get_back_pass_submit).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        toaster = new ToastUtil(this);
        // onCreate ends with showCountdown, so the button starts in whatever state the service
        // reports, even when a wait is already running.
        countDownService = CountDownTimerService.getInstance(60 * 1000);
        countDownService.setCountDownListener(this);
        showCountdown();
    }

    @Override
    public void onTick() {
        handler.sendEmptyMessage(MSG_TICK);
    }

    /** The code button: clickable, or the seconds left before another code may be asked for. */
    void showCountdown() {
        boolean waiting = countDownService.getTimerStatus() == 1;
        // Status 1 means a wait is running; any other value shows the clickable label. Integer
        // division truncates the seconds: 42500 ms left shows "42s".
        getCodeText.setText(waiting ? countDownService.getRemainingMillis() / 1000 + "s" : "获取验证码");
        getCodeText.setClickable(!waiting);
        getCodeText.setBackgroundColor(waiting ? Color.parseColor("#eeeeee") : AppUtils.getColor(R.color.colorAccount));
    }

    @Override
    public void onClick(View view) {
        // All three fields are read on every click, including back, which ignores them.
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        switch (view.getId()) {
            case R.id.get_back_pass_getcode:
                if (phone.isEmpty()) {
                    toaster.show("手机号不能为空!");
                } else if (!AppUtils.isPhoneNumber(phone)) {
                    toaster.show("无效的手机号!");
                } else {
                    // A visitor binds a new number; a forgotten password needs the account's own.
                    send(new FormEncodingBuilder().add("t", "getcode").add("mobile", phone)
                            .add("type", visitor ? "bind" : "getpass"), REQUEST_GET_CODE);
                }
                break;
            case R.id.get_back_pass_submit:
                // Checks run in order: empty phone or code, then phone format, then empty
                // password. Only the first failure is shown.
                if (phone.isEmpty() || code.isEmpty()) {
                    toaster.show("手机号或验证码不能为空!");
                } else if (!AppUtils.isPhoneNumber(phone)) {
                    toaster.show("无效的手机号!");
                } else if (password.isEmpty()) {
                    toaster.show("密码不能为空");
                } else if (visitor) {
                    // The visitor form also sends the current user name and the saved examId,
                    // which is empty text when none is saved.
                    send(new FormEncodingBuilder().add("t", "visitorreg").add("mobile", phone).add("code", code)
                            .add("password", password).add("username", AppUtils.getUsername())
                            .add("examid", (String) SpUtil.get(AppUtils.getContext(), "examId", "")), REQUEST_SUBMIT);
                } else {
                    send(new FormEncodingBuilder().add("t", "getbackpass").add("mobile", phone).add("code", code)
                            .add("password", password), REQUEST_SUBMIT);
                }
                break;
            // Any other click, here the title bar's back view, closes the screen.
            default:
                finish();
                break;
        }
    }

    private void send(FormEncodingBuilder params, int code) {
        // The dialog is shown before every request; the handler dismisses it on each answer except
        // ticks. The key is appended to every form here, so callers leave it out.
        loadingDialog.show(R.string.msg_load_ing);
        new HttpTask(this, handler, USER_URL, code).execute(params.add("key", AppUtils.getKey()).build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared first, so no new ticks arrive; then the ticks already queued are
        // dropped.
        countDownService.setCountDownListener(null);
        handler.removeCallbacksAndMessages(null);
        SysApplication.getInstance().removeActivity(this);
    }
}

/*
 * Lets a signed-in user top up a study-coin balance by picking one of six preset amounts or typing
 * one, then paying through WeChat or Alipay. onCreate wires the amount tiles, the pay-method radio
 * group, a WebView, and a WeChat API handle registered with an app id from preferences. onResume
 * asks the server for the current balance. Tapping pay either loads the Alipay page into the
 * WebView, where PayWebViewClient intercepts every navigation, or fetches WeChat parameters
 * through HttpTask and hands them to WeiXinPayTask from the handler. moneyAmount and
 * isAlipaySelected are set by the listeners and read by the pay branch, and one handler serves
 * both replies, told apart by msg.what.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.WalletUserBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginChecker;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class XuebiRechargerActivity extends Activity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout xuebiOptionsLayout;
    private TextView yuanOption1, yuanOption2, yuanOption3, yuanOption4,
            yuanOption5, yuanOption6;
    private RadioGroup payMethodGroup;
    private RadioButton weixinRadio;
    private RadioButton alipayRadio;
    /**
     * False matches the WeChat button checked in onCreate; only onCheckedChanged flips it, and the
     * pay click takes the Alipay branch only when it is true.
     */
    private boolean isAlipaySelected = false;
    /**
     * Amount in yuan held as text and sent URL-encoded as the money parameter; it starts at "6" to
     * match the first tile, which is drawn selected.
     */
    private String moneyAmount;
    EditText moneyInput;
    private TextView payButton;
    private boolean payRequested = false;
    private WebView payWebView;
    LoadingDialog loadingDialog;
    ToastUtil toastHelper;
    private TextView customerServiceView;
    TextView balanceView;
    private LoginChecker loginHelper;
    /**
     * requestCodeOne tags the WeChat parameter request and requestCodeThree the balance request;
     * the handler switches on these values, so they must stay distinct.
     */
    private final int requestCodeOne = 1;
    private final int requestCodeTwo = 2;
    private final int requestCodeThree = 3;
    /**
     * Created and registered in onCreate, passed to WeiXinPayTask for each WeChat payment, and set
     * to null in onDestroy.
     */
    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_recharger);
        SysApplication.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        toastHelper = new ToastUtil(this);

        xuebiOptionsLayout = (LinearLayout) this.findViewById(R.id.rg_xuebi);
        yuanOption1 = (TextView) this.findViewById(R.id.rb_yuan1);
        yuanOption2 = (TextView) this.findViewById(R.id.rb_yuan2);
        yuanOption3 = (TextView) this.findViewById(R.id.rb_yuan3);
        yuanOption4 = (TextView) this.findViewById(R.id.rb_yuan4);
        yuanOption5 = (TextView) this.findViewById(R.id.rb_yuan5);
        yuanOption6 = (TextView) this.findViewById(R.id.rb_yuan6);
        payMethodGroup = (RadioGroup) this.findViewById(R.id.rg_zhifu);
        weixinRadio = (RadioButton) this.findViewById(R.id.xuebi_weixin);
        alipayRadio = (RadioButton) this.findViewById(R.id.xuebi_alipay);
        balanceView = (TextView) this.findViewById(R.id.user_balance);
        // Alipay starts in its theme-tinted unselected look because WeChat is the default method.
        alipayRadio.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils
                .getDrawable(R.mipmap.xuebi_false), R.attr.colorTheme));//当前主题的背景色
        alipayRadio.setCompoundDrawables(
                AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.alipay_false),
                        R.attr.colorTheme), null, null, null);
        payWebView = (WebView) this.findViewById(R.id.recharge_webview);
        WebSettings wSet = payWebView.getSettings();
        wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wSet.setSupportMultipleWindows(true);
        wSet.setJavaScriptEnabled(true);
        wSet.setSavePassword(false);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setMinimumFontSize(wSet.getMinimumFontSize() + 8);// 字体
        wSet.setAllowFileAccess(false);
        wSet.setTextSize(WebSettings.TextSize.NORMAL);
        initTitleBar();
        yuanOption1.setOnClickListener(this);
        yuanOption2.setOnClickListener(this);
        yuanOption3.setOnClickListener(this);
        yuanOption4.setOnClickListener(this);
        yuanOption5.setOnClickListener(this);
        yuanOption6.setOnClickListener(this);
        // The first tile starts highlighted, matching the initial moneyAmount of "6".
        yuanOption1.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils
                .getDrawable(R.mipmap.order_select2), R.attr.colorTheme));
        // Each tile shows its amount in a colored span before the coin label; these shown numbers
        // must stay in step with the moneyAmount values set in onClick.
        yuanOption1
                .setText(Html
                        .fromHtml("<font color=#ff6700>"
                                + "6元" + "</font>学币"));
        yuanOption2
                .setText(Html
                        .fromHtml("<font color=#ff6700>"
                                + "30元" + "</font>学币"));
        yuanOption3
                .setText(Html
                        .fromHtml("<font color=#ff6700>"
                                + "50元" + "</font>学币"));
        yuanOption4
                .setText(Html
                        .fromHtml("<font color=#ff6700>"
                                + "108元" + "</font>学币"));
        yuanOption5
                .setText(Html
                        .fromHtml("<font color=#ff6700>"
                                + "308元" + "</font>学币"));
        yuanOption6
                .setText(Html
                        .fromHtml("<font color=#ff6700>"
                                + "518元" + "</font>学币"));
        // check runs before the listener is attached, so onCheckedChanged does not fire for this
        // default, and the initial radio looks come from the drawables set above.
        payMethodGroup.check(R.id.xuebi_weixin);
        payMethodGroup.setOnCheckedChangeListener(this);

        moneyInput = (EditText) this.findViewById(R.id.ed_money);
        payButton = (TextView) this.findViewById(R.id.ok_zhifu);
        payButton.setOnClickListener(this);
        moneyAmount = "6";

        this.customerServiceView = (TextView) this
                .findViewById(R.id.tv_recha_kefu);
        this.customerServiceView.setOnClickListener(this);
        loginHelper = new LoginChecker(this, 2);
        loadingDialog = new LoadingDialog(this);
        this.initTitleBar();
        loginHelper = new LoginChecker(this, 2);
        String appid = (String) SpUtil.get(AppUtils.getContext(), "WXAppID", "");
        wxApi = WXAPIFactory.createWXAPI(this, appid, false);
        // Registers the handle under the same app id it was created with.
        wxApi.registerApp(appid);
        // Keeps the typed amount a plain decimal. Each rule rewrites the field with setText, which
        // fires this watcher again on the new text, and then moves the cursor to the end.
        moneyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Acts only on insertions (before == 0). When the text now holds two dots, the
                // last character is dropped wherever the cursor was, so typing "." after "1.5"
                // gives "1.5." and it becomes "1.5".
                if (s.toString().trim().contains(".") && before == 0) {
                    if (s.toString().trim().indexOf(".") != s.toString().trim()
                            .lastIndexOf(".")) {
                        moneyInput.setText(s.toString().trim()
                                .substring(0, s.toString().trim().length() - 1));
                        moneyInput.setSelection(moneyInput.getText().toString()
                                .trim().length());
                    }
                }
                // A lone dot becomes "0.", so the amount never starts with a point.
                if (s.toString().equals(".")) {
                    moneyInput.setText("0" + s.toString());
                    moneyInput.setSelection(moneyInput.getText().toString()
                            .trim().length());
                }
                // A leading zero not followed by a dot is removed by keeping only the character at
                // index 1. "07" becomes "7", and "0123" would become just "1", while "0.5" is left
                // alone.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    moneyInput.setText(s.subSequence(1, 2));
                    moneyInput.setSelection(moneyInput.getText().toString()
                            .trim().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the balance is fetched again after the user comes
        // back from a payment page or the login screen.
        this.loadBalance();
    }

    /**
     * Builds a title bar for this activity's layout with a fixed title and routes the back view's
     * clicks to onClick.
     */
    private void initTitleBar() {
        TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("学币充值");
        mTitleBar.getBackView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The six tile cases differ only in which tile gets the tinted selected background and
        // which amount is stored; each also clears the typed amount so the preset is what gets
        // paid.
        switch (v.getId()) {
            case R.id.rb_yuan1:
                yuanOption1.setBackgroundDrawable(AppUtils
                        .tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2),
                                R.attr.colorTheme));//当前主题的背景色
                yuanOption2.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption3.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption4.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption5.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption6.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                moneyAmount = "6";
                moneyInput.setText("");
                break;
            case R.id.rb_yuan2:
                yuanOption1.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption2.setBackgroundDrawable(AppUtils
                        .tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2),
                                R.attr.colorTheme));//当前主题的背景色
                yuanOption3.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption4.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption5.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption6.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                moneyAmount = "30";
                moneyInput.setText("");
                break;
            case R.id.rb_yuan3:
                yuanOption1.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption2.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption3.setBackgroundDrawable(AppUtils
                        .tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2),
                                R.attr.colorTheme));//当前主题的背景色
                yuanOption4.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption5.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption6.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                moneyAmount = "50";
                moneyInput.setText("");
                break;
            case R.id.rb_yuan4:
                yuanOption1.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption2.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption3.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption4.setBackgroundDrawable(AppUtils
                        .tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2),
                                R.attr.colorTheme));//当前主题的背景色
                yuanOption5.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption6.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                moneyAmount = "108";
                moneyInput.setText("");
                break;
            case R.id.rb_yuan5:
                yuanOption1.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption2.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption3.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption4.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption5.setBackgroundDrawable(AppUtils
                        .tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2),
                                R.attr.colorTheme));//当前主题的背景色
                yuanOption6.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                moneyAmount = "308";
                moneyInput.setText("");
                break;
            case R.id.rb_yuan6:
                yuanOption1.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption2.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption3.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption4.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption5.setBackgroundDrawable(AppUtils
                        .getDrawable(R.mipmap.order_unselect));
                yuanOption6.setBackgroundDrawable(AppUtils
                        .tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2),
                                R.attr.colorTheme));//当前主题的背景色
                moneyAmount = "518";
                moneyInput.setText("");
                break;
            case R.id.ok_zhifu:
                // Visitors get the login prompt instead of a payment; the flag defaults to false
                // when absent.
                boolean isVisitor = (boolean) SpUtil
                        .get(AppUtils.getContext(), "IsVisitor", false);
                if (isVisitor) {
                    loginHelper.show();
                } else {
                    loginHelper.dismissPrompt();
                    // A typed amount overrides the preset and stays in moneyAmount afterwards, so
                    // a later payment with an empty box reuses it until a tile is tapped.
                    if (!moneyInput.getText().toString().isEmpty()) {
                        moneyAmount = moneyInput.getText().toString();
                        LogUtils.log("moneyNum不为空：" + moneyAmount);
                    } else {
                        LogUtils.log("moneyNum：" + moneyAmount);
                    }
                    String user = (String) SpUtil.get(AppUtils.getContext(),
                            "username", "");
                    String classid = "2".equals("2") ? "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed"
                            : "5b37a503-c795-4a80-9ecd-41f4dc81babb";
                    payRequested = true;// 表明请求过下单
                    // Alipay runs entirely inside the WebView: the page is loaded with the
                    // username and amount encoded as query values, and every navigation it
                    // triggers passes through PayWebViewClient.
                    if (isAlipaySelected) {
                        String purl = "http://billing.studyhub.example/PayAli/mobilealipay.aspx?username="
                                + Uri.encode(user)
                                + "&money="
                                + Uri.encode(moneyAmount);
                        LogUtils.log("支付宝支付url:" + purl);
                        payWebView.setVerticalScrollbarOverlay(true);
                        PayWebViewClient alp = new PayWebViewClient();
                        payWebView.setWebViewClient(alp);
                        payWebView.loadUrl(purl);
                    } else {
                        // The dialog stays up until the handler has read the reply's flag.
                        loadingDialog.show("请稍等");
                        String purl = "http://billing.studyhub.example/quizbank/WeiXinGetPara.aspx?username="
                                + Uri.encode(user)
                                + "&money="
                                + Uri.encode(moneyAmount)
                                + "&classid="
                                + classid;
                        LogUtils.log("微信支付url:" + purl);
                        // Uses the application context and the shared handler, so the reply comes
                        // back tagged requestCodeOne.
                        HttpTask httpTaskQueryTradeList = new HttpTask(AppUtils.getContext(), handler,
                                purl, requestCodeOne);
                        httpTaskQueryTradeList.execute();
                    }
                }
                break;
            case R.id.tv_recha_kefu:
                // Without a stored username, the login screen opens instead of the support page.
                String username = (String) SpUtil.get(AppUtils.getContext(), "username",
                        "");
                if (!TextUtils.isEmpty(username)) {
                    Intent intent = new Intent(AppUtils.getContext(),
                            Activity_WebView.class);
                    // The support page address comes from preferences under CCUrl and is shown in
                    // Activity_WebView with a fixed title.
                    String ccUrl = (String) SpUtil.get(AppUtils.getContext(),
                            "CCUrl", "");
                    intent.putExtra("title", "联系客服");
                    intent.putExtra("url", ccUrl);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(AppUtils.getContext(),
                            Activity_Login.class));
                }
                break;
            case R.id.imageview_title_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == weixinRadio.getId()) {
            LogUtils.log("微信");
            weixinRadio.setCompoundDrawables(
                    AppUtils.getDrawable(R.mipmap.weixin_true), null, null,
                    null);
            weixinRadio.setBackgroundDrawable(AppUtils
                    .getDrawable(R.mipmap.xuebi_true));
            weixinRadio.setTextColor(getResources().getColor(
                    com.lecloud.skin.R.color.white));
            alipayRadio.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils
                    .getDrawable(R.mipmap.xuebi_false), R.attr.colorTheme));
            alipayRadio.setCompoundDrawables(AppUtils.tintDrawable(AppUtils
                    .getDrawable(R.mipmap.alipay_false), R.attr.colorTheme), null,
                    null, null);
            alipayRadio
                    .setTextColor(getResources().getColor(
                            com.lecloud.skin.R.color.download_btn_enable));
            isAlipaySelected = false;
        } else if (checkedId == alipayRadio.getId()) {
            LogUtils.log("支付宝");
            weixinRadio
                    .setCompoundDrawables(
                            AppUtils.tintDrawable(AppUtils
                                    .getDrawable(R.mipmap.weixin_false), R.attr.colorTheme),
                            null, null, null);
            alipayRadio.setCompoundDrawables(
                    AppUtils.getDrawable(R.mipmap.alipay_true), null, null,
                    null);
            alipayRadio.setBackgroundDrawable(AppUtils
                    .getDrawable(R.mipmap.xuebi_true));
            weixinRadio.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils
                    .getDrawable(R.mipmap.xuebi_false), R.attr.colorTheme));
            alipayRadio.setTextColor(getResources().getColor(
                    com.lecloud.skin.R.color.white));
            weixinRadio.setTextColor(getResources().getColor(
                    com.lecloud.skin.R.color.download_btn_enable));
            isAlipaySelected = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the WeChat handle and clears every message and callback already queued on the
        // handler, so queued replies are not delivered to a destroyed activity.
        if (wxApi != null) {
            wxApi = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // String concatenation turns a null obj into the text "null", so the emptiness check
            // below catches only a truly empty reply.
            String result = msg.obj + "";
            switch (msg.what) {
                case requestCodeOne:
                    LogUtils.log("connection result wexin" + result);
                    // A reply containing "html" is handled like an empty one and reported through
                    // setResult with an empty string.
                    if (!TextUtils.isEmpty(result) && !result.contains("html")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String flagCode = jsonObject.getString("flag");
                            // Dismissal comes after getString("flag"), so it runs for both
                            // branches below but not when the reply has no flag field.
                            loadingDialog.dismiss();
                            // Only flag "2013" starts a payment: the full reply text, this
                            // activity, the dialog and wxApi go to a new WeiXinPayTask, whose
                            // pullPay continues from there. Any other flag's info text goes
                            // straight to setResult.
                            if ("2013".equals(flagCode)) {
                                final WeiXinPayTask weixinTask = new WeiXinPayTask();
                                weixinTask.setRequest(result);
                                weixinTask.setContext(XuebiRechargerActivity.this);
                                weixinTask.setLoadingDialog(loadingDialog);
                                weixinTask.setWxApi(wxApi);
                                weixinTask.pullPay();
                            } else {
                                String info = jsonObject.getString("info");
                                WeiXinPayTask.setResult(info, XuebiRechargerActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        WeiXinPayTask.setResult("", XuebiRechargerActivity.this);
                    }
                    break;
                case requestCodeThree:
                    // t=getdetail, read as MyWalletActivity reads it: the balance.
                    try {
                        // Gson yields null for a "null" or empty reply, and the resulting
                        // NullPointerException is caught below like a parse error, leaving the old
                        // balance text in place.
                        WalletUserBean userBean = new Gson().fromJson(result, WalletUserBean.class);
                        // Only State 1 updates the label, appending the yuan sign to TotalMoney.
                        if (userBean.State == 1) {
                            balanceView.setText(userBean.Data.TotalMoney + "元");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Sends t=getdetail, the stored username and AppUtils.getKey() as a form body, and the reply
     * is handled under requestCodeThree; called from onResume.
     */
    public void loadBalance() {
        String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "getdetail");
        params.add("username", username);
        params.add("key", AppUtils.getKey());
        new HttpTask(AppUtils.getContext(), handler,
                "http://service.studyhub.example/app/user.ashx",
                requestCodeThree).execute(params.build());

    }

    /**
     * 拦截支付宝H5支付链接并交给支付宝SDK处理
     */
    class PayWebViewClient extends WebViewClient {

        private PayWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView webview,
                                                final String url) {
            // Returning true for every URL stops the WebView from navigating on its own; only http
            // and https URLs are acted on, and all others are dropped.
            if (url.startsWith("http") || url.startsWith("https")) {
                final com.alipay.sdk.app.b paytask = new com.alipay.sdk.app.b(XuebiRechargerActivity.this);
                // An empty string from paytask.a sends the URL back into this same WebView. A
                // non-empty one goes to paytask.b on a new thread, and setResult then runs back on
                // the UI thread with the map's out_trade_no.
                final String content = paytask.a(url);
                if (!TextUtils.isEmpty(content)) {
                    LogUtils.log("paytask:::::" + url);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            final Map<String, String> map = paytask.b(content);
                            ((Activity) XuebiRechargerActivity.this).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // map.get returns null when there is no out_trade_no entry,
                                    // and that null is what setResult receives.
                                    WeiXinPayTask.setResult(map.get("out_trade_no"), XuebiRechargerActivity.this);
                                }
                            });
                        }
                    }).start();
                } else {
                    webview.loadUrl(url);
                }
            }
            return true;
        }

    }
}

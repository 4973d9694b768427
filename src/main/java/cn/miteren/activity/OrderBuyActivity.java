/*
 * Pays one order. onCreate shows the order number and price, prepares the payment web view and the
 * WeChat API from the stored app id, and asks for the user's details with reply code 6.
 * useBalance, set outside this file, picks the branch in onClick: balance pay with code 7, Alipay
 * in the web view, or a WeChat order request with code 1. Both outside routes set payStarted, so
 * each later onResume shows the dialog and queues the paid check.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.squareup.okhttp.FormEncodingBuilder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays an order (extras "OrderNumber" and "money") with the study-coin balance when it covers the
 * money, else with WeChat or Alipay's web payment. Coming back from a started payment asks the
 * server whether the order is paid (OrderBuyHandler what 100); paid sets result 100.
 */
public class OrderBuyActivity extends Activity implements View.OnClickListener {
    private static final String ORDER_URL = "https://api.exam.example/app/order.ashx";

    IWXAPI api;
    LoadingDialog loadingDialog;
    TextView balanceView;
    String price;
    View balanceHintView;
    TextView payButton;
    boolean useBalance;
    ToastUtil messageHelper;
    String orderNumber;
    Handler handler = new OrderBuyHandler(this);
    private RadioButton alipayRadio;
    private WebView payWebView;
    /**
     * Set only by the Alipay and WeChat branches and never cleared here, so once set, every
     * onResume checks again.
     */
    private boolean payStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_order_buy);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("支付订单");
        titleBar.getBackView().setOnClickListener(this);
        orderNumber = getIntent().getStringExtra("OrderNumber");
        price = getIntent().getStringExtra("money");
        ((TextView) findViewById(R.id.order_buy_number)).setText("订单号：" + orderNumber);
        ((TextView) findViewById(R.id.order_buy_money)).setText("¥" + price);
        balanceView = (TextView) findViewById(R.id.order_buy_balance);
        balanceHintView = findViewById(R.id.order_buy_methods);
        alipayRadio = (RadioButton) findViewById(R.id.order_buy_alipay);
        payButton = (TextView) findViewById(R.id.order_buy_pay);
        payButton.setOnClickListener(this);
        payWebView = (WebView) findViewById(R.id.order_buy_webview);
        // The payment page runs inside this view with JavaScript enabled, and PayHelper handles
        // every link it opens.
        payWebView.getSettings().setJavaScriptEnabled(true);
        payWebView.setWebViewClient(new PayHelper(this));
        loadingDialog = new LoadingDialog(this);
        messageHelper = new ToastUtil(this);
        // The WeChat app id comes from stored settings with an empty default, and registerApp uses
        // the same id.
        String appId = (String) SpUtil.get(AppUtils.getContext(), "WXAppID", "");
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.registerApp(appId);
        new HttpTask(AppUtils.getContext(), handler, "http://service.studyhub.example/app/user.ashx", 6)
                .execute(form("getdetail").build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also true when coming back from any other screen after a payment has started.
        if (payStarted) {
            loadingDialog.show();
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than the back view counts as a pay action, since payButton is the only
        // other view with this listener.
        if (v.getId() == R.id.imageview_title_back) {
            finish();
        } else if (useBalance) {
            new HttpTask(AppUtils.getContext(), handler, ORDER_URL, 7).execute(form("balancepay").build());
        } else if (alipayRadio.isChecked()) {
            payStarted = true;
            payWebView.setVisibility(View.VISIBLE);
            // Both the user name and the order number are URL-encoded into the query.
            payWebView.loadUrl("http://billing.studyhub.example/PayAli/orderalipay.aspx?username="
                    + Uri.encode(AppUtils.getUsername()) + "&ordernumber=" + Uri.encode(orderNumber));
        } else {
            payStarted = true;
            new HttpTask(AppUtils.getContext(), handler, ORDER_URL, 1).execute(form("wxpay").build());
        }
    }

    private FormEncodingBuilder form(String action) {
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", action);
        params.add("username", AppUtils.getUsername());
        params.add("ordernumber", "" + orderNumber);
        params.add("key", AppUtils.getKey());
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages, including a pending 100, so no paid check runs on a finished
        // screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Keeps the Alipay web payment in the pay view: a link that Alipay takes as an order is paid
     * off the UI thread (AlipayPayRunnable), any other link loads as a page.
     */
    static class PayHelper extends WebViewClient {
        final OrderBuyActivity orderBuyActivity;

        PayHelper(OrderBuyActivity orderBuyActivity) {
            this.orderBuyActivity = orderBuyActivity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A new payTask is made for each link opened.
            com.alipay.sdk.app.b payTask = new com.alipay.sdk.app.b(orderBuyActivity);
            String order = payTask.a(url);
            if (!TextUtils.isEmpty(order)) {
                // AlipayPayRunnable receives this helper, the order string, the same payTask and
                // the web view.
                new Thread(new AlipayPayRunnable(this, order, payTask, view)).start();
            } else {
                view.loadUrl(url);
            }
            // Returning true in both branches keeps every link inside this WebView instead of
            // handing it to an outside browser.
            return true;
        }
    }
}

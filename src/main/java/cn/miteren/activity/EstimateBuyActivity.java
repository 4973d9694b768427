/*
 * Buys a chapter lesson for a chosen number of months. onCreate fires two requests into
 * EstimateBuyHandler: the price and month discounts (what 1, or 3 for the other product type) and
 * the purchase agreement (what 5). The month tiles and the all-pack box have listeners of their
 * own. onClick sends selectedTotalMonth and allPackSelected, with the shared form() parameters, to
 * BuyClassHours (what 2, or 4). A result of 100 for request code 100 is passed on to this screen's
 * caller.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import cn.miteren.bean.EatimateBuyBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.squareup.okhttp.FormEncodingBuilder;

/**
 * Buys a chapter lesson (extras "id" and "title") for a number of months, alone or packed with
 * the subject's other chapters not yet bought ("productType" "2": with the other product the
 * server names). The order goes to OrderBuyActivity; a paid order ends this screen with result 100.
 */
public class EstimateBuyActivity extends Activity implements View.OnClickListener {
    private static final String SERVICE = "http://apimvc.exam-service.example/ZhangJieKeService/";

    LoadingDialog loadingDialog;
    CompoundButton allPackCheckBox;
    EatimateBuyBean.Data estimateData;
    MonthAdapter adapter;
    ToastUtil toaster;
    View protocolView;
    WebView webView;
    /**
     * -1 means no month has been chosen: onClick refuses to buy, and no tile is highlighted until
     * the value changes.
     */
    int selectedMonth = -1;
    /**
     * Sent as IsAllPack exactly as stored, as a number.
     */
    int allPackSelected;
    String productType;
    TextView discountPriceText, originalPriceText;
    /**
     * The month count sent as TotalMonth; onClick reads it only once selectedMonth is not -1.
     */
    int selectedTotalMonth;
    private String id;
    private final EstimateBuyHandler handler = new EstimateBuyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_estimate_buy);
        id = getIntent().getStringExtra("id");
        productType = getIntent().getStringExtra("productType");
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("" + getIntent().getStringExtra("title"));
        titleBar.getBackView().setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        toaster = new ToastUtil(this);
        adapter = new MonthAdapter(this);
        ((GridView) findViewById(R.id.estimate_buy_months)).setAdapter(adapter);
        allPackCheckBox = (CompoundButton) findViewById(R.id.estimate_buy_allpack);
        allPackCheckBox.setButtonDrawable(AppUtils.getDrawable(R.mipmap.unselect_allpack));
        allPackCheckBox.setOnCheckedChangeListener(new AllPackCheckListener(this));
        discountPriceText = (TextView) findViewById(R.id.estimate_buy_price);
        originalPriceText = (TextView) findViewById(R.id.estimate_buy_origin_price);
        findViewById(R.id.estimate_buy_commit).setOnClickListener(this);
        protocolView = findViewById(R.id.estimate_buy_protocol_ll);
        webView = (WebView) findViewById(R.id.estimate_buy_protocol_wv);
        webView.setWebViewClient(new AgreementWebViewClient(this));
        webView.setOnLongClickListener(new ConsumeLongClickListener(this));

        // One dialog covers both requests below.
        loadingDialog.show();
        // Product type 2 asks with what 3 instead of 1, so the two kinds of price reply can be
        // told apart by their what.
        new HttpTask(AppUtils.getContext(), handler, SERVICE + "GetBuyPrice", isOtherProduct() ? 3 : 1)
                .execute(form().build());
        new HttpTask(AppUtils.getContext(), handler, SERVICE + "GetBuyProtocol?sysClassId="
                + AppUtils.getSysClassId() + "&key=" + AppUtils.getKey(), 5).execute();
    }

    private boolean isOtherProduct() {
        return "2".equals(productType);
    }

    /**
     * Builds the parameters that both GetBuyPrice and BuyClassHours need. Each call returns a new
     * builder, so onClick can add the order fields without touching the price request. A null id
     * is sent as the text null.
     */
    private FormEncodingBuilder form() {
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("ClassHoursId", "" + id);
        params.add("username", AppUtils.getUsername());
        // Any productType other than "2", including a missing extra, is sent as 1.
        params.add("ProductType", isOtherProduct() ? "2" : "1");
        params.add("sysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());
        return params;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageview_title_back) {
            finish();
            return;
        }
        // Stops the buy request from going out without a month.
        if (selectedMonth == -1) {
            toaster.show("请选择购买时长");
            return;
        }
        FormEncodingBuilder params = form();
        params.add("TotalMonth", "" + selectedTotalMonth);
        params.add("IsAllPack", "" + allPackSelected);
        params.add("AppSign", AppUtils.getSign());
        loadingDialog.show();
        // Mirrors the price request: 4 for product type 2, otherwise 2.
        new HttpTask(AppUtils.getContext(), handler, SERVICE + "BuyClassHours", isOtherProduct() ? 4 : 2)
                .execute(params.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100; any other result, such as backing out of payment, leaves this
        // screen open.
        if (requestCode == 100 && resultCode == 100) {
            setResult(100);
            finish();
        }
    }

    /**
     * The chosen month tile and the prices it is reckoned from.
     */
    static class MonthViewHolder {
        /**
         * Starts at 0, which is why MonthAdapter also checks selectedMonth before highlighting the
         * first tile.
         */
        int selectedPosition;
        EstimateBuyActivity activity;
        EatimateBuyBean.Data estimateData;
    }

    /**
     * The month tiles: months and discount, tag = index into MonthDiscountList.
     */
    static class MonthAdapter extends BaseAdapter {
        /**
         * One holder for the whole adapter, not one per tile; it carries the selection and data
         * that every tile and its click listener share.
         */
        private final MonthViewHolder holder = new MonthViewHolder();

        MonthAdapter(EstimateBuyActivity activity) {
            holder.activity = activity;
        }

        void setData(EatimateBuyBean.Data data) {
            holder.estimateData = data;
        }

        @Override
        public int getCount() {
            // Zero tiles until setData supplies the reply.
            return holder.estimateData == null ? 0 : holder.estimateData.Discount.MonthDiscountList.size();
        }

        @Override
        public Object getItem(int position) {
            return holder.estimateData.Discount.MonthDiscountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tile = convertView == null ? (TextView) AppUtils.inflate(R.layout.item_estimate_month) : (TextView) convertView;
            EatimateBuyBean.Data.Discount.MonthDiscountList month = holder.estimateData.Discount.MonthDiscountList.get(position);
            // A discount under 10 adds a second line, e.g. 6 months at 8 shows 6个月 then 8折. A
            // discount of 10 or more shows the months only.
            tile.setText(month.TotalMonth + "个月" + (month.Discount < 10 ? "\n" + month.Discount + "折" : ""));
            // Both tests are needed: selectedPosition starts at 0, so without the selectedMonth
            // check the first tile would look chosen before any tap.
            if (position == holder.selectedPosition && holder.activity.selectedMonth != -1) {
                tile.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_select), R.attr.colorTheme));
            } else {
                tile.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_default));
            }
            // The tag carries the tile's index for MonthOptionClickListener, which is built from
            // the shared holder rather than from position.
            tile.setTag(position);
            tile.setOnClickListener(new MonthOptionClickListener(holder, parent));
            return tile;
        }
    }
}

/*
 * Drives an order-confirmation screen: it shows the cart total passed in by the caller, lists
 * goods and coupons, collects delivery and invoice details, and submits the order. Every resume
 * reposts a "gets" request for the order data, and commit posts an "add" request to the same
 * endpoint, with both results delivered to the one handler built in the constructor (task codes 1
 * and 2). Fields such as needAddress, needInvoice, receiptType, couponNumber and areaId are read
 * only when submitOrder builds the form, so they must hold the user's current choices by then.
 * Validation in onClick decides which of those values are checked before submitOrder sends them.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.miteren.adapter.CouponAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.UserCommitOrderBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ListViewOnMeasure;
import cn.miteren.view.ZonePickerPopup;
import cn.miteren.widget.TitleBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the back arrow, the zone picker, the protocol checkbox and the commit button
 * through one switch on the view id.
 */
public class Activity_InputInfo extends Activity implements View.OnClickListener {

    /**
     * Read from shared preferences in onResume and again in loadOrderInfo, and sent as the user
     * name in both requests.
     */
    private String username;

    private ListViewOnMeasure goodsListView;
    private ListViewOnMeasure couponListView;
    private TitleBar titleBar;
    TextView totalMoneyTv, totalCountTv;
    EditText addressEt;
    EditText nameEt, phoneEt;
    Button commitButton;
    TextView invoicePriceTv;
    LinearLayout invoiceLayout, invoiceTitleLayout;
    ToggleButton invoiceToggle;
    LinearLayout couponInfoLayout;
    RadioButton noInvoiceRb, personInvoiceRb, unitInvoiceRb;
    private RadioGroup invoiceTypeGroup;
    private EditText invoiceTitleEt;
    private EditText companyEt;
    private ImageView protocolImageView;
    public WebView protocolWebView;
    LinearLayout rootLayout;

    LinearLayout addressLayout;

    TextView selectZoneTv;
    LoadingDialog loadingDialog;
    ZonePickerPopup zonePicker;
    /**
     * Sent as SysAreaId whenever delivery details are posted; it stays 0 until something assigns a
     * zone.
     */
    int areaId;
    /**
     * Nested area tree that getAreaName walks level by level through each node's Chirldren list.
     */
    List<UserCommitOrderBean.Data.AreaList> areaList;
    private Context context;

    /**
     * Filled from the edit texts only on the commit path that validates them, so submitOrder sends
     * them only under the same condition that path checks.
     */
    private String receiverAddress, receiverName, receiverPhone;

    EditText postalCodeEt;

    public double price;
    /**
     * Boxed so it can take the intent extra directly; it starts at 0 when no extra arrives.
     */
    Double totalMoney = 0d;

    /***
     * 支付方式,默认0
     */
    private int payType = 0;
    /***
     * 是否需要发票 1需要,0,不需要
     */
    int needInvoice = 0;

    /***
     * 优惠券编号
     */
    String couponNumber = "";

    /***
     * 发票类型,默认1
     */
    int receiptType = 1;

    /**
     * Trimmed text of the invoice title box, captured on commit and posted as nameReceiptTitle
     * when receiptType is 1.
     */
    private String invoiceTitle = "";

    /***
     * 是否需要收货地址
     */
    boolean needAddress = true;

    GoodsAdapter goodsAdapter;

    /**
     * Starts true to match the selected icon set in initView; each tap on the protocol image flips
     * it, and commit is refused while it is false.
     */
    private boolean protocolAgreed = true;

    ToastUtil toaster;

    CouponAdapter couponAdapter;

    /**
     * Starts empty rather than null, so code that reads it never has to check for null.
     */
    List<UserCommitOrderBean.Data.VyhList> couponList = new ArrayList<UserCommitOrderBean.Data.VyhList>();

    /**
     * Named values for the two invoice kinds; receiptType 1 is the kind that requires a title in
     * onClick.
     */
    private final int invoiceTypePerson = 1, invoiceTypeUnit = 2;
    private Handler requestHandler;

    /**
     * The handler is created here, before onCreate, so it already exists when onResume fires the
     * first load request.
     */
    public Activity_InputInfo() {
        requestHandler = new OrderInfoHandler(Activity_InputInfo.this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_commitinfo);
        SysApplication.getInstance().addActivity(this);
        zonePicker = new ZonePickerPopup(Activity_InputInfo.this);
        initView();
    }

    /**
     * Binds every view, tints the theme-coloured drawables, reads the total from the intent and
     * attaches the listeners; it runs once from onCreate, before any request is sent.
     */
    public void initView() {

        titleBar = new TitleBar(Activity_InputInfo.this);
        titleBar.setTitle("确认订单");
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setImageResource(R.mipmap.nav_back);
        titleBar.getBackView().setOnClickListener(this);

        goodsListView = (ListViewOnMeasure) this.findViewById(R.id.lv_goods_list);
        goodsAdapter = new GoodsAdapter(Activity_InputInfo.this);
        goodsListView.setAdapter(goodsAdapter);

        couponInfoLayout = (LinearLayout) this.findViewById(R.id.coupon_info_ll);

        couponAdapter = new CouponAdapter(Activity_InputInfo.this);
        couponListView = (ListViewOnMeasure) this.findViewById(R.id.coupon_list);
        couponListView.setAdapter(couponAdapter);

        invoiceTitleLayout = (LinearLayout) this.findViewById(R.id.invoice_title_ll);

        addressEt = (EditText) this.findViewById(R.id.commit_user_address);
        nameEt = (EditText) this.findViewById(R.id.commit_user_username);
        phoneEt = (EditText) this.findViewById(R.id.commit_user_tel);
        postalCodeEt = (EditText) this.findViewById(R.id.input_postalcode);
        totalMoneyTv = (TextView) this.findViewById(R.id.total_money);
        totalCountTv = (TextView) this.findViewById(R.id.total_thing_havebuy);
        companyEt = (EditText) this.findViewById(R.id.input_company_et);
        rootLayout = (LinearLayout) this.findViewById(R.id.commitinfo_root_ll);

        commitButton = (Button) this.findViewById(R.id.order_commit);
        commitButton.setOnClickListener(this);

        noInvoiceRb = (RadioButton) this.findViewById(R.id.no_invoice);
        personInvoiceRb = (RadioButton) this.findViewById(R.id.person_invoice);
        unitInvoiceRb = (RadioButton) this.findViewById(R.id.unit_invoice);

        invoicePriceTv = (TextView) findViewById(R.id.invoice_price);

        invoiceLayout = (LinearLayout) this.findViewById(R.id.commit_invoice_ll);

        invoiceToggle = (ToggleButton) this.findViewById(R.id.input_invoice_toggle_button);

        protocolWebView = (WebView) this.findViewById(R.id.user_protocol_wb);

        invoiceTitleEt = (EditText) this.findViewById(R.id.invoice_input_et);

        protocolImageView = (ImageView) this.findViewById(R.id.invoice_protocol_iv);

        addressLayout = (LinearLayout) this.findViewById(R.id.user_address_rootview);

        selectZoneTv = (TextView) this.findViewById(R.id.select_zone_tv);
        selectZoneTv.setOnClickListener(this);

        // 启用JavaScript
        protocolWebView.getSettings().setJavaScriptEnabled(true);

        // 透明背景
        protocolWebView.setBackgroundColor(0);

        // Long presses on the protocol page go to a custom listener instead of the WebView's
        // default handling.
        protocolWebView.setOnLongClickListener(new InputInfoLongClickListener(Activity_InputInfo.this));

        protocolImageView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select),
                R.attr.colorTheme));
        protocolImageView.setOnClickListener(this);
        invoiceToggle.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.colose2));
        invoiceToggle.setButtonDrawable(AppUtils.getDrawable(R.mipmap.colose1));
        noInvoiceRb.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select_bg),
                R.attr.colorTheme));
        // Kept as the base context rather than the activity.
        context = getBaseContext();
        loadingDialog = new LoadingDialog(Activity_InputInfo.this);
        toaster = new ToastUtil(Activity_InputInfo.this);

        Intent intent = getIntent();
        /***
         * 读取传入的总金额
         */
        if (intent != null) {
            // A missing extra gives 0; the text is the yen sign plus Double's string form, so 25
            // shows as "¥25.0" and 25.5 as "¥25.5".
            totalMoney = intent.getDoubleExtra("totalMoney", 0d);
            totalMoneyTv.setText("\u00A5" + totalMoney);

        }

        invoiceTypeGroup = (RadioGroup) this.findViewById(R.id.commit_invoice_rg);
        invoiceTypeGroup
                .setOnCheckedChangeListener(new InvoiceTypeCheckListener(Activity_InputInfo.this));

        couponListView.setOnItemClickListener(new VoucherItemClickListener(
                Activity_InputInfo.this));

        /***
         * 对发票进行是否点击的监听
         */
        invoiceToggle
                .setOnCheckedChangeListener(new InvoiceSwitchListener(
                        Activity_InputInfo.this));

        protocolWebView.setWebViewClient(new ProtocolWebViewClient(
                Activity_InputInfo.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The username is read again before each reload, so a login change made on another screen
        // takes effect on return; loadOrderInfo then refetches the whole order, so the screen
        // refreshes every time it comes back to the foreground.
        username = (String) SpUtil.get(AppUtils.getContext(), "username", "");

        loadOrderInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_zone_tv:
                // The popup is anchored under the title view, and its selection listener is set
                // again on every open.
                zonePicker.showAt(findViewById(R.id.actiivty_inputinfo_title));
                zonePicker.setOnSelectTextClick(new SelectTextListener(Activity_InputInfo.this));
                break;
            case R.id.invoice_protocol_iv:
                // Flips agreement and restyles the icon and the commit button so the button looks
                // disabled while unchecked.
                protocolAgreed = !protocolAgreed;
                if (protocolAgreed) {
                    protocolImageView.setImageDrawable(AppUtils.tintDrawable(
                            AppUtils.getDrawable(R.mipmap.invoice_select),
                            R.attr.colorTheme));
                    commitButton.setBackgroundColor(AppUtils
                            .getColor(R.color.colorAccount));
                } else {
                    protocolImageView.setImageResource(R.mipmap.invoice_unselect);
                    commitButton.setBackgroundColor(AppUtils
                            .getColor(android.R.color.darker_gray));
                }
                break;
            case R.id.order_commit:
                // Checks run in a fixed order: agreement first, then the shortcut for orders that
                // need no delivery details, then title, address, name and phone, and each check
                // stops at its first failure with a toast.
                if (!protocolAgreed) {
                    toaster.show("请先同意协议");
                    return;
                }

                // With no address needed and no invoice, nothing is read or checked; for example
                // needAddress false with needInvoice 0 submits at once, while needInvoice 1 still
                // requires full delivery details.
                if (!needAddress && needInvoice != 1) {
                    submitOrder();
                    return;
                }
                invoiceTitle = invoiceTitleEt.getText().toString().trim();
                receiverAddress = addressEt.getText().toString().trim();
                receiverName = nameEt.getText().toString().trim();
                receiverPhone = phoneEt.getText().toString().trim();
                // Only invoice type 1 requires a title; type 2 passes with an empty one.
                if (needInvoice == 1 && receiptType == 1 && TextUtils.isEmpty(invoiceTitle)) {
                    toaster.show("请输入发票抬头内容...");
                    return;
                }
                if (TextUtils.isEmpty(receiverAddress)) {
                    toaster.show("请输入完整的收货地址...");
                    return;
                }
                if (TextUtils.isEmpty(receiverName)) {
                    toaster.show("请输入收件人姓名...");
                    return;
                }
                if (TextUtils.isEmpty(receiverPhone)) {
                    toaster.show("请输入联系方式...");
                    return;
                }

                submitOrder();
                break;
            // The title bar's back arrow is matched by its view id and simply closes the screen.
            case R.id.imageview_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the "add" form from the current field values and posts it asynchronously; the loading
     * dialog shown here is not dismissed in this method.
     */
    private void submitOrder() {
        loadingDialog.show();
        String sysClassId;
        if ("2".equals("2")) {
            sysClassId = AppUtils.getSysClassId();
        } else {
            sysClassId = "<APP_SYS_CLASS_ID_ALT>";
        }
        // Empty when no sign was stored in preferences.
        String sign = (String) SpUtil.get(AppUtils.getContext(), "sign", "");
        FormEncodingBuilder requestParams = new FormEncodingBuilder();
        requestParams.add("t", "add");
        requestParams.add("Username", username);
        requestParams.add("namePayType", "" + payType);
        requestParams.add("orderFromType", "1");
        requestParams.add("nameIsReceiptDemand", "" + needInvoice);
        // The invoice type is sent only when an invoice is requested, but the title below is sent
        // whenever receiptType is 1.
        if (needInvoice != 0) {
            requestParams.add("nameReceiptType", "" + receiptType);
        }
        if (receiptType == 1) {
            requestParams.add("nameReceiptTitle", invoiceTitle);
        }
        // Same condition as the validation in onClick, so these receiver values are the ones just
        // checked there.
        if (needAddress || needInvoice == 1) {
            requestParams.add("Consignee", receiverName);
            requestParams.add("Mobile", receiverPhone);
            requestParams.add("Address", receiverAddress);
            requestParams.add("SysAreaId", "" + areaId);
        }

        requestParams.add("AppSysClassID", sysClassId);
        requestParams.add("AppSign", sign);

        // couponNumber starts as "", so no coupon field is sent unless something sets a number.
        if (!TextUtils.isEmpty(couponNumber)) {
            requestParams.add("YhNumber", couponNumber);
        }

        // Postcode is optional and is read straight from the box here rather than captured in
        // onClick.
        if (!TextUtils.isEmpty(postalCodeEt.getText().toString().trim())) {
            requestParams.add("Postcode", postalCodeEt.getText().toString().trim());
        }
        requestParams.add("key", AppUtils.getKey());
        // Same endpoint as loadOrderInfo, but task code 2 and the form's "add" action tell the two
        // requests apart.
        new HttpTask(AppUtils.getContext(), requestHandler,
                "https://api.shop.example/app/CreateOrder.ashx", 2)
                .execute(requestParams.build());
    }

    /**
     * 加载确定订单信息
     */
    public void loadOrderInfo() {
        // Posts the "gets" query with the stored username and key; the shared handler receives the
        // result under task code 1.
        loadingDialog.show();
        username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "gets");
        params.add("username", username);
        params.add("key", AppUtils.getKey());
        new HttpTask(AppUtils.getContext(), requestHandler,
                "https://api.shop.example/app/CreateOrder.ashx", 1).execute(
                params.build());

    }

    /**
     * Builds a concatenated area name by matching areas[index] against ids at one tree level and
     * recursing into that node's Chirldren with index+1. Example: areas {"3","17"}, a node with Id
     * 3 and Name "A" whose child has Id 17 and Name "B" gives "AB". A level with no match adds
     * nothing and ends the walk, and a non-numeric entry makes parseInt throw
     * NumberFormatException.
     */
    public String getAreaName(List<UserCommitOrderBean.Data.AreaList> areaList, String[] areas,
                              int index) {
        String areaName = "";
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).Id != Integer.parseInt(areas[index])) {
                continue;
            }
            areaName += areaList.get(i).Name;
            int nextIndex = index + 1;
            // Stops at the last id in areas even if the matched node has deeper children, which
            // also keeps areas[index] in range on recursion.
            if (nextIndex >= areas.length) {
                break;
            }
            if (areaList.get(i).Chirldren != null
                    && areaList.get(i).Chirldren.size() > 0) {
                areaName += getAreaName(areaList.get(i).Chirldren, areas,
                        nextIndex);
            }
            break;
        }
        return areaName;
    }

    /**
     * Renders one row per OpList item; the list starts empty, and setGoods only swaps the
     * reference, so rows change after notifyDataSetChanged is called.
     */
    class GoodsAdapter extends BaseAdapter {
        private List<UserCommitOrderBean.Data.OpList> goods;
        private Context context;

        public GoodsAdapter(Context context) {
            this.context = context;
            goods = new ArrayList<UserCommitOrderBean.Data.OpList>();
        }

        @Override
        public int getCount() {
            // Guards against setGoods having been given null.
            return goods != null ? goods.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows keep their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = AppUtils.inflate(R.layout.item_readytobuy_list);
                viewHolder = new ViewHolder();
                viewHolder.goodsImage = (ImageView) convertView
                        .findViewById(R.id.item_myorder_linear_iv);
                viewHolder.discountTv = (TextView) convertView
                        .findViewById(R.id.item_buy_linear_tv_discount);
                viewHolder.priceTv = (TextView) convertView
                        .findViewById(R.id.item_buy_linear_tv_money);
                viewHolder.nameTv = (TextView) convertView
                        .findViewById(R.id.item_buy_linear_tv_name);
                viewHolder.countTv = (TextView) convertView
                        .findViewById(R.id.item_buy_tv_count);
                viewHolder.deleteButton = (Button) convertView
                        .findViewById(R.id.delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The original Price is shown struck through next to CurrentPrice.
            viewHolder.discountTv.setText(strikeThrough("" + goods.get(position).Price));
            viewHolder.priceTv.setText("¥" + goods.get(position).CurrentPrice);
            viewHolder.nameTv.setText("" + goods.get(position).ProductTitle);

            // A null or empty image URL falls back to the default picture instead of calling the
            // image loader.
            if (goods.get(position).ProductImage == null
                    || goods.get(position).ProductImage.equals("")) {
                viewHolder.goodsImage.setImageResource(R.mipmap.u_default);
            } else {
                ImageLoader.getInstance().displayImage(goods.get(position).ProductImage,
                        viewHolder.goodsImage);
            }

            return convertView;
        }

        public void setGoods(List<UserCommitOrderBean.Data.OpList> goods) {
            this.goods = goods;
        }

        public class ViewHolder {
            public ImageView goodsImage;
            public TextView priceTv;
            public TextView discountTv;
            public TextView nameTv;
            public TextView countTv;
            public Button deleteButton;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen opened with request 100 returns result 100, that result is passed back
        // to this screen's caller and this screen closes too.
        if (requestCode == 100 && resultCode == 100) {
            setResult(100);
            finish();
        }
    }

    private SpannableString strikeThrough(String text) {
        /***
         * 设置删除线
         */
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole string; an empty price string gives a zero-length span.
        spannable.setSpan(new StrikethroughSpan(), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the application-wide registry does not keep a
        // destroyed activity.
        SysApplication.getInstance().removeActivity(this);
    }
}

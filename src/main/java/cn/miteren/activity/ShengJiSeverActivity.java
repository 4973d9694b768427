package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.bean.YaTiAddShenjiBean;
import cn.miteren.bean.YatiCreateOrderBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginChecker;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ShengJiSeverDailog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ScrollViewAndList;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as the click listener for the tab buttons, the close, pay and consult buttons and the
 * protocol link; onClick dispatches on the view id.
 */
public class ShengJiSeverActivity extends Activity implements View.OnClickListener {
    /**
     * The four HttpTask calls here use codes 1 to 4, one per request kind: 1 for loadData, 2 for
     * createOrder, and these two values for the agreement get and update calls in
     * requestSignAgreement.
     */
    public static final int REQUEST_GET = 3;
    public static final int REQUEST_UPDATE = 4;

    private ScrollViewAndList packageSingleList;
    SingleSubjectYatiAdapter freeSingleAdapter;
    WholeSubjectYatiAdapter freeWholeAdapter;
    ScrollViewAndList freeSingleList;
    ScrollViewAndList freeWholeList;
    /**
     * Comma-terminated product ids chosen on the single list in the first mode, e.g. "3,7,". An
     * empty string means nothing is chosen, and buy() refuses to pay in that case.
     */
    String freeSingleSelectedIds = "";
    String freeWholeSelectedIds = "";
    TextView singleTabButton;
    /**
     * Read by updateFocusable: 1 makes shengjiLayout unfocusable, and any other value makes it
     * focusable again.
     */
    int singleTabState = 1;
    /**
     * Stays 1 until the whole tab is first clicked in the first mode. That click sets it to 2, so
     * later clicks skip handing the list and selection to freeWholeAdapter again.
     */
    int wholeLoadedFlag = 1;
    TextView wholeTabButton;
    private ImageView cancelButton;
    TextView singlePriceTip;
    TextView wholePriceTip;
    WebView singleIntroWeb;
    WebView wholeIntroWeb;
    private TextView currentPriceText;
    private TextView originalPriceText;
    private TextView payButton;
    TextView protocolText;
    RelativeLayout shengjiLayout;
    RelativeLayout payLayout;
    private TextView consultButton;
    YaTiAddShenjiBean freeModeBean;
    /**
     * Running sums of CurrentPrice and Price over the items in freeSingleSelectedIds. toggleItem
     * adds or subtracts one item's prices at a time, so these totals match the id string only
     * while every change goes through those paths or through a full rebuild in showFreeTab.
     */
    double freeSingleCurrentTotal;
    double freeSingleOriginalTotal;
    double freeWholeCurrentTotal;
    double freeWholeOriginalTotal;
    /**
     * First-mode tab as read by buy() and createOrder(): 1 means single and any other value means
     * whole. It is set by showFreeTab, by the tab clicks, and by WholeSubjectYatiAdapter.getView
     * each time it draws a row.
     */
    int currentTabMode = 1;
    /**
     * Set by buy() in the first mode to 1 or 2, matching the tab being paid for.
     */
    int payMode = 1;
    SingleSubjectAdapter packageSingleAdapter;
    YaTiAddShenjiBean packageModeBean;
    String packageSingleSelectedIds = "";
    String packageWholeSelectedIds = "";
    private double packageSingleCurrentTotal;
    private double packageSingleOriginalTotal;
    private double packageWholeCurrentTotal;
    private double packageWholeOriginalTotal;
    private ScrollViewAndList packageWholeList;
    WholeSubjectAdapter packageWholeAdapter;
    /**
     * Stays 1 until the second mode's whole data has been summed or drawn. The whole-tab click,
     * checkCombo and WholeSubjectAdapter.getView all set it to 2, after which the click no longer
     * re-sums the preselected whole items.
     */
    private int wholeTabFlag = 1;
    /**
     * Second-mode tab as read by buy() and createOrder(): 1 means single and any other value means
     * whole. Besides the tab code, it is set as a side effect whenever SingleSubjectAdapter (to 1)
     * or WholeSubjectAdapter (to 2) draws a row.
     */
    private int packageTab = 1;
    /**
     * Set by buy() in the second mode to 1 or 2, matching the tab being paid for.
     */
    int payType = 1;
    private Handler responseHandler;
    /**
     * Compared with the tab argument of showFreeTab and showPackageTab. Only singleTabValue is
     * tested; any other argument means the whole tab.
     */
    private final int singleTabValue;
    private final int wholeTabValue;
    RelativeLayout nullShowLayout;
    private LoginChecker loginChecker;
    /**
     * Mode of the page taken from the "type" extra. 1 selects the Yati adapters, the consult
     * button and the protocol link; any other value selects the package adapters.
     */
    int pageType;

    /**
     * The handler is created here, before onCreate, so it already exists when initViews or any
     * later request hands it to HttpTask.
     */
    public ShengJiSeverActivity() {
        this.singleTabValue = 1;
        this.wholeTabValue = 2;
        this.responseHandler = new ShengJiSeverHandler(this);
    }

    LoadingDialog loadingDialog;
    ToastUtil toastHelper;

    /**
     * pageType has to be read before initViews, because initViews uses it to decide which adapters
     * to create and which views to hide. A missing extra counts as 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shenjisever);
        pageType = getIntent().getIntExtra("type",1);
        this.initViews();
    }

    /**
     * Reloads on every resume, not only after creation, so coming back from the consult page or
     * another screen refetches the product data and shows the loading dialog again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.loadData();
    }

    /**
     * Binds every view once and creates only the adapters the current mode needs. It must run
     * before loadData or any click, since those use loadingDialog, toastHelper and these views.
     */
    private void initViews() {
        toastHelper = new ToastUtil(this);
        loadingDialog = new LoadingDialog(this);
        this.packageSingleList = (ScrollViewAndList) this.findViewById(R.id.shenjiitem);
        this.packageWholeList = (ScrollViewAndList) this.findViewById(R.id.shenjiquankeitem);
        this.singleTabButton = (TextView) this.findViewById(R.id.shenji_danke);
        this.wholeTabButton = (TextView) this.findViewById(R.id.shenji_quanke);
        this.singleTabButton.setOnClickListener(this);
        this.wholeTabButton.setOnClickListener(this);
        this.cancelButton = (ImageView) this.findViewById(R.id.shenji_cencle);
        this.cancelButton.setOnClickListener(this);
        this.singlePriceTip = (TextView) this.findViewById(R.id.shenji_danketime);
        this.wholePriceTip = (TextView) this.findViewById(R.id.shenji_quanketime);
        this.singleIntroWeb = (WebView) this.findViewById(R.id.shenjidanke_web);
        this.wholeIntroWeb = (WebView) this.findViewById(R.id.shenjiquanke_web);
        // JavaScript is enabled because the intro panels render HTML strings taken from the server
        // reply via loadData.
        this.singleIntroWeb.getSettings().setJavaScriptEnabled(true);
        this.wholeIntroWeb.getSettings().setJavaScriptEnabled(true);
        this.currentPriceText = (TextView) this.findViewById(R.id.shenji_danke_xianjia);
        this.originalPriceText = (TextView) this.findViewById(R.id.shenji_danke_yuanjia);
        this.payButton = (TextView) this.findViewById(R.id.tvshenji_danke_gozhifu);
        this.payButton.setOnClickListener(this);
        this.consultButton = (TextView) this.findViewById(R.id.shenji_zixun);
        this.consultButton.setOnClickListener(this);
        freeSingleList = (ScrollViewAndList) this.findViewById(R.id.yati_danke);
        freeWholeList = (ScrollViewAndList) this.findViewById(R.id.yati_quanke);
        protocolText = (TextView) this.findViewById(R.id.yati_protocol_tvname);
        protocolText.setOnClickListener(this);
        // The second mode's single list starts hidden in both modes. In the second mode it is
        // shown only when a single tab is displayed.
        packageSingleList.setVisibility(View.GONE);
        this.shengjiLayout = (RelativeLayout) this.findViewById(R.id.rl_shengji);
        //判断是否能购买
        this.payLayout = (RelativeLayout) this.findViewById(R.id.rlshenji_gozhifu);
        nullShowLayout = (RelativeLayout) findViewById(R.id.shenji_null_show);
        // Only the current mode's adapters are created; the other mode's adapter fields stay null.
        // For that reason, code paths for the other mode must not run on this page.
        if (pageType == 1){
            consultButton.setVisibility(View.VISIBLE);
            protocolText.setVisibility(View.VISIBLE);
            packageSingleList.setVisibility(View.GONE);
            packageWholeList.setVisibility(View.GONE);
            freeSingleAdapter = new SingleSubjectYatiAdapter();
            freeWholeAdapter = new WholeSubjectYatiAdapter();
            freeSingleList.setAdapter(freeSingleAdapter);
            freeWholeList.setAdapter(freeWholeAdapter);
        }else{
            consultButton.setVisibility(View.GONE);
            protocolText.setVisibility(View.GONE);
            freeSingleList.setVisibility(View.GONE);
            freeWholeList.setVisibility(View.GONE);
            packageSingleAdapter = new SingleSubjectAdapter();
            packageSingleList.setAdapter(packageSingleAdapter);
            packageWholeAdapter = new WholeSubjectAdapter();
            packageWholeList.setAdapter(packageWholeAdapter);
        }
    }

    /**
     * Shows the layout as focusable only when singleTabState differs from 1. Any exception from
     * the layout calls is swallowed, so a failure leaves focus settings as they were.
     */
    final void updateFocusable() {
        try {
            if (singleTabState == 1) {
                this.shengjiLayout.setFocusableInTouchMode(false);
                this.shengjiLayout.setFocusable(false);
            } else {
                this.shengjiLayout.setFocusableInTouchMode(true);
                this.shengjiLayout.setFocusable(true);
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Shows the loading dialog, then posts the request asynchronously; the reply arrives through
     * responseHandler with code 1.
     */
    public void loadData() {
        loadingDialog.show(R.string.msg_load_ing);
        // Both ids default to an empty string when nothing is stored, and they are sent unchanged
        // in that case.
        String examId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        String subjectId = (String) SpUtil.get(AppUtils.getContext(), "subjectId", "");

        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("ExamID", examId);
        params.add("username", AppUtils.getUsername());
        params.add("SysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());
        params.add("SubjectID", subjectId);
        // The server is told which mode to answer for: Type "0" for the first mode and "1" for the
        // second.
        if (pageType ==1){
            params.add("Type", "0");
        }else{
            params.add("Type", "1");
        }

        new HttpTask(AppUtils.getContext(), this.responseHandler, "https://apimvc.example/api/Confidentiality/Index", 1)
                .execute(params.build());
    }

    /**
     * Shows the single tab when tab equals singleTabValue (1) and the whole tab otherwise. It
     * rebuilds that tab's selection from the server data. Expects freeModeBean.Data to be
     * non-null.
     */
    final void showFreeTab(int tab) {
        // Both branches first restyle the two tab buttons, in one of three cases. If both sections
        // exist with non-empty lists, the chosen tab gets the white look. If only whole exists,
        // the single button is hidden; if only single exists, the whole button is hidden. If both
        // exist but a list is empty, no case matches and the buttons keep their current look.
        if (tab == singleTabValue) {
            if (freeModeBean.Data.SingleSubject != null && freeModeBean.Data.WholeSubject != null && freeModeBean.Data.SingleSubject.List.size() > 0 && freeModeBean.Data.WholeSubject.List.size() > 0) { //单科全科
                this.singleTabButton.setTextColor(this.getResources().getColor(R.color.colorAccount));
                this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftwhite_bg);
                this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightzhuti_bg);
            } else if (freeModeBean.Data.SingleSubject == null && freeModeBean.Data.WholeSubject != null) {//单科没有数据，全科有数据
                this.singleTabButton.setVisibility(View.GONE);
                this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
            } else if (freeModeBean.Data.SingleSubject != null && freeModeBean.Data.WholeSubject == null) { //单科有数据，全科没有数据
                this.wholeTabButton.setVisibility(View.GONE);
                this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
            }
            // Clears the running selection before the loop below rebuilds it from the server
            // flags. Without this, calling showFreeTab a second time would append ids again and
            // double the totals.
            freeSingleSelectedIds = "";
            freeSingleCurrentTotal = 0;
            freeSingleOriginalTotal = 0;
            currentTabMode = 1;
            freeSingleList.setVisibility(View.VISIBLE);
            freeWholeList.setVisibility(View.GONE);
            wholeIntroWeb.setVisibility(View.GONE);
            wholePriceTip.setVisibility(View.GONE);
            // Data.SingleSubject is dereferenced here and further down without a check, so this
            // branch needs it to be non-null. The null check below only guards the preselection
            // loop.
            singlePriceTip.setText("" + freeModeBean.Data.SingleSubject.IncreasedPricesTips);
            protocolText.setText("" + freeModeBean.Data.ProtocolTitle);
            if (freeModeBean.Data.SingleSubject != null && freeModeBean.Data.SingleSubject.List != null) {
                // Only items with Status 0 that the server marks IsSelected count as preselected.
                // For example, A(ProductsId "7", Price 100, CurrentPrice 80, Status 0, selected)
                // and B(Status 1, selected) give ids "7,", current 80.0 and original 100.0; B is
                // skipped because of its status.
                for (int i = 0; i < freeModeBean.Data.SingleSubject.List.size(); i++) {
                    if (freeModeBean.Data.SingleSubject.List.get(i).Status == 0 && freeModeBean.Data.SingleSubject.List.get(i).IsSelected) {
                        freeSingleSelectedIds = freeSingleSelectedIds + freeModeBean.Data.SingleSubject.List.get(i).ProductsId + ",";
                        freeSingleCurrentTotal = freeSingleCurrentTotal + freeModeBean.Data.SingleSubject.List.get(i).CurrentPrice;
                        freeSingleOriginalTotal = freeSingleOriginalTotal + freeModeBean.Data.SingleSubject.List.get(i).Price;
                    }
                }
                // The selection string is passed before the list. setSelectedIds triggers the
                // redraw, because setData only stores the list.
                freeSingleAdapter.setSelectedIds(freeSingleSelectedIds);
                freeSingleAdapter.setData(freeModeBean.Data.SingleSubject.List,freeModeBean.Data);
            }

            // An empty or null intro hides the web panel instead of loading blank HTML.
            if (!TextUtils.isEmpty(freeModeBean.Data.SingleSubject.ProductsIntro)) {
                singleIntroWeb.loadData(freeModeBean.Data.SingleSubject.ProductsIntro, "text/html;charset=UTF-8", null);
                singleIntroWeb.setVisibility(View.VISIBLE);
            } else {
                singleIntroWeb.setVisibility(View.GONE);
            }

            // IsShowBuy false hides the pay bar and the price tip. When it is true, the tip is
            // shown only if it has text, so an empty tip keeps whatever visibility it had before.
            if (!freeModeBean.Data.SingleSubject.IsShowBuy) {
                this.payLayout.setVisibility(View.GONE);
                singlePriceTip.setVisibility(View.GONE);
            } else {
                this.payLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(freeModeBean.Data.SingleSubject.IncreasedPricesTips)) {
                    singlePriceTip.setVisibility(View.VISIBLE);
                }
            }
            // Shows the totals just rebuilt, so the pay bar matches the preselected items.
            showPrices(freeSingleOriginalTotal, freeSingleCurrentTotal);
        } else {
            if (freeModeBean.Data.SingleSubject != null && freeModeBean.Data.WholeSubject != null && freeModeBean.Data.SingleSubject.List.size() > 0 && freeModeBean.Data.WholeSubject.List.size() > 0) {
                this.wholeTabButton.setTextColor(this.getResources().getColor(R.color.colorAccount));
                this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
            } else if (freeModeBean.Data.SingleSubject == null && freeModeBean.Data.WholeSubject != null) {
                this.singleTabButton.setVisibility(View.GONE);
                this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
            } else if (freeModeBean.Data.SingleSubject != null && freeModeBean.Data.WholeSubject == null) {
                this.wholeTabButton.setVisibility(View.GONE);
                this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
            }

            // Unlike the single branch, no preselection is summed here. The whole list starts with
            // an empty selection and both totals at 0, whatever the server's IsSelected flags say.
            freeSingleList.setVisibility(View.GONE);
            freeWholeList.setVisibility(View.VISIBLE);
            freeWholeSelectedIds = "";
            freeWholeCurrentTotal = 0;
            freeWholeOriginalTotal = 0;
            // Marks the whole tab as the one buy() and createOrder() will charge in the first
            // mode.
            currentTabMode = 2;
            singleIntroWeb.setVisibility(View.GONE);
            singlePriceTip.setVisibility(View.GONE);
            wholePriceTip.setText("" + freeModeBean.Data.WholeSubject.IncreasedPricesTips);
            protocolText.setText("" + freeModeBean.Data.ProtocolTitle);

            // Needs Data.WholeSubject to be non-null; only its List is checked here.
            if (freeModeBean.Data != null && freeModeBean.Data.WholeSubject.List != null) {
                freeWholeAdapter.setSelectedIds(freeWholeSelectedIds);
                freeWholeAdapter.setData(freeModeBean.Data.WholeSubject.List,freeModeBean.Data);
            }

            if (!TextUtils.isEmpty(freeModeBean.Data.WholeSubject.ProductsIntro)) {
                wholeIntroWeb.loadData(freeModeBean.Data.WholeSubject.ProductsIntro, "text/html;charset=UTF-8", null);
                wholeIntroWeb.setVisibility(View.VISIBLE);
            } else {
                wholeIntroWeb.setVisibility(View.GONE);
            }

            // Same visibility rule as the single branch, applied to the whole tab's IsShowBuy and
            // tip.
            if (!freeModeBean.Data.WholeSubject.IsShowBuy) {
                this.payLayout.setVisibility(View.GONE);
                wholePriceTip.setVisibility(View.GONE);
            } else {
                this.payLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(freeModeBean.Data.WholeSubject.IncreasedPricesTips)) {
                    wholePriceTip.setVisibility(View.VISIBLE);
                }
            }
            showPrices(freeWholeOriginalTotal, freeWholeCurrentTotal);
        }
    }

    /**
     * Second-mode counterpart of showFreeTab, reading packageModeBean and the package adapters and
     * fields. Items count as preselected on IsSelected alone, with no Status check, and the whole
     * branch also sums its preselected items. Needs packageModeBean.Data and the section of the
     * chosen tab to be non-null.
     */
    final void showPackageTab(int tab) {
        if (tab == singleTabValue) {
            if (packageModeBean.Data.SingleSubject != null && packageModeBean.Data.WholeSubject != null && packageModeBean.Data.SingleSubject.List.size() > 0 && packageModeBean.Data.WholeSubject.List.size() > 0) { //单科全科
                this.singleTabButton.setTextColor(this.getResources().getColor(R.color.colorAccount));
                this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftwhite_bg);
                this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightzhuti_bg);
            } else if (packageModeBean.Data.SingleSubject == null && packageModeBean.Data.WholeSubject != null) {//单科没有数据，全科有数据
                this.singleTabButton.setVisibility(View.GONE);
                this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
            } else if (packageModeBean.Data.SingleSubject != null && packageModeBean.Data.WholeSubject == null) { //单科有数据，全科没有数据
                this.wholeTabButton.setVisibility(View.GONE);
                this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
            }

            // Resets the single selection before rebuilding it, so repeated calls do not
            // accumulate ids or prices.
            packageSingleSelectedIds = "";
            packageSingleCurrentTotal = 0;
            packageSingleOriginalTotal = 0;
            currentTabMode = 1;
            packageSingleList.setVisibility(View.VISIBLE);
            packageWholeList.setVisibility(View.GONE);
            wholeIntroWeb.setVisibility(View.GONE);
            wholePriceTip.setVisibility(View.GONE);
            singlePriceTip.setText("" + packageModeBean.Data.SingleSubject.IncreasedPricesTips);
            protocolText.setText("" + packageModeBean.Data.ProtocolTitle);
            if (packageModeBean.Data.SingleSubject != null && packageModeBean.Data.SingleSubject.List != null) {
                // Every IsSelected item is summed. For example, items ("3", Price 60, CurrentPrice
                // 50) and ("4", Price 40, CurrentPrice 30), both selected, give "3,4,", current
                // 80.0 and original 100.0.
                for (int i = 0; i < packageModeBean.Data.SingleSubject.List.size(); i++) {
                    if (packageModeBean.Data.SingleSubject.List.get(i).IsSelected) {
                        packageSingleSelectedIds = packageSingleSelectedIds + packageModeBean.Data.SingleSubject.List.get(i).ProductsId + ",";
                        packageSingleCurrentTotal = packageSingleCurrentTotal + packageModeBean.Data.SingleSubject.List.get(i).CurrentPrice;
                        packageSingleOriginalTotal = packageSingleOriginalTotal + packageModeBean.Data.SingleSubject.List.get(i).Price;
                    }
                }

                packageSingleAdapter.setSelectedIds(packageSingleSelectedIds);
                packageSingleAdapter.setData(packageModeBean.Data.SingleSubject.List, packageModeBean.Data);
            }

            if (!TextUtils.isEmpty(packageModeBean.Data.SingleSubject.ProductsIntro)) {
                singleIntroWeb.loadData(packageModeBean.Data.SingleSubject.ProductsIntro, "text/html;charset=UTF-8", null);
                singleIntroWeb.setVisibility(View.VISIBLE);
            } else {
                singleIntroWeb.setVisibility(View.GONE);
            }

            if (!packageModeBean.Data.SingleSubject.IsShowBuy) {
                this.payLayout.setVisibility(View.GONE);
                singlePriceTip.setVisibility(View.GONE);
            } else {
                this.payLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(packageModeBean.Data.SingleSubject.IncreasedPricesTips)) {
                    singlePriceTip.setVisibility(View.VISIBLE);
                }
            }
            showPrices(packageSingleOriginalTotal, packageSingleCurrentTotal);
        } else {
            if (packageModeBean.Data.SingleSubject != null && packageModeBean.Data.WholeSubject != null && packageModeBean.Data.SingleSubject.List.size() > 0 && packageModeBean.Data.WholeSubject.List.size() > 0) {
                this.wholeTabButton.setTextColor(this.getResources().getColor(R.color.colorAccount));
                this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
            } else if (packageModeBean.Data.SingleSubject == null && packageModeBean.Data.WholeSubject != null) {
                this.singleTabButton.setVisibility(View.GONE);
                this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
            } else if (packageModeBean.Data.SingleSubject != null && packageModeBean.Data.WholeSubject == null) {
                this.wholeTabButton.setVisibility(View.GONE);
                this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
            }

            // Resets the whole selection; it is rebuilt from IsSelected in the loop below.
            packageWholeSelectedIds = "";
            packageWholeCurrentTotal = 0;
            packageWholeOriginalTotal = 0;
            // packageTab is what buy() and createOrder() read in this mode, so setting it to 2
            // makes the whole list the one that gets charged.
            packageTab = 2;
            packageSingleList.setVisibility(View.GONE);
            packageWholeList.setVisibility(View.VISIBLE);
            singleIntroWeb.setVisibility(View.GONE);
            singlePriceTip.setVisibility(View.GONE);
            wholePriceTip.setText("" + packageModeBean.Data.WholeSubject.IncreasedPricesTips);
            protocolText.setText("" + packageModeBean.Data.ProtocolTitle);
            // Same summing rule as the single branch: each IsSelected whole item adds its id and
            // both prices.
            if (packageModeBean.Data.WholeSubject != null && packageModeBean.Data.WholeSubject.List != null) {
                for (int i = 0; i < packageModeBean.Data.WholeSubject.List.size(); i++) {
                    if (packageModeBean.Data.WholeSubject.List.get(i).IsSelected) {
                        packageWholeSelectedIds = packageWholeSelectedIds + packageModeBean.Data.WholeSubject.List.get(i).ProductsId + ",";
                        packageWholeCurrentTotal = packageWholeCurrentTotal + packageModeBean.Data.WholeSubject.List.get(i).CurrentPrice;
                        packageWholeOriginalTotal = packageWholeOriginalTotal + packageModeBean.Data.WholeSubject.List.get(i).Price;
                    }
                }

                packageWholeAdapter.setSelectedIds(packageWholeSelectedIds);
                packageWholeAdapter.setData(packageModeBean.Data.WholeSubject.List, packageModeBean.Data);
            }

            if (!TextUtils.isEmpty(packageModeBean.Data.WholeSubject.ProductsIntro)) {
                wholeIntroWeb.loadData(packageModeBean.Data.WholeSubject.ProductsIntro, "text/html;charset=UTF-8", null);
                wholeIntroWeb.setVisibility(View.VISIBLE);
            } else {
                wholeIntroWeb.setVisibility(View.GONE);
            }

            if (!packageModeBean.Data.WholeSubject.IsShowBuy) {
                this.payLayout.setVisibility(View.GONE);
                wholePriceTip.setVisibility(View.GONE);
            } else {
                this.payLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(packageModeBean.Data.WholeSubject.IncreasedPricesTips)) {
                    wholePriceTip.setVisibility(View.VISIBLE);
                }
            }
            showPrices(packageWholeOriginalTotal, packageWholeCurrentTotal);
        }
    }

    /**
     * Prints both totals using Java's default double text, with no rounding. Totals of 80.0 and
     * 100.0 show "现价¥80.0" and a struck-through "原价¥100.0".
     */
    final void showPrices(double originalTotal, double currentTotal) {
        this.currentPriceText.setText("现价¥" + currentTotal);
        this.originalPriceText.setText(AppUtils.strikeThrough("原价¥" + originalTotal));
    }

    /**
     * Tab clicks only redisplay the stored selection and totals and do not rebuild them from the
     * server data. Switching back and forth between tabs therefore keeps each tab's choices.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shenji_cencle:
                this.finish();
                break;
            case R.id.shenji_danke:
                // Hides the whole tab's tip and intro first; the single tab's own panels are set
                // below.
                this.wholePriceTip.setVisibility(View.GONE);
                this.wholeIntroWeb.setVisibility(View.GONE);
                if (pageType == 1) {
                    if (this.freeModeBean.Data.SingleSubject != null && this.freeModeBean.Data.WholeSubject != null && freeModeBean.Data.SingleSubject.List.size() > 0 && freeModeBean.Data.WholeSubject.List.size() > 0) {
                        this.singleTabButton.setTextColor(this.getResources().getColor(R.color.colorAccount));
                        this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftwhite_bg);
                        this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightzhuti_bg);
                    } else if (freeModeBean.Data.SingleSubject == null && freeModeBean.Data.WholeSubject != null) {
                        this.singleTabButton.setVisibility(View.GONE);
                        this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                    } else if (freeModeBean.Data.SingleSubject != null && freeModeBean.Data.WholeSubject == null) {
                        this.wholeTabButton.setVisibility(View.GONE);
                        this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                    }

                    freeSingleList.setVisibility(View.VISIBLE);
                    freeWholeList.setVisibility(View.GONE);
                    currentTabMode = 1;
                    // Single tab selected: setting 1 makes updateFocusable turn focus off on
                    // shengjiLayout.
                    singleTabState = 1;
                    updateFocusable();
                    singlePriceTip.setText("" + freeModeBean.Data.SingleSubject.IncreasedPricesTips);
                    protocolText.setText("" + freeModeBean.Data.ProtocolTitle);
                    if (!TextUtils.isEmpty(freeModeBean.Data.SingleSubject.ProductsIntro)) {
                        singleIntroWeb.loadData(freeModeBean.Data.SingleSubject.ProductsIntro, "text/html;charset=UTF-8", null);
                        singleIntroWeb.setVisibility(View.VISIBLE);
                    } else {
                        singleIntroWeb.setVisibility(View.GONE);
                    }
                    if (!freeModeBean.Data.SingleSubject.IsShowBuy) {
                        this.payLayout.setVisibility(View.GONE);
                        singlePriceTip.setVisibility(View.GONE);
                    } else {
                        this.payLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(freeModeBean.Data.SingleSubject.IncreasedPricesTips)) {
                            singlePriceTip.setVisibility(View.VISIBLE);
                        }
                    }
                    // Uses the stored single totals, which reflect any toggles the user already
                    // made on this tab.
                    showPrices(freeSingleOriginalTotal, freeSingleCurrentTotal);
                } else {
                    if (this.packageModeBean.Data.SingleSubject != null && this.packageModeBean.Data.WholeSubject != null && packageModeBean.Data.SingleSubject.List.size() > 0 && packageModeBean.Data.WholeSubject.List.size() > 0) {
                        this.singleTabButton.setTextColor(this.getResources().getColor(R.color.colorAccount));
                        this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftwhite_bg);
                        this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightzhuti_bg);
                    } else if (packageModeBean.Data.SingleSubject == null && packageModeBean.Data.WholeSubject != null) {
                        this.singleTabButton.setVisibility(View.GONE);
                        this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                    } else if (packageModeBean.Data.SingleSubject != null && packageModeBean.Data.WholeSubject == null) {
                        this.wholeTabButton.setVisibility(View.GONE);
                        this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                    }
                    // Tells buy() and createOrder() to charge the second mode's single selection.
                    packageTab = 1;
                    packageSingleList.setVisibility(View.VISIBLE);
                    packageWholeList.setVisibility(View.GONE);
                    singlePriceTip.setText("" + packageModeBean.Data.SingleSubject.IncreasedPricesTips);
                    protocolText.setText("" + packageModeBean.Data.ProtocolTitle);
                    if (!TextUtils.isEmpty(packageModeBean.Data.SingleSubject.ProductsIntro)) {
                        singleIntroWeb.loadData(packageModeBean.Data.SingleSubject.ProductsIntro, "text/html;charset=UTF-8", null);
                        singleIntroWeb.setVisibility(View.VISIBLE);
                    } else {
                        singleIntroWeb.setVisibility(View.GONE);
                    }
                    if (!packageModeBean.Data.SingleSubject.IsShowBuy) {
                        this.payLayout.setVisibility(View.GONE);
                        singlePriceTip.setVisibility(View.GONE);
                    } else {
                        this.payLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(packageModeBean.Data.SingleSubject.IncreasedPricesTips)) {
                            singlePriceTip.setVisibility(View.VISIBLE);
                        }
                    }
                    showPrices(packageSingleOriginalTotal, packageSingleCurrentTotal);
                }
                break;
            case R.id.shenji_quanke:
                // Hides the single tab's tip and intro before the whole tab's panels are shown.
                this.singlePriceTip.setVisibility(View.GONE);
                this.singleIntroWeb.setVisibility(View.GONE);
                if (pageType == 1) {
                    if (this.freeModeBean.Data.SingleSubject != null && this.freeModeBean.Data.WholeSubject != null && freeModeBean.Data.SingleSubject.List.size() > 0 && freeModeBean.Data.WholeSubject.List.size() > 0) {
                        this.wholeTabButton.setTextColor(this.getResources().getColor(R.color.colorAccount));
                        this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                        this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
                    } else if (freeModeBean.Data.SingleSubject == null && freeModeBean.Data.WholeSubject != null) {
                        this.singleTabButton.setVisibility(View.GONE);
                        this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                    } else if (freeModeBean.Data.SingleSubject != null && freeModeBean.Data.WholeSubject == null) {
                        this.wholeTabButton.setVisibility(View.GONE);
                        this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                    }

                    freeSingleList.setVisibility(View.GONE);
                    freeWholeList.setVisibility(View.VISIBLE);
                    currentTabMode = 2;
                    singleTabState = 1;
                    updateFocusable();
                    // Only the first click hands the list and current selection to
                    // freeWholeAdapter; later clicks rely on the adapter already holding them.
                    if (wholeLoadedFlag == 1) {
                        if (freeModeBean.Data.WholeSubject.List != null && freeModeBean.Data.WholeSubject.List.size() > 0) {
                            wholePriceTip.setText("" + freeModeBean.Data.WholeSubject.IncreasedPricesTips);
                            freeWholeAdapter.setSelectedIds(freeWholeSelectedIds);
                            freeWholeAdapter.setData(freeModeBean.Data.WholeSubject.List,freeModeBean.Data);
                            showPrices(freeWholeOriginalTotal, freeWholeCurrentTotal);
                        }
                    }
                    // Runs on every click, unlike the guarded block above, so the tip text is
                    // always refreshed from the bean.
                    wholePriceTip.setText("" + freeModeBean.Data.WholeSubject.IncreasedPricesTips);
                    protocolText.setText("" + freeModeBean.Data.ProtocolTitle);
                    if (!TextUtils.isEmpty(freeModeBean.Data.WholeSubject.ProductsIntro)) {
                        wholeIntroWeb.loadData(freeModeBean.Data.WholeSubject.ProductsIntro, "text/html;charset=UTF-8", null);
                        wholeIntroWeb.setVisibility(View.VISIBLE);
                    } else {
                        wholeIntroWeb.setVisibility(View.GONE);
                    }
                    if (!freeModeBean.Data.WholeSubject.IsShowBuy) {
                        this.payLayout.setVisibility(View.GONE);
                        wholePriceTip.setVisibility(View.GONE);
                    } else {
                        this.payLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(freeModeBean.Data.WholeSubject.IncreasedPricesTips)) {
                            wholePriceTip.setVisibility(View.VISIBLE);
                        }
                    }
                    showPrices(freeWholeOriginalTotal, freeWholeCurrentTotal);
                    // Marks the whole list as loaded, so the guarded block above is skipped from
                    // now on.
                    wholeLoadedFlag = 2;

                } else {
                    if (this.packageModeBean.Data.SingleSubject != null && this.packageModeBean.Data.WholeSubject != null && packageModeBean.Data.SingleSubject.List.size() > 0 && packageModeBean.Data.WholeSubject.List.size() > 0) {
                        this.wholeTabButton.setTextColor(this.getResources().getColor(R.color.colorAccount));
                        this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                        this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
                    } else if (packageModeBean.Data.SingleSubject == null && packageModeBean.Data.WholeSubject != null) {
                        this.singleTabButton.setVisibility(View.GONE);
                        this.wholeTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                    } else if (packageModeBean.Data.SingleSubject != null && packageModeBean.Data.WholeSubject == null) {
                        this.wholeTabButton.setVisibility(View.GONE);
                        this.singleTabButton.setTextColor(this.getResources().getColor(com.lecloud.skin.R.color.white));
                        this.singleTabButton.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                    }
                    packageTab = 2;
                    packageSingleList.setVisibility(View.GONE);
                    packageWholeList.setVisibility(View.VISIBLE);

                    // Runs only while nothing has drawn or summed the whole list yet. The loop
                    // appends to the current packageWholeSelectedIds without clearing it, and
                    // refreshes the adapter and prices once per item. For example, two items where
                    // only the first ("5", Price 50, CurrentPrice 40) is selected give "5,", 40.0
                    // and 50.0.
                    if (wholeTabFlag == 1) {
                        if (packageModeBean.Data.WholeSubject.List != null && packageModeBean.Data.WholeSubject.List.size() > 0) {
                            for (int i = 0; i < packageModeBean.Data.WholeSubject.List.size(); i++) {
                                if (packageModeBean.Data.WholeSubject.List.get(i).IsSelected) {
                                    packageWholeSelectedIds = packageWholeSelectedIds + packageModeBean.Data.WholeSubject.List.get(i).ProductsId + ",";
                                    packageWholeCurrentTotal = packageWholeCurrentTotal + packageModeBean.Data.WholeSubject.List.get(i).CurrentPrice;
                                    packageWholeOriginalTotal = packageWholeOriginalTotal + packageModeBean.Data.WholeSubject.List.get(i).Price;
                                }

                                wholePriceTip.setText("" + packageModeBean.Data.WholeSubject.IncreasedPricesTips);
                                packageWholeAdapter.setSelectedIds(packageWholeSelectedIds);
                                packageWholeAdapter.setData(packageModeBean.Data.WholeSubject.List, packageModeBean.Data);
                                showPrices(packageWholeOriginalTotal, packageWholeCurrentTotal);
                            }
                        }
                    }

                    // Refreshed on every click whether or not the summing block ran.
                    wholePriceTip.setText("" + packageModeBean.Data.WholeSubject.IncreasedPricesTips);
                    protocolText.setText("" + packageModeBean.Data.ProtocolTitle);
                    if (!TextUtils.isEmpty(packageModeBean.Data.WholeSubject.ProductsIntro)) {
                        wholeIntroWeb.loadData(packageModeBean.Data.WholeSubject.ProductsIntro, "text/html;charset=UTF-8", null);
                        wholeIntroWeb.setVisibility(View.VISIBLE);
                    } else {
                        wholeIntroWeb.setVisibility(View.GONE);
                    }

                    if (!packageModeBean.Data.WholeSubject.IsShowBuy) {
                        this.payLayout.setVisibility(View.GONE);
                        wholePriceTip.setVisibility(View.GONE);
                    } else {
                        this.payLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(packageModeBean.Data.WholeSubject.IncreasedPricesTips)) {
                            wholePriceTip.setVisibility(View.VISIBLE);
                        }
                    }
                    showPrices(packageWholeOriginalTotal, packageWholeCurrentTotal);
                    // Stops later clicks from summing the preselected items again.
                    wholeTabFlag = 2;
                }
                break;

            // Opens the in-app web page for customer contact, using the URL stored under "CCUrl".
            case R.id.shenji_zixun:
                Intent activity_webViewIntent = new Intent(AppUtils.getContext(), Activity_WebView.class);
                // Defaults to an empty string when no URL is stored, and the web page is opened
                // with it anyway.
                String ccUrl = (String) SpUtil.get(AppUtils.getContext(), "CCUrl", "");
                activity_webViewIntent.putExtra("title", "联系客服");
                activity_webViewIntent.putExtra("url", ccUrl);
                startActivity(activity_webViewIntent);
                break;
            case R.id.yati_protocol_tvname:
                // Opens the protocol page and finishes this activity, so going back does not
                // return to this selection.
                Intent yaTiProtocolIntent = new Intent(AppUtils.getContext(), YaTiProtocolActivity.class);
                startActivity(yaTiProtocolIntent);
                finish();
                break;
            case R.id.tvshenji_danke_gozhifu:
                buy();
                break;
            default:
                break;
        }
    }

    /**
     * 获取或者更新协议签名信息
     *
     * @param paramInt 1：获取；2：更新
     */
    private void requestSignAgreement(int paramInt, String paramString1, String paramString2, String paramString3) {
        // Both variants post to the same address. They differ in the type field, in the three
        // identity fields sent only on update, and in the request code: 3 for get and 4 for
        // update, the values of REQUEST_GET and REQUEST_UPDATE.
        loadingDialog.show(R.string.msg_load_ing);
        com.squareup.okhttp.FormEncodingBuilder localRequestParams = new com.squareup.okhttp.FormEncodingBuilder();
        localRequestParams.add("t", "signagreement");
        localRequestParams.add("SysClassId", AppUtils.getSysClassId());
        localRequestParams.add("key", AppUtils.getKey());
        if (paramInt == 1) { //获取
            localRequestParams.add("type", "get");
        } else {
            localRequestParams.add("type", "update");
            localRequestParams.add("mobile", paramString1);
            localRequestParams.add("RealName", paramString2);
            localRequestParams.add("IDCard", paramString3);
        }
        // The username comes from stored preferences here, whereas loadData and createOrder use
        // AppUtils.getUsername().
        localRequestParams.add("username", (String) SpUtil.get(AppUtils.getContext(), "username", ""));
        if (paramInt == 1) {
            HttpTask localHttpTask = new HttpTask(AppUtils.getContext(), this.responseHandler, "https://api.example/app/user.ashx", 3);
            localHttpTask.execute(localRequestParams.build());
        } else {
            HttpTask localHttpTask = new HttpTask(AppUtils.getContext(), this.responseHandler, "https://api.example/app/user.ashx", 4);
            localHttpTask.execute(localRequestParams.build());
        }
    }

    /**
     * Checks that the tab being paid for has at least one chosen id. In the first mode it then
     * routes through a login check or an agreement request; in the second mode it creates the
     * order directly.
     */
    private void buy() {
        LogUtils.log("" + freeSingleSelectedIds.split(","));
        if (pageType == 1) {
            // An empty id string shows a toast and returns before any payMode-dependent request is
            // sent.
            if (currentTabMode == 1) {      //单科购买
                payMode = 1;
                if (TextUtils.isEmpty(freeSingleSelectedIds)) {
                    toastHelper.show("您还未选择商品呢");
                    return;
                }
            } else {
                payMode = 2;
                if (TextUtils.isEmpty(freeWholeSelectedIds)) {
                    toastHelper.show("您还未选择商品呢");
                    return;
                }
            }
            // When the stored IsVisitor flag is true, the login checker is run; otherwise the
            // agreement info is requested with code 3. IsVisitor defaults to false, so a missing
            // flag takes the agreement path.
            loginChecker = new LoginChecker(this, 1);
            boolean isOk = (boolean) SpUtil.get(AppUtils.getContext(), "IsVisitor", false);
            if (isOk) {
                loginChecker.check();
            } else {
                //获取协议签名信息
                requestSignAgreement(1, "", "", "");
            }
        } else {
            // Same empty-selection guard, keyed on packageTab and setting payType instead.
            if (packageTab == 1) {
                payType = 1;
                if (TextUtils.isEmpty(packageSingleSelectedIds)) {
                    toastHelper.show("您还未选择商品呢");
                    return;
                }
            } else {
                payType = 2;
                if (TextUtils.isEmpty(packageWholeSelectedIds)) {
                    toastHelper.show("您还未选择商品呢");
                    return;
                }
            }
            createOrder();
        }


    }

    final void createOrder() {
        // Builds the order body from the ids of the tab being charged and posts it as JSON, with
        // the reply going to responseHandler under code 2.
        loadingDialog.show(R.string.msg_load_ing);
        YatiCreateOrderBean yatiCreateOrderBean = new YatiCreateOrderBean();
        yatiCreateOrderBean.AppSign = AppUtils.getSign();
        yatiCreateOrderBean.AppSysClassID = AppUtils.getSysClassId();
        yatiCreateOrderBean.OrderFromType = "1";
        if (pageType == 1) {
            if (currentTabMode == 1) {            //单科购买
                // String.split drops trailing empty strings, so "3,7," becomes ["3","7"] and the
                // trailing comma never yields an empty id.
                yatiCreateOrderBean.ProductsIdList = freeSingleSelectedIds.split(",");
            } else {
                yatiCreateOrderBean.ProductsIdList = freeWholeSelectedIds.split(",");
            }
        }else{
            if (packageTab == 1) {            //单科购买
                yatiCreateOrderBean.ProductsIdList = packageSingleSelectedIds.split(",");
            } else {
                yatiCreateOrderBean.ProductsIdList = packageWholeSelectedIds.split(",");
            }
        }
        yatiCreateOrderBean.username = AppUtils.getUsername();
        String url = "https://apimvc.example/api/Course/BuyProducts";
        // 只记录商品 id，不把 AppSign 写进日志
        LogUtils.log("购买课程：" + new Gson().toJson(yatiCreateOrderBean.ProductsIdList));
        // This HttpTask variant takes a JSON string body rather than form parameters.
        HttpTask httpTask = new HttpTask(AppUtils.getContext(), this.responseHandler, url, new Gson().toJson(yatiCreateOrderBean), 2);
        httpTask.execute();
    }

    /**
     * Only request code 100 is handled. Result 100 passes 100 back to the caller and closes the
     * page; result 50 sends the agreement update using the mobile, name and ID card values held in
     * ShengJiSeverDailog's static fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            setResult(100);
            finish();
        }
        // This is a separate check, not an else. Since the result codes differ, at most one of the
        // two branches runs for a given result.
        if (requestCode == 100 && resultCode == 50) {
            requestSignAgreement(2, ShengJiSeverDailog.mobile, ShengJiSeverDailog.realName, ShengJiSeverDailog.idCard);
        }
    }

    /**
     * Single-subject list for the second mode. It draws each product with a checked or unchecked
     * icon and keeps the activity's packageSingle fields as the source of truth for selection.
     */
    class SingleSubjectAdapter extends BaseAdapter {
        List<YaTiAddShenjiBean.Data.SingleSubject.YatiList> itemList;
        private YaTiAddShenjiBean.Data itemData;
        private String selectedIds;
        /**
         * Scratch sets reused by checkCombo and cleared for each candidate whole item.
         */
        private Set<String> checkedWholeIds = new HashSet<>();
        private Set<String> selectedWholeIds = new HashSet<>();
        /**
         * 1 draws the icon from the server's IsSelected flag. Any other value draws it from
         * whether packageSingleSelectedIds contains the product id.
         */
        int viewMode = 1;

        final ShengJiSeverActivity activity = ShengJiSeverActivity.this;
        private SingleSubjectAdapter() {
        }

        /**
         * A null or empty list counts as zero rows, so the list can be attached before setData
         * supplies data.
         */
        @Override
        public int getCount() {
            return (itemList != null && itemList.size() > 0) ? itemList.size() : 0;
        }

        /**
         * Returns the position itself rather than an item, and getItemId is always 0. Callers here
         * work by position only.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0l;
        }

        /**
         * Reuses the row and its ViewHolder when one is offered, and inflates a new row only when
         * convertView is null.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ShengJiSeverActivity.this).inflate(R.layout.shenji_severitem, null);
                viewHolder.itemNameView = (TextView) convertView.findViewById(R.id.tv_shenji_item);
                viewHolder.itemPriceView = (TextView) convertView.findViewById(R.id.tv_shenji_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.itemNameView.setText("" + itemList.get(position).ProductsTitle);
            viewHolder.itemPriceView.setText("¥" + itemList.get(position).CurrentPrice);
            // Every row draw sets packageTab back to 1, so rendering this list makes buy() charge
            // the single selection.
            ShengJiSeverActivity.this.packageTab = 1;
            if (viewMode == 1) {
                if (itemList.get(position).IsSelected) {
                    Drawable drawable =  AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes), R.attr.colorTheme);
                    // Bounds must be set explicitly, because setCompoundDrawables does not size
                    // the drawable the way setCompoundDrawablesWithIntrinsicBounds would.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.itemNameView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.shengji_sever_item_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.itemNameView.setCompoundDrawables(drawable, null, null, null);
                }
            } else {
                if (ShengJiSeverActivity.this.packageSingleSelectedIds.contains(itemList.get(position).ProductsId)) {
                    Drawable drawable =  AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes), R.attr.colorTheme);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.itemNameView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.shengji_sever_item_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.itemNameView.setCompoundDrawables(drawable, null, null, null);
                }
            }
            // A new listener is attached on each bind so a reused row carries its current position
            // and holder.
            convertView.setOnClickListener(new SingleSubjectItemClickListener(this, position, viewHolder));
            return convertView;
        }

        /**
         * Stores the string and requests a redraw. Drawing in this adapter reads the activity's
         * packageSingleSelectedIds rather than this field.
         */
        public void setSelectedIds(String ids) {
            selectedIds = ids;
            notifyDataSetChanged();
        }

        /**
         * Stores the list without notifying. The redraw comes from setSelectedIds, which each
         * caller here calls alongside it.
         */
        public void setData(List<YaTiAddShenjiBean.Data.SingleSubject.YatiList> list, YaTiAddShenjiBean.Data itemData) {
            itemList = list;
            this.itemData = itemData;
        }

        /**
         * Flips one item in or out of the activity's selection and adjusts both totals by its
         * prices. For example, ids "3,7," with item "7" (Price 40, CurrentPrice 30) and totals
         * 80/100 become "3,", 50.0 and 60.0.
         */
        public void toggleItem(int position) {
            if (itemList != null && itemList.size() > 0) {
                if (ShengJiSeverActivity.this.packageSingleSelectedIds.contains(itemList.get(position).ProductsId)) {
                    // replaceAll removes the id together with its trailing comma, keeping the
                    // comma-terminated format intact.
                    ShengJiSeverActivity.this.packageSingleSelectedIds = ShengJiSeverActivity.this.packageSingleSelectedIds.replaceAll(itemList.get(position).ProductsId + ",", "");
                    ShengJiSeverActivity.this.packageSingleCurrentTotal = ShengJiSeverActivity.this.packageSingleCurrentTotal - itemList.get(position).CurrentPrice;
                    ShengJiSeverActivity.this.packageSingleOriginalTotal = ShengJiSeverActivity.this.packageSingleOriginalTotal - itemList.get(position).Price;
                } else {
                    ShengJiSeverActivity.this.packageSingleSelectedIds = ShengJiSeverActivity.this.packageSingleSelectedIds + itemList.get(position).ProductsId + ",";
                    ShengJiSeverActivity.this.packageSingleCurrentTotal = ShengJiSeverActivity.this.packageSingleCurrentTotal + itemList.get(position).CurrentPrice;
                    ShengJiSeverActivity.this.packageSingleOriginalTotal = ShengJiSeverActivity.this.packageSingleOriginalTotal + itemList.get(position).Price;
                }
                ShengJiSeverActivity.this.packageSingleAdapter.setSelectedIds(ShengJiSeverActivity.this.packageSingleSelectedIds);
                showPrices(ShengJiSeverActivity.this.packageSingleOriginalTotal, ShengJiSeverActivity.this.packageSingleCurrentTotal);
            }
        }

        // 已选单科正好凑成某个全科套餐时，自动切换到全科并选中该套餐
        void checkCombo(TextView textview, int position) {
            // Compares the set of chosen single ids with each whole item's comma-separated
            // CognateId set, in list order. On an exact match it makes that whole item the only
            // whole selection, switches the display to the whole tab, and sets the whole adapter
            // to draw from the activity's ids. A later match in the scan overwrites an earlier
            // one, and any exception ends the scan without a message.
            try {
                if (this.itemData.WholeSubject != null && this.itemData.WholeSubject.List != null && this.itemData.WholeSubject.List.size() > 0) {
                    for (int index = 0; index < this.itemData.WholeSubject.List.size(); ++index) {
                        // Both sets are cleared for each candidate, so one comparison never
                        // carries ids over into the next.
                        checkedWholeIds.clear();
                        selectedWholeIds.clear();
                        String[] cognateIds = this.itemData.WholeSubject.List.get(index).CognateId.split(",");
                        for (String id : cognateIds) {
                            checkedWholeIds.add(id);
                        }
                        String[] singleIds = ShengJiSeverActivity.this.packageSingleSelectedIds.split(",");
                        for (String id : singleIds) {
                            selectedWholeIds.add(id);
                        }
                        // Equal sizes plus containsAll means the two sets are identical. For
                        // example, CognateId "3,7" and chosen "7,3," both give {3,7}, while chosen
                        // "3,7,9," gives three ids and does not match.
                        if (selectedWholeIds.size() == checkedWholeIds.size() && selectedWholeIds.containsAll(checkedWholeIds)) {
                            // Clears the whole selection first, so after the append below it holds
                            // exactly the matched bundle and its prices.
                            ShengJiSeverActivity.this.packageWholeSelectedIds = "";
                            ShengJiSeverActivity.this.packageWholeCurrentTotal = 0;
                            ShengJiSeverActivity.this.packageWholeOriginalTotal = 0;
                            checkedWholeIds.clear();
                            selectedWholeIds.clear();
                            ShengJiSeverActivity.this.packageWholeSelectedIds = packageWholeSelectedIds + this.itemData.WholeSubject.List.get(index).ProductsId + ",";
                            ShengJiSeverActivity.this.packageWholeCurrentTotal = packageWholeCurrentTotal + this.itemData.WholeSubject.List.get(index).CurrentPrice;
                            ShengJiSeverActivity.this.packageWholeOriginalTotal = packageWholeOriginalTotal + this.itemData.WholeSubject.List.get(index).Price;
                            // Marks whole data as handled, so a later whole-tab click does not
                            // re-sum the server's IsSelected flags on top of this choice.
                            ShengJiSeverActivity.this.wholeTabFlag = 2;
                            ShengJiSeverActivity.this.wholePriceTip.setText("" + this.itemData.WholeSubject.IncreasedPricesTips);
                            ShengJiSeverActivity.this.packageWholeAdapter.setSelectedIds(ShengJiSeverActivity.this.packageWholeSelectedIds);
                            ShengJiSeverActivity.this.packageWholeAdapter.setData(this.itemData.WholeSubject.List, itemData);
                            // viewMode 2 makes the whole list show the bundle chosen here rather
                            // than the server's IsSelected flags.
                            ShengJiSeverActivity.this.packageWholeAdapter.viewMode = 2;
                            showPrices(ShengJiSeverActivity.this.packageWholeOriginalTotal, ShengJiSeverActivity.this.packageWholeCurrentTotal);
                            // Switches the purchase target to the whole tab, so paying now charges
                            // the matched bundle.
                            ShengJiSeverActivity.this.packageTab = 2;
                            if (!TextUtils.isEmpty(this.itemData.WholeSubject.ProductsIntro)) {
                                ShengJiSeverActivity.this. wholeIntroWeb.loadData(this.itemData.WholeSubject.ProductsIntro, "text/html;charset=UTF-8", null);
                                ShengJiSeverActivity.this. wholeIntroWeb.setVisibility(View.VISIBLE);
                            } else {
                                ShengJiSeverActivity.this.wholeIntroWeb.setVisibility(View.GONE);
                            }
                            if (!this.itemData.WholeSubject.IsShowBuy) {
                                ShengJiSeverActivity.this. payLayout.setVisibility(View.GONE);
                                ShengJiSeverActivity.this.wholePriceTip.setVisibility(View.GONE);
                            } else {
                                ShengJiSeverActivity.this. payLayout.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(this.itemData.WholeSubject.IncreasedPricesTips)) {
                                    ShengJiSeverActivity.this. wholePriceTip.setVisibility(View.VISIBLE);
                                }
                            }
                            ShengJiSeverActivity.this.singlePriceTip.setVisibility(View.GONE);
                            ShengJiSeverActivity.this. singleIntroWeb.setVisibility(View.GONE);
                            ShengJiSeverActivity.this.wholeTabButton.setTextColor(ShengJiSeverActivity.this.getResources().getColor(R.color.colorAccount));
                            ShengJiSeverActivity.this.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                            ShengJiSeverActivity.this. singleTabButton.setTextColor(ShengJiSeverActivity.this. getResources().getColor(com.lecloud.skin.R.color.white));
                            ShengJiSeverActivity.this. singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
                            // Swaps the visible lists by hand, since showPackageTab is not called
                            // and it would reset the selection.
                            ShengJiSeverActivity.this.packageSingleList.setVisibility(View.GONE);
                            ShengJiSeverActivity.this.packageWholeList.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Single-subject list for the first mode. It draws a status icon per item and keeps the
     * activity's freeSingle fields as the source of truth for selection.
     */
    class SingleSubjectYatiAdapter extends BaseAdapter {
        ArrayList<YaTiAddShenjiBean.Data.SingleSubject.YatiList> itemList;
        YaTiAddShenjiBean.Data itemData;
        String selectedIds;
        Set<String> checkedIds = new HashSet<>();
        Set<String> selectedWholeIds = new HashSet<>();
        /**
         * 1 draws selectable items from the server's IsSelected flag. Any other value draws them
         * from this adapter's own selectedIds string.
         */
        public int viewMode = 1;

        final ShengJiSeverActivity activity = ShengJiSeverActivity.this;
        private SingleSubjectYatiAdapter() {
        }

        @Override
        public int getCount() {
            return (itemList != null && itemList.size() > 0) ? itemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0l;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ShengJiSeverActivity.this).inflate(R.layout.item_yati_buy, null);
                viewHolder.yatiNameView = (TextView) convertView.findViewById(R.id.item_yatibuy_name);
                viewHolder.yatiPriceView = (TextView) convertView.findViewById(R.id.item_yatibuy_price);
                viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.item_yatibuy_status);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.item_yatibuy_shumin);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            // The count label is always hidden in this list. Only the whole list in this mode
            // shows it, and only for bought items.
            viewHolder.countView.setVisibility(View.GONE);
            viewHolder.yatiNameView.setText("" + itemList.get(position).ProductsTitle);
            viewHolder.yatiPriceView.setText("¥" + itemList.get(position).CurrentPrice);

            //status        0：可选；1：不可选；2：可看
            if (viewMode == 1) {
                // Status 1 and 2 get fixed icons; only status 0 shows a selected or unselected
                // mark.
                if (itemList.get(position).Status == 1) {
                    viewHolder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unlookable));
                } else if (itemList.get(position).Status == 2) {
                    viewHolder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_lookable), R.attr.colorTheme));
                } else if (itemList.get(position).Status == 0) {
                    if (itemList.get(position).IsSelected) {
                        Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select), R.attr.colorTheme);
                        viewHolder.statusImage.setImageDrawable(drawable);
                    } else {
                        viewHolder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
                    }
                }
            } else {
                // This branch reads the adapter's selectedIds copy, which setSelectedIds keeps
                // equal to freeSingleSelectedIds after each toggle.
                if (itemList.get(position).Status == 1) {
                    viewHolder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unlookable));
                } else if (itemList.get(position).Status == 2) {
                    viewHolder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_lookable), R.attr.colorTheme));
                } else if (itemList.get(position).Status == 0) {
                    if (selectedIds.contains(itemList.get(position).ProductsId)) {
                        Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select), R.attr.colorTheme);
                        viewHolder.statusImage.setImageDrawable(drawable);
                    } else {
                        viewHolder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
                    }
                }
            }
            convertView.setOnClickListener(new YatiItemClickListener(this, position, viewHolder));
            return convertView;
        }

        /**
         * Here the stored string matters: it drives the selected mark when viewMode is not 1.
         */
        public void setSelectedIds(String ids) {
            selectedIds = ids;
            notifyDataSetChanged();
        }

        /**
         * Same toggle as in the second mode, applied to freeSingle fields. The contains test reads
         * itemData.SingleSubject.List while the rest reads itemList; showFreeTab passes that same
         * list to setData, so one position indexes both.
         */
        public void toggleItem(int position) {
            if (this.itemData.SingleSubject.List != null && this.itemData.SingleSubject.List.size() > 0) {
                if (ShengJiSeverActivity.this.freeSingleSelectedIds.contains(this.itemData.SingleSubject.List.get(position).ProductsId)) {
                    ShengJiSeverActivity.this.freeSingleSelectedIds = ShengJiSeverActivity.this.freeSingleSelectedIds.replaceAll(itemList.get(position).ProductsId + ",", "");
                    ShengJiSeverActivity.this. freeSingleCurrentTotal = ShengJiSeverActivity.this.freeSingleCurrentTotal - itemList.get(position).CurrentPrice;
                    ShengJiSeverActivity.this.freeSingleOriginalTotal = ShengJiSeverActivity.this.freeSingleOriginalTotal - itemList.get(position).Price;
                } else {
                    ShengJiSeverActivity.this. freeSingleSelectedIds = ShengJiSeverActivity.this.freeSingleSelectedIds + itemList.get(position).ProductsId + ",";
                    ShengJiSeverActivity.this.freeSingleCurrentTotal = ShengJiSeverActivity.this.freeSingleCurrentTotal + itemList.get(position).CurrentPrice;
                    ShengJiSeverActivity.this. freeSingleOriginalTotal = ShengJiSeverActivity.this.freeSingleOriginalTotal + itemList.get(position).Price;
                }
                ShengJiSeverActivity.this.freeSingleAdapter.setSelectedIds(ShengJiSeverActivity.this.freeSingleSelectedIds);
                showPrices(ShengJiSeverActivity.this.freeSingleOriginalTotal, ShengJiSeverActivity.this. freeSingleCurrentTotal);
            }

        }

        /**
         * Stores only; the redraw comes from the setSelectedIds call made with it.
         */
        public void setData(ArrayList<YaTiAddShenjiBean.Data.SingleSubject.YatiList> list, YaTiAddShenjiBean.Data itemData) {
            itemList = list;
            this.itemData = itemData;
        }


    }

    /**
     * Whole-subject list for the second mode. It draws each bundle with a checked or unchecked
     * icon and keeps the activity's packageWhole fields as the source of truth for selection.
     */
    class WholeSubjectAdapter extends BaseAdapter {
        List<YaTiAddShenjiBean.Data.WholeSubject.YatiList> itemList;
        private YaTiAddShenjiBean.Data itemData;
        private String selectedIds;
        public int viewMode = 1;

        final ShengJiSeverActivity activity = ShengJiSeverActivity.this;
        private WholeSubjectAdapter() {
        }

        @Override
        public int getCount() {
            return (itemList != null && itemList.size() > 0) ? itemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ShengJiSeverActivity.this).inflate(R.layout.shenji_severitem, null);
                viewHolder.itemNameView = (TextView) convertView.findViewById(R.id.tv_shenji_item);
                viewHolder.itemPriceView = (TextView) convertView.findViewById(R.id.tv_shenji_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.itemNameView.setText("" + itemList.get(position).ProductsTitle);
            viewHolder.itemPriceView.setText("¥" + itemList.get(position).CurrentPrice);
            // Every row draw sets packageTab to 2 and wholeTabFlag to 2. Showing this list
            // therefore makes the whole selection the one charged, and stops the whole-tab click
            // from summing the preselected items again.
            packageTab = 2;
            wholeTabFlag = 2;
            // viewMode stays 1 until checkCombo sets it to 2. After that, checked marks follow
            // packageWholeSelectedIds instead of the server's IsSelected flags.
            if (viewMode == 1) {
                if (itemList.get(position).IsSelected) {
                    Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes), R.attr.colorTheme);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.itemNameView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.shengji_sever_item_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.itemNameView.setCompoundDrawables(drawable, null, null, null);
                }
            } else {
                if (ShengJiSeverActivity.this.packageWholeSelectedIds.contains(itemList.get(position).ProductsId)) {
                    Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes), R.attr.colorTheme);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.itemNameView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.shengji_sever_item_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.itemNameView.setCompoundDrawables(drawable, null, null, null);
                }
            }
            // A new listener is attached on each bind so a reused row carries its current position
            // and holder.
            convertView.setOnClickListener(new WholeSubjectItemClickListener(this, position, viewHolder));
            return convertView;
        }

        public void setSelectedIds(String ids) {
            this.selectedIds = ids;
            this.notifyDataSetChanged();
        }

        public void setData(List<YaTiAddShenjiBean.Data.WholeSubject.YatiList> list, YaTiAddShenjiBean.Data itemData) {
            itemList = list;
            this.itemData = itemData;
        }

        /**
         * Sets the purchase target to the whole tab, then flips the item in or out of
         * packageWholeSelectedIds and adjusts both totals by its prices. The textview argument is
         * not read.
         */
        public void toggleItem(int position, TextView textview) {
            packageTab = 2;
            if (itemList != null && itemList.size() > 0) {
                if (ShengJiSeverActivity.this.packageWholeSelectedIds.contains(itemList.get(position).ProductsId)) {
                    ShengJiSeverActivity.this.packageWholeSelectedIds = ShengJiSeverActivity.this.packageWholeSelectedIds.replaceAll(itemList.get(position).ProductsId + ",", "");
                    ShengJiSeverActivity.this.packageWholeCurrentTotal = ShengJiSeverActivity.this.packageWholeCurrentTotal - itemList.get(position).CurrentPrice;
                    ShengJiSeverActivity.this.packageWholeOriginalTotal = ShengJiSeverActivity.this.packageWholeOriginalTotal - itemList.get(position).Price;
                } else {
                    ShengJiSeverActivity.this.packageWholeSelectedIds = ShengJiSeverActivity.this.packageWholeSelectedIds + itemList.get(position).ProductsId + ",";
                    ShengJiSeverActivity.this.packageWholeCurrentTotal = ShengJiSeverActivity.this.packageWholeCurrentTotal + itemList.get(position).CurrentPrice;
                    ShengJiSeverActivity.this.packageWholeOriginalTotal = ShengJiSeverActivity.this.packageWholeOriginalTotal + itemList.get(position).Price;
                }
                ShengJiSeverActivity.this.packageWholeAdapter.setSelectedIds(ShengJiSeverActivity.this.packageWholeSelectedIds);
                showPrices(ShengJiSeverActivity.this.packageWholeOriginalTotal, ShengJiSeverActivity.this.packageWholeCurrentTotal);
            }
        }
    }


    /**
     * Whole-subject list for the first mode. Bought bundles are drawn as viewable with their count
     * label; the others can be selected, and selection is stored in the activity's freeWhole
     * fields.
     */
    class WholeSubjectYatiAdapter extends BaseAdapter {
        List<YaTiAddShenjiBean.Data.WholeSubject.YatiList> itemList;
        YaTiAddShenjiBean.Data itemData;
        private String selectedIds;
        private Set<Integer> checkedIds = new HashSet<>();

        final ShengJiSeverActivity activity = ShengJiSeverActivity.this;
        private WholeSubjectYatiAdapter() {
        }

        @Override
        public int getCount() {
            return (itemList != null && itemList.size() > 0) ? itemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0l;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ShengJiSeverActivity.this).inflate(R.layout.item_yati_buy, null);
                viewHolder.yatiNameView = (TextView) convertView.findViewById(R.id.item_yatibuy_name);
                viewHolder.yatiPriceView = (TextView) convertView.findViewById(R.id.item_yatibuy_price);
                viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.item_yatibuy_status);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.item_yatibuy_shumin);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row draw sets the first mode's tab to whole, so once this list draws, buy()
            // charges freeWholeSelectedIds.
            ShengJiSeverActivity.this.currentTabMode = 2;
            viewHolder.yatiNameView.setText("" + itemList.get(position).ProductsTitle);
            viewHolder.yatiPriceView.setText("¥" + itemList.get(position).CurrentPrice);

            // Bought items take the viewable icon and show the count label. All other items get a
            // selected or unselected mark, and their count label is hidden so that reused rows
            // drop it.
            if (itemList.get(position).IsBuy) {//已购买
                viewHolder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_lookable), R.attr.colorTheme));
                viewHolder.countView.setVisibility(View.VISIBLE);
            } else if (!itemList.get(position).IsBuy) { //未购买
                if (ShengJiSeverActivity.this.freeWholeSelectedIds.contains(itemList.get(position).ProductsId)) {
                    Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select), R.attr.colorTheme);
                    viewHolder.statusImage.setImageDrawable(drawable);
                    viewHolder.countView.setVisibility(View.GONE);

                } else {
                    viewHolder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
                    viewHolder.countView.setVisibility(View.GONE);
                }
            }
            // A new listener is attached on each bind so a reused row carries its current position
            // and holder.
            convertView.setOnClickListener(new YatiItemClickListener2(this, position, viewHolder));
            return convertView;
        }

        /**
         * Flips one bundle in or out of freeWholeSelectedIds and adjusts the freeWhole totals by
         * its prices, using the same comma-terminated format as the other lists.
         */
        public void toggleItem(int position) {
            if (itemList != null && itemList.size() > 0) {
                if (ShengJiSeverActivity.this.freeWholeSelectedIds.contains(itemList.get(position).ProductsId)) {
                    ShengJiSeverActivity.this.freeWholeSelectedIds = ShengJiSeverActivity.this.freeWholeSelectedIds.replaceAll(itemList.get(position).ProductsId + ",", "");
                    ShengJiSeverActivity.this.freeWholeCurrentTotal = ShengJiSeverActivity.this.freeWholeCurrentTotal - itemList.get(position).CurrentPrice;
                    ShengJiSeverActivity.this.freeWholeOriginalTotal = ShengJiSeverActivity.this.freeWholeOriginalTotal - itemList.get(position).Price;
                } else {
                    ShengJiSeverActivity.this.freeWholeSelectedIds = ShengJiSeverActivity.this.freeWholeSelectedIds + itemList.get(position).ProductsId + ",";
                    ShengJiSeverActivity.this.freeWholeCurrentTotal = ShengJiSeverActivity.this.freeWholeCurrentTotal + itemList.get(position).CurrentPrice;
                    ShengJiSeverActivity.this.freeWholeOriginalTotal = ShengJiSeverActivity.this.freeWholeOriginalTotal + itemList.get(position).Price;
                }
                ShengJiSeverActivity.this.freeWholeAdapter.setSelectedIds(ShengJiSeverActivity.this.freeWholeSelectedIds);
                showPrices(ShengJiSeverActivity.this.freeWholeOriginalTotal, ShengJiSeverActivity.this.freeWholeCurrentTotal);
            }
        }

        public void setSelectedIds(String ids) {
            this.selectedIds = ids;
            this.notifyDataSetChanged();
        }

        /**
         * Stores only; the redraw comes from the setSelectedIds call made with it.
         */
        public void setData(ArrayList<YaTiAddShenjiBean.Data.WholeSubject.YatiList> list, YaTiAddShenjiBean.Data detailsBean) {
            itemList = list;
            itemData = detailsBean;
        }
    }

    /**
     * Row holder shared by all four adapters. The package adapters fill the item fields from
     * shenji_severitem, and the Yati adapters fill the yati fields, status icon and count label
     * from item_yati_buy.
     */
    static class ViewHolder {
        public TextView itemNameView;
        public TextView itemPriceView;
        public TextView yatiNameView;
        public TextView yatiPriceView;
        ImageView statusImage;
        private TextView countView;

        private ViewHolder() {
        }
    }
}

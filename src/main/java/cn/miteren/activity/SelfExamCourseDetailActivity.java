/*
 * Shows one course's detail page, with a header, a tabbed pager for details, catalog and reviews,
 * and buttons to try, continue, buy, review, share or contact support. Each onResume asks for the
 * cart count and the course detail over HTTP, and the replies arrive on the shared handler with
 * codes 3 and 1. The click actions depend on the field detail and its IsBuy flag. While detail is
 * null, the evaluate and continue buttons do nothing. When the course is not bought, those
 * buttons, and the join dialog built in onCreate, send a cart request with action 1 instead of
 * opening study pages.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.CourseDetailPagerAdapter;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.fragment.SelfExamShareFragment;
import cn.miteren.fragment.CourseDetailFragment;
import cn.miteren.fragment.EstimateCourseFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.CartImageView;
import cn.miteren.view.PagerSlidingTabStrip;
import cn.miteren.view.ViewDialog;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class SelfExamCourseDetailActivity extends AppCompatActivity
        implements View.OnClickListener{

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    CourseDetailPagerAdapter pagerAdapter;

    /**
     * Header views filled from the loaded course detail.
     */
    CartImageView introImage;
    TextView titleText, currentPrice, prePrice, discountText, progressText, buyButton, freeStudyButton,
    studyTotal, continueButton, continueText, readEstimateButton,cartCountText;
    ProgressBar progressBar;
    private RelativeLayout rootView;
    /**
     * The first section offered for free study. The free-study button does nothing while it is
     * empty.
     */
    String sectionId;

    /**
     * Codes that tell course-detail, add-to-cart and cart-count replies apart on the shared
     * handler.
     */
    private final int requestLoad = 1,requestCart = 2,requestCartCount = 3;
    private Handler handler = new SelfExamCourseDetailHandler(this);
    private TitleBar titleBar;
    LoadingDialog loadingHelper;
    ToastUtil toastUtil;
    private AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfexam_coursedetail);
        loadingHelper = new LoadingDialog(this);
        toastUtil = new ToastUtil(this);
        createLoginDialog();
        initViews();

        // The product id is read after initViews, but still before onResume, whose loadDetail
        // depends on it.
        readProductId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCart();
        // Runs on every resume, so the purchase state and last studied section are current after
        // returning from study or cart screens.
        loadDetail();
    }

    SelfDetailBean.Data detail;
    public void loadCart(){
        // An optional flag from the caller, sent to the cart endpoint as isFromUserCenter. It is 0
        // when absent.
        int IsFromUserCenter = getIntent().getIntExtra("IsFromUserCenter", 0);
        String userName = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        String url = "http://api.study.example/app/cart.ashx?t=gets&username="+userName+"&isFromUserCenter="+IsFromUserCenter;
        new HttpTask(AppUtils.getContext(), handler, url, requestCartCount)
                .execute();
    }

    String productId = "";
    private void readProductId(){
        productId = getIntent().getStringExtra("productId");
    }

    public String getProductId(){
        // Reads the same "productId" extra that readProductId copies into productId.
        return getIntent().getStringExtra("productId");
    }

    /**
     * Raised before a cart request that comes from a wish to buy, by the continue button or by
     * showLoginDialog.
     */
    boolean buyPending = false;
    private void initViews() {

        titleBar = new TitleBar(this);
        titleBar.setTitle("课程详情");
        titleBar.getBackView().setOnClickListener(this);
        titleBar.getRightImageView().setOnClickListener(this);
        cartCountText = titleBar.getRightTextView();

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.self_exam_pager_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.self_exam_pager_viewpager);
        introImage = (CartImageView) findViewById(R.id.self_exam_imageview_intro);
        titleText = (TextView) findViewById(R.id.self_exam_title);
        currentPrice = (TextView) findViewById(R.id.self_exam_current_price);
        prePrice = (TextView) findViewById(R.id.self_exam_pre_price);
        discountText = (TextView) findViewById(R.id.self_exam_discount);
        progressText = (TextView) findViewById(R.id.self_exam_progress_text);
        progressBar = (ProgressBar) findViewById(R.id.self_exam_progress_pb);
        buyButton = (TextView) findViewById(R.id.self_exam_pbuy);
        freeStudyButton = (TextView) findViewById(R.id.self_exam_freestudy);
        freeStudyButton.setOnClickListener(this);
        studyTotal = (TextView) findViewById(R.id.self_exam_studytotal);
        continueButton = (TextView) findViewById(R.id.self_exam_continueorstart);
        continueText = (TextView) findViewById(R.id.self_exam_continue_tv);
        readEstimateButton = (TextView) findViewById(R.id.self_exam_read_eatimate);
        rootView = (RelativeLayout) findViewById(R.id.self_exam_detail_rootview);
        appBar = (AppBarLayout) findViewById(R.id.self_exam_appbar);
        continueText.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        readEstimateButton.setOnClickListener(this);
        findViewById(R.id.self_exam_jefu_tv).setOnClickListener(this);
        findViewById(R.id.selfexam_shareddetail).setOnClickListener(this);

        // The tab titles must stay in the same order as the fragments below, because onClick takes
        // the review fragment by position 2.
        tabStrip.initTabs(new String[]{"课程详情","目录","评价"}, this, tabStrip,
                AppUtils.dip2px(20.0));
        List<Fragment> fragments = new ArrayList<>();
        CourseDetailFragment courseDetailFragment = new CourseDetailFragment();
        SelfExamShareFragment menuFragment = new SelfExamShareFragment();
        EstimateCourseFragment estimateCourseFragment = new EstimateCourseFragment();
        fragments.add(courseDetailFragment);
        fragments.add(menuFragment);
        fragments.add(estimateCourseFragment);
        pagerAdapter = new CourseDetailPagerAdapter(this,getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is at least the page count minus one, so all three fragments stay alive
        // while tabs change.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager);

        // The listener gets this activity so it can react as the app bar collapses or expands.
        appBar.addOnOffsetChangedListener(new SelfExamCourseOffsetListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.selfexam_shareddetail:
                String appName = AppUtils.getString(com.lecloud.skin.R.string.app_name);
                // The share title includes the app's name, the link is built from the app's share
                // path, and the result goes to SelfExamShareListener.
                AppUtils.share(this, "给你推荐一款刷题神器：" + appName, "给你推荐一款刷题神器,答题听课一步到位", "http://www.quizapp.example/" + AppUtils.getShareUrlPath(), new SelfExamShareListener(this));
                break;
            case R.id.self_exam_jefu_tv:
                //客服
                Intent csIntent = new Intent(AppUtils.getContext(), Activity_WebView.class);
                // The support page URL comes from preferences. If none was saved, the web view
                // gets an empty URL.
                String kefuWebViewUrl = (String) SpUtil.get(AppUtils.getContext(), "CCUrl", "");
                csIntent.putExtra("title", "联系客服");
                csIntent.putExtra("url", kefuWebViewUrl);
                startActivity(csIntent);
                break;
            case R.id.self_exam_freestudy:
                //去试听
                if (!TextUtils.isEmpty(sectionId)) {
                    Intent intent = new Intent(AppUtils.getContext(),
                            SelfExamSectionDetailActivity.class);
                    // The free-study page is opened with the product id and the trial section.
                    intent.putExtra("ProductsId", getProductId());
                    intent.putExtra("SectionId", sectionId);
                    startActivity(intent);
                }
                break;
            case R.id.self_exam_read_eatimate:
                //去评价
                if(detail!=null){
                    // Buyers go to the review form in the third tab. Non-buyers instead get a cart
                    // request for this product.
                    if(detail.IsBuy) {
                        EstimateCourseFragment fragment = (EstimateCourseFragment) pagerAdapter.getItem(2);
                        fragment.jumpToEvaluate(getProductId());
                    }else {
                        addToCart(productId, 1);
                    }
                }
                break;
            case R.id.self_exam_continueorstart:
            case R.id.self_exam_continue_tv:
                if (detail != null){
                    if (detail.IsBuy){
                        // A buyer with a recorded last section goes straight back to it. Without
                        // one, the buyer lands on the full catalog in SelfContentActivity.
                        if(!TextUtils.isEmpty(detail.LastStudySectionId)) {
                            Intent intent = new Intent(AppUtils.getContext(), SelfExamSectionDetailActivity.class);
                            intent.putExtra("ProductsId", productId);
                            // Concatenation turns the section id into a string before it is put in
                            // the extra.
                            intent.putExtra("SectionId", detail.LastStudySectionId + "");
                            startActivity(intent);
                        }else {
                            startActivity(new Intent(AppUtils.getContext(), SelfContentActivity.class).putExtra("ProductsId", getProductId()));
                        }
                    }else {
                        // Marks this cart request as coming from the buy path before sending it.
                        buyPending = true;
                        addToCart(productId,1);
                    }
                }
                break;
            case R.id.login_cancel:
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                break;
            case R.id.login_submit:
                //参加课程
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                addToCart(productId, 1);
                break;
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.imageView_title_right:
                startActivity(new Intent(AppUtils.getContext(), Activity_buy_list.class));
                break;
        }
    }

    private ViewDialog loginDialog;
    public void showLoginDialog(){
        // The flag is raised even if the dialog was never built, so the buy intent is recorded
        // either way.
        buyPending = true;
        if(loginDialog!=null){
            loginDialog.show();
        }
    }
    /**
     * Built once in onCreate and reused by showLoginDialog. Both buttons route to onClick.
     */
    private void createLoginDialog() {
        View mCustomView = AppUtils.inflate(R.layout.login_dialog);
        loginDialog = new ViewDialog(this, R.style.customDialog, mCustomView);
        TextView addTv = mCustomView.findViewById(R.id.login_dialog_content);
        View addIv = mCustomView.findViewById(R.id.login_dialog_cancel);
        addIv.setVisibility(View.GONE);
        TextView cancel = mCustomView.findViewById(R.id.login_cancel);
        TextView sub = mCustomView.findViewById(R.id.login_submit);
        addTv.setText("参加课程就能学习全部知识点，是否现在参加?");
        cancel.setText("暂不参加");
        sub.setText("参加课程");
        cancel.setOnClickListener(this);
        sub.setOnClickListener(this);
    }

    private void addToCart(String productsId,int action) {
        loadingHelper.show();
        String userName = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        AddCartNewBean addCartBean = new AddCartNewBean();
        addCartBean.Action = action;
        // Comma-separated ids become the array sent in the JSON body, so "7" becomes ["7"].
        addCartBean.ProductsIds = productsId.split(",");
        addCartBean.username = userName;

        new HttpTask(AppUtils.getContext(), handler, "http://apimvc.study.example/api/Course/ProductsCarts", new Gson().toJson(addCartBean), requestCart)
                .execute();
    }

    public void loadDetail(){
        // The detail request is form-encoded with the product id, user name, class id and key, and
        // its reply is tagged requestLoad.
        loadingHelper.show();
        String userName = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("ProductsId", productId);
        params.add("username", userName);
        params.add("SysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());
        LogUtils.log("课程详情:ProductsId:"+productId+";username:"+userName+";SysClassId="+AppUtils.getSysClassId());
        new HttpTask(AppUtils.getContext(), handler, "http://apimvc.study.example/api/STExams/GetDetail", requestLoad)
                .execute(params.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages and drops the handler, so no reply runs against this destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}

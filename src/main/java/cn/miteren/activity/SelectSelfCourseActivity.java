/*
 * Shows a paged list of courses for the current exam along with the cart count in the title bar.
 * The adapter, the endless-scroll listener and the refresh listener all share one handler, and
 * every HTTP reply goes to that handler. onCreate builds the views and asks for page 1. Each
 * onResume asks the cart endpoint again, so the count in the title bar is current whenever the
 * screen comes back. loadPage sends a JSON request body holding the page number and the stored
 * exam id.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.bean.SelectSelfCourseCommitBean;
import cn.miteren.bean.StudySelfRecommendBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.EndlessScrollListener;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SelectSelfCourseActivity extends AppCompatActivity implements View.OnClickListener {

    int pageIndex = 1;
    TextView cartCountView;
    SwipeRefreshLayout refreshLayout;
    cn.miteren.adapter.CustomOrderAdapter adapter;
    List<StudySelfRecommendBean.Data.Recommend> courseList;
    ToastUtil toastUtil;
    LoadingDialog loadingHelper;
    private LinearLayoutManager layoutManager;
    EndlessScrollListener scrollListener;
    TextView emptyView;

    /**
     * Request codes passed to HttpTask, so replies arriving on the shared handler carry the code
     * of the request that caused them.
     */
    private final int requestPage = 1, requestLoad = 2,requestCart = 11;
    /**
     * One handler serves both requests made here and the adapter that receives it in initViews.
     */
    private Handler handler = new SelectSelfCourseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_self_course);
        // The list must exist before initViews runs, because the first page request starts there.
        courseList = new ArrayList<>();

        toastUtil = new ToastUtil(this);
        loadingHelper = new LoadingDialog(this);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("选课中心");
        titleBar.getBackView().setOnClickListener(this);
        titleBar.getRightImageView().setImageResource(R.mipmap.titel_shop_noyuan);
        titleBar.getRightImageView().setOnClickListener(this);
        // The title bar's right text view goes to the adapter and holds the cart count.
        cartCountView = titleBar.getRightTextView();

        refreshLayout = findViewById(R.id.select_self_course_srl);
        RecyclerView rcv = findViewById(R.id.select_self_course_rcv);
        RelativeLayout rootLayout = findViewById(R.id.select_self_rootview);
        emptyView = findViewById(R.id.select_self_nodata);

        layoutManager = new LinearLayoutManager(this);
        rcv.setLayoutManager(layoutManager);
        // The adapter gets the handler, the root layout and the cart count view, so it can post
        // results and update the count itself.
        adapter = new cn.miteren.adapter.CustomOrderAdapter(this,handler,rootLayout,cartCountView);
        rcv.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(R.color.colorAccount);

        // The scroll listener gets this activity and the layout manager it reads scroll positions
        // from.
        scrollListener = new SelfCourseEndlessScrollListener(this, layoutManager);
        rcv.addOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshListener(new SelectSelfCourseRefreshListener(this));
        LogUtils.log("loadData(1); loadData");
        // The first page is requested right after the listeners are attached.
        loadPage(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the cart is asked for on first start and again on
        // every return, for example from Activity_buy_list.
        loadCart();
    }
    public void loadCart(){
        // If no user name is stored, an empty name goes into the query string.
        String userName = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        String url = "http://api.study.example/app/cart.ashx?t=gets&username="+userName;
        new HttpTask(AppUtils.getContext(), handler, url, requestLoad)
                .execute();
    }


    final void loadPage(int page){
        // The blocking loading dialog appears only for the first page, so later pages load without
        // covering the list.
        if(page==1){
            loadingHelper.show();
        }

        String examId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");

        LogUtils.log("加载的是第几页：" + page);
        SelectSelfCourseCommitBean commitBean = new SelectSelfCourseCommitBean();
        SelectSelfCourseCommitBean.PageInfo pageInfo = new SelectSelfCourseCommitBean.PageInfo();
        pageInfo.PageIndex = page;
        commitBean.PageInfo = pageInfo;
        // The stored exam id is sent as SpecialtyId, and is empty when none was saved.
        commitBean.SpecialtyId = examId;
        // The request bean is turned into JSON and sent as the body, tagged with requestPage.
        new HttpTask(AppUtils.getContext(), handler, "http://apimvc.study.example/api/STExams/GetCourseList", new Gson().toJson(commitBean), requestPage)
                .execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.imageView_title_right:
                startActivity(new Intent(AppUtils.getContext(),Activity_buy_list.class));
                break;
        }
    }
}

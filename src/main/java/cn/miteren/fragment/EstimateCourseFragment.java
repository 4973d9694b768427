/*
 * Shows the rating summary and paged comments for one class hour, and opens MySelfEstimateActivity
 * to write a rating. loadData sends two HttpTask requests whose replies reach EstimateHandler: a
 * summary (what 1) that fills starNames and scoreItemIds, and a page of 20 comments for
 * currentPage (what 2). EstimateEndlessScrollListener sets currentPage for paging and
 * EstimateRefreshListener resets it, and both then call loadData. Setters called before
 * onCreateView store their values in the arguments bundle, which onCreateView reads.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.activity.MySelfEstimateActivity;
import cn.miteren.adapter.EstimateAdapter;
import cn.miteren.bean.EstimateCommentBean;
import cn.miteren.bean.EstimateCourseCommBean;
import cn.miteren.bean.InsertEstimateBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.EndlessScrollListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习 - 课程评价fragment
 */
public class EstimateCourseFragment extends Fragment {

    private View rootView;
    /**
     * Fields that are not private are read and written by EstimateHandler and the listeners in
     * this package.
     */
    SwipeRefreshLayout refreshLayout;
    NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    EstimateAdapter adapter;
    EndlessScrollListener scrollListener;
    ToastUtil toaster;

    private InsertEstimateBean insertBean;
    private String classHourId;
    List<EstimateCommentBean.Data> comments;
    /**
     * This 1-based page number is sent as PageInfo.CurrentPage. The handler replaces the list on
     * page 1 and appends on later pages.
     */
    int currentPage = 1;
    private final int typeOne = 1, typeTwo = 2;
    /**
     * Both are comma-terminated strings built by EstimateHandler from the summary reply, e.g.
     * "Clarity,Pace,", and are passed to the rating screen.
     */
    String starNames = "", scoreItemIds = "";//各评论类型 的名称,评论类型ID

    public EstimateCourseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("EstimateCourseFragment onCreate");
        toaster = new ToastUtil(getActivity());
        comments = new ArrayList<>();
        insertBean = new InsertEstimateBean();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.log("EstimateCourseFragment onCreateView");
        rootView = AppUtils.inflate(R.layout.fragment_self_estimate);
        initViews();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            int type = bundle.getInt("type");
            // Arguments with type 4, stored by jumpToEvaluate before a view existed, open the
            // rating screen instead of loading comments. No summary may have arrived yet, so the
            // two strings can be empty.
            if (type == 4) {
                Intent intent = new Intent(AppUtils.getContext(), MySelfEstimateActivity.class);
                intent.putExtra("starName", starNames);
                intent.putExtra("classHourID", bundle.getString("classHourID"));
                intent.putExtra("scoreItemID", scoreItemIds);
                intent.putExtra("type", 4);
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(intent, 0);
            } else {
                classHourId = bundle.getString("classHourID");
                loadData();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.self_estimate_srl);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.self_estimate_rcv);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.self_estimate_nsv);
        layoutManager = new LinearLayoutManager(getActivity());

        refreshLayout.setColorSchemeResources(R.color.colorAccount);
        // Pull-to-refresh starts disabled, and setRefreshEnabled switches it on or off.
        refreshLayout.setEnabled(false);

        // The listener shares the RecyclerView's own layoutManager, so its position checks read
        // this list.
        scrollListener = new EstimateEndlessScrollListener(this, layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new EstimateAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new EstimateRefreshListener(this));
    }

    /**
     * 跳转到评价页面
     */
    public void jumpToEvaluate(String id) {
        // rootView is non-null only after onCreateView. Without it the request is kept in the
        // arguments and carried out when the view is built.
        if (rootView != null) {
            Intent intent = new Intent(AppUtils.getContext(), MySelfEstimateActivity.class);
            intent.putExtra("starName", starNames);
            intent.putExtra("classHourID", id);
            intent.putExtra("scoreItemID", scoreItemIds);
            intent.putExtra("type", 4);
            startActivityForResult(intent, 0);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("starName", starNames);
            bundle.putString("classHourID", id);
            bundle.putString("scoreItemID", scoreItemIds);
            bundle.putInt("type", 4);
            setArguments(bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //评价成功
        if (requestCode == 0 && resultCode == 1) {
            toaster.show("评价成功");
            LogUtils.log("评价成功");
            currentPage = 1;
            comments.clear();
            loadData();
        }
    }

    /**
     * 设置课时ID并加载点评列表
     */
    public void setData(String classHourId, boolean setVsibility) {
        LogUtils.log("EstimateCourseFragment setData");
        // With a view present this loads at once; otherwise only "classHourID" is stored, and
        // onCreateView loads it.
        if (rootView != null) {
            this.classHourId = classHourId;
            loadData();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("classHourID", classHourId);
            setArguments(bundle);
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        //加载星级评分
        EstimateCourseCommBean commBean = new EstimateCourseCommBean();
        EstimateCourseCommBean.EstimateCourseCommData data = new EstimateCourseCommBean.EstimateCourseCommData();
        // Both requests share one commBean. The summary is serialized before PageInfo is set, so
        // only the second request carries paging.
        EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommQuery commQuery = new EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommQuery();
        commQuery.FKID = classHourId;
        commQuery.ModuleId = 4;
        data.Query = commQuery;
        commBean.Data = data;
        new HttpTask(AppUtils.getContext(), handler, "http://quiz-api.example/api/Comment/GetChapterSectionCommentsSummary", new Gson().toJson(commBean), 1).execute();
        LogUtils.log("EstimateCourseFRagment setData,String:" + new Gson().toJson(commBean));
        //加载评论列表
        EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommPageInfo pageInfo = new EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommPageInfo();
        pageInfo.CurrentPage = currentPage;
        // Each page request asks for 20 comments.
        pageInfo.PageSize = 20;
        data.PageInfo = pageInfo;
        commBean.Data = data;
        // The last HttpTask argument, 1 or 2, matches the what cases EstimateHandler handles for
        // the summary and the comment page.
        new HttpTask(AppUtils.getContext(), handler, "http://quiz-api.example/api/Comment/GetPageChapterSectionComments", new Gson().toJson(commBean), 2).execute();
        LogUtils.log("------,String:" + new Gson().toJson(commBean));
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            if (enabled) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * A field initializer runs during construction, so the handler exists before any loadData
     * call.
     */
    private Handler handler = new EstimateHandler(this);
}

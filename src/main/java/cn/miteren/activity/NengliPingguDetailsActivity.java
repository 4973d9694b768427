/*
 * Shows one subject's assessment detail: statistics, a single recommended course, and an
 * expandable chapter tree backed by TestPointAdapter. onCreate registers the activity with
 * SysApplication, and initViews reads the subject name and id from the intent and binds the views.
 * onCreate then starts three HttpTask requests (statistics, recommended courses, sections), which
 * all report to one NengliPingguDetailsHandler and are told apart by their request codes. The tree
 * is displayed as a flat LinkedList of ChapterNode rows, in which the visible descendants of an
 * expanded node follow it directly; toggleItem inserts or removes those rows in place.
 * flattenChapters walks a nested chapter list and appends ChapterItem objects to flatItems in
 * pre-order.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.ChapterNewBean;
import cn.miteren.bean.GetChapterCountNew;
import cn.miteren.bean.NlPGCP_Bean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterItem;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ScrollViewAndList;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类名：NengliPingguDetailsActivity<br>
 * <p>
 * 描述：能力评估详情界面<br>
 */
public class NengliPingguDetailsActivity extends Activity implements View.OnClickListener {
    TextView predictView;
    TextView correctCountView;
    TextView reviewCountView;
    TextView totalQuestionView;
    TextView totalCountView;
    TextView scoreAverageView;
    TextView rightCountView;
    TextView avgRightView;
    TextView rateTextView;
    TextView recommendNameView;
    TextView recommendView1;
    TextView recommendView2;
    ImageView recommendImage;
    LinearLayout recommendLayout;
    /**
     * Decides what a click on recommendLayout opens: 2 goes through AppUtils.openAction, 1 starts
     * RecordPlayActivity, and any other value, including the default 0, does nothing.
     */
    int recommendType;
    String recommendId;
    RelativeLayout rootLayout;
    private TextView titleLabel;
    private TitleBar titleBar;
    private String subjectName;
    private String subjectId;

    /**
     * The codes 3, 1 and 2 each go with one request to HttpTask and the shared handler, so the
     * three replies arrive with distinct codes.
     */
    private final int sectionRequestCode = 3;
    private final int statRequestCode = 1;
    private String username;
    /**
     * A single handler built with this activity receives the replies to all three requests.
     */
    private Handler handler = new NengliPingguDetailsHandler(this);
    /** 加载框 */
    LoadingDialog loadingDialog;
    /** 自定义Toast提示信息 */
    ToastUtil messageHelper;
    TextView detailBgView;
    private static final int RECOMMEND_REQUEST_CODE = 2;
    private TextView testPointEmpty;
    ScrollViewAndList chapterList;
    GetChapterCountNew chapterCount;
    public TestPointAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_ability_assessmen_details);
        // 保存当前Activity
        SysApplication.getInstance().addActivity(this);
        messageHelper = new ToastUtil(NengliPingguDetailsActivity.this);
        loadingDialog = new LoadingDialog(NengliPingguDetailsActivity.this);
        // Must run before the requests, because it fills subjectId and username, which the
        // statistics and sections bodies read.
        initViews();
        requestStatistics();
        requestRecommendCourses();
        requestSections();
    }

    public void initViews() {
        username = (String) SpUtil.get(this, "username", "");
        // getExtras returns null when the intent carries no extras, so the launching intent must
        // supply the Name and ID keys.
        Bundle bundle = this.getIntent().getExtras();
        subjectName = bundle.getString("Name");
        subjectId = bundle.getString("ID");
        titleBar = new TitleBar(NengliPingguDetailsActivity.this);
        titleBar.setTitle(subjectName);

        titleBar.getBackView().setOnClickListener(new DetailsCloseClickListener(this));
        predictView = (TextView) findViewById(R.id.yucefen);
        rootLayout = (RelativeLayout) findViewById(R.id.ability_rll);
        detailBgView = (TextView) findViewById(R.id.tv_detaild_bjg);
        correctCountView = (TextView) findViewById(R.id.ability_details_zhengque);
        reviewCountView = (TextView) findViewById(R.id.ability_details_tuiti);
        totalQuestionView = (TextView) findViewById(R.id.ability_details_zongshu);
        totalCountView = (TextView) findViewById(R.id.tv_detailming_num);
        scoreAverageView = (TextView) findViewById(R.id.tv_detailpjdtnum);
        rightCountView = (TextView) findViewById(R.id.tv_detaildtlnum);
        avgRightView = (TextView) findViewById(R.id.tv_detailpjdtlnum);
        rateTextView = (TextView) findViewById(R.id.tv_detaild_bjgms);
        recommendNameView = (TextView) findViewById(R.id.ability_details_tuijianname);
        recommendView1 = (TextView) findViewById(R.id.ability_details_tuijian1);
        recommendView2 = (TextView) findViewById(R.id.ability_details_tuijian2);
        recommendImage = (ImageView) findViewById(R.id.ability_details_tuijianim);
        recommendLayout = (LinearLayout) findViewById(R.id.ability_details_tuijianll);
        // Only the recommendation block is routed to onClick; back clicks use
        // DetailsCloseClickListener instead.
        recommendLayout.setOnClickListener(this);

        testPointEmpty = (TextView) findViewById(R.id.tv_detaildkaodian);
        chapterList = (ScrollViewAndList) findViewById(R.id.nengli_list);
        /** 知识点数据适配器 */
        adapter = new TestPointAdapter(NengliPingguDetailsActivity.this, chapterList, treeItems);
        chapterList.setAdapter(adapter);

    }

    // 请求考点数据
    public void requestSections() {
        ChapterNewBean chapterNewBean = new ChapterNewBean();
        ChapterNewBean.ChapterNewBeanBeanData chapterNewBeanBeanData = new ChapterNewBean.ChapterNewBeanBeanData();
        chapterNewBeanBeanData.username = (String) SpUtil.get(this, "username", "");
        // The body carries UnlockType 2 and IsLevel 1 along with the username and subject id.
        chapterNewBeanBeanData.UnlockType = 2;
        if("2".equals("2")){
            chapterNewBeanBeanData.ApplicationID = "YOUR_APPLICATION_ID_2";
        }else if("2".equals("1")){
            chapterNewBeanBeanData.ApplicationID = "YOUR_APPLICATION_ID_1";
        }
        chapterNewBeanBeanData.IsLevel = 1;
        // Sections are requested for the subject id taken from the intent in initViews.
        chapterNewBeanBeanData.ID = subjectId;
        chapterNewBean.Data = chapterNewBeanBeanData;
        LogUtils.log("------" + new Gson().toJson(chapterNewBean));
        // Unlike the other two requests, this one shows no loading dialog and passes the
        // application context instead of the activity.
        new HttpTask(AppUtils.getContext(), handler, "http://quiz.example/api/UnlockConfig/GetSections",
                new Gson().toJson(chapterNewBean), sectionRequestCode)
                .execute();
    }

    public void requestStatistics() {
        loadingDialog.show(R.string.msg_load_ing);
        // 参数初始化
        NlPGCP_Bean nlPGCP_Bean = new NlPGCP_Bean();
        NlPGCP_Bean.NLPGCP_Detail nlpgcp_detail = new NlPGCP_Bean.NLPGCP_Detail();
        nlpgcp_detail.SubjectID = subjectId;
        nlpgcp_detail.Username = username;
        nlPGCP_Bean.Data = nlpgcp_detail;
        new HttpTask(NengliPingguDetailsActivity.this, handler,
                "http://quiz.example/api/UserSubjectStatistics/GetUserSubjectStatistics",
                new Gson().toJson(nlPGCP_Bean), statRequestCode).execute();
        // The body is serialized again only for the log line, after the request has started.
        LogUtils.log("准题库能力评估测评:" + new Gson().toJson(nlPGCP_Bean));

    }

    /**
     * 发送获取推荐精品课/轻直播的请求,成功后在handler处理
     */
    private void requestRecommendCourses() {
        // A second dialog show follows the one in requestStatistics; both requests run at the same
        // time.
        loadingDialog.show(R.string.msg_load_ing);
        // 参数初始化
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("SysClassId", (String) SpUtil.get(AppUtils.getContext(), "examId", ""));
        params.add("username", (String) SpUtil.get(AppUtils.getContext(), "username", ""));
        // The body is form-encoded, the same as the course request on the main assessment screen,
        // and uses RECOMMEND_REQUEST_CODE.
        new HttpTask(NengliPingguDetailsActivity.this, handler,
                "http://course.example/api/Course/GetRecommendCourse", RECOMMEND_REQUEST_CODE).execute(params.build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ability_details_tuijianll:
                // recommendId is passed as the last argument to openAction for type 2 and as the
                // ProductsId extra for type 1.
                if (recommendType == 2) {
                    AppUtils.openAction(AppUtils.getContext(), null, "5", "1", null, recommendId, true);
                } else if (recommendType == 1) {
                    Intent courseIntent = new Intent(AppUtils.getContext(), RecordPlayActivity.class);
                    courseIntent.putExtra("ProductsId", recommendId);
                    startActivity(courseIntent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Undoes the addActivity call from onCreate after the superclass teardown.
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * 知识点数据展示适配器
     */
    public class TestPointAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private ListView listView;

        /**
         * Visible rows in display order; the expanded children of a node occupy the positions
         * directly after it. This is the same list object the caller passed in.
         */
        private LinkedList<ChapterNode> data;

        int anchor = 0;

        Activity activity;

        /** 视图的左边距 */
        private int padding;

        public TestPointAdapter(Activity activity, ListView listView, LinkedList<ChapterNode> data) {
            inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.data = data;
            // Row clicks go to a NodeTreeItemClickListener built with this adapter and the outer
            // activity; reset replaces it with a different listener.
            listView.setOnItemClickListener(new NodeTreeItemClickListener(this, NengliPingguDetailsActivity.this));
            // Converts 10 dp to pixels with round-half-up: at density 3, 30.5 truncates to 30.
            padding = (int) (activity.getResources().getDisplayMetrics().density * 10 + 0.5f);
        }

        /**
         * Expands or collapses the node at postion within data. Expanding inserts only its direct
         * children after it; collapsing removes every visible descendant. Null and leaf nodes are
         * ignored.
         */
        final void toggleItem(int postion) {
            ChapterNode node = data.get(postion);
            if (node == null || node.isLeaf()) {
                return;
            }
            boolean isExpanded = node.isExpanded();
            if (isExpanded) {
                List<ChapterNode> list = node.getChildren();
                int length = list.size();
                // Example: P at 2 with children A (expanded, holding a1 and a2) and B gives rows
                // P, A, a1, a2, B at positions 2 to 6. A's subtree is removed first, then A,
                // leaving B at position 3, which the next pass removes.
                for (int i = 0; i < length; i++) {
                    ChapterNode treeNode = list.get(i);
                    if (treeNode.isExpanded()) {
                        collapseItem(treeNode, postion + 1);
                    }
                    // Once earlier siblings and its own subtree are gone, each child sits at
                    // postion + 1, so removing that index repeatedly drops the children in order.
                    data.remove(postion + 1);
                }
            } else {
                // Only direct children are inserted. Any child that was expanded had its flag
                // cleared by collapseItem, so the inserted rows agree with their flags.
                data.addAll(postion + 1, node.getChildren());
            }
            // The flag is flipped only after the rows have changed, and the list is then redrawn.
            node.setExpanded(!isExpanded);
            notifyDataSetChanged();
        }

        /**
         * Recursively removes the visible descendants of node, which sits at index. Each child,
         * after its own subtree is removed, is found at index + 1. The node's expanded flag is
         * cleared before its children are removed.
         */
        private void collapseItem(ChapterNode node, int index) {
            node.setExpanded(false);
            List<ChapterNode> list = node.getChildren();
            int length = list.size();
            for (int i = 0; i < length; i++) {
                ChapterNode treeNode = list.get(i);
                if (treeNode.isExpanded()) {
                    collapseItem(treeNode, index + 1);
                }
                data.remove(index + 1);
            }
        }

        @Override
        public int getCount() {
            // Besides returning the row count, this toggles testPointEmpty each time the list asks
            // for its count.
            if (data != null && data.size() > 0) {
                testPointEmpty.setVisibility(View.VISIBLE);
                return data.size();
            } else {
                testPointEmpty.setVisibility(View.GONE);
                return 0;
            }
        }

        @Override
        public Object getItem(int postion) {
            // Returns the ChapterNode itself, so click handlers can read the node from the list.
            return data.get(postion);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TestPointHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_testpoint_group, null);
                holder = new TestPointHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TestPointHolder) convertView.getTag();
            }

            ChapterNode node = data.get(position);
            holder.titleView.setText(node.getName());
            // The bottom line is reset to 1 dp by 40 dp with a 20 dp left margin on every bind, so
            // recycled rows do not keep an older size.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(AppUtils.dip2px(1), AppUtils.dip2px(40));
            relativeParams.setMargins(AppUtils.dip2px(20), 0, 0, 0);
            holder.bottomLine.setLayoutParams(relativeParams);
            // An icon resource of -1 selects the default mipmap icon. Both branches tint the icon
            // with the theme's colorPagerText attribute.
            if (node.getIconRes() == -1) {
                holder.icon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_center),
                        R.attr.colorPagerText));
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(node.getIconRes()),
                        R.attr.colorPagerText));
            }
            // The visibility of topLine is set here from isLineVisible. The expanded check further
            // down can only turn it on, never off.
            if (node.isLineVisible()) {
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.GONE);
            }
            // 设置线条位置和长短
            if (node.isUpLineVisible()) {
                // Both branches give upLine the same 1 dp by 4 dp size and 20 dp margin. INVISIBLE
                // keeps that space reserved, where GONE would collapse it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dip2px(1), AppUtils.dip2px(4));
                params.setMargins(AppUtils.dip2px(20), 0, 0, 0);
                holder.upLine.setLayoutParams(params);
                holder.upLine.setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dip2px(1), AppUtils.dip2px(4));
                params.setMargins(AppUtils.dip2px(20), 0, 0, 0);
                holder.upLine.setLayoutParams(params);
                holder.upLine.setVisibility(View.INVISIBLE);
            }
            if (node.isExpanded()) {
                holder.topLine.setVisibility(View.VISIBLE);

            }
            // 设置空白行
            if (position == 0) {
                holder.blankView.setVisibility(View.VISIBLE);
            } else {
                holder.blankView.setVisibility(View.GONE);
            }
            // countText is read as "done/total", so "3/10" gives max 10 and progress 3. Max is set
            // first because ProgressBar clamps progress to the current max. Text without a slash,
            // or with non-numbers, empties the bar and the count, so a reused row keeps no old
            // figures.
            try {
                String accuracy = node.getCountText() + "";
                String words[] = accuracy.split("/");
                holder.progressBar.setMax(Integer.parseInt(words[1]));
                holder.progressBar.setProgress(Integer.parseInt(words[0]));
                holder.countView.setText(node.getCountText() + "");
            } catch (Exception e) {
                holder.progressBar.setProgress(0);
                holder.countView.setText("");
            }
            GetChapterCountNew.GetChapterCountChildren chapter = ((GetChapterCountNew.GetChapterCountChildren) node.getData());

            return convertView;
        }

        /**
         * 重设知识点树形结构
         */
        public void reset(Activity activity, ListView listView, LinkedList<ChapterNode> data) {
            // Rebinds to a new activity, list view and node list with the same setup as the
            // constructor, but registers a SetDataItemClickListener. It does not call
            // notifyDataSetChanged itself.
            inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.data = data;
            listView.setOnItemClickListener(new SetDataItemClickListener(this));
            padding = (int) (activity.getResources().getDisplayMetrics().density * 10 + 0.5f);
        }

        /**
         * 知识点项视图持有器
         */
        public class TestPointHolder {
            public ImageView icon;

            public TextView titleView;

            public TextView countView;

            public ProgressBar progressBar;

            public View topLine;

            public View bottomLine;

            public ImageView testIcon;
            public RelativeLayout rowLayout;
            public View gapLine;
            /** 空行 */
            public View blankView;
            public View upLine;

            public TestPointHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.testpoint_iv);
                titleView = (TextView) view.findViewById(R.id.kaodian_sign);
                countView = (TextView) view.findViewById(R.id.testpoint_count);
                progressBar = (ProgressBar) view.findViewById(R.id.testpoint_pb);
                topLine = view.findViewById(R.id.testpoint_group_line);
                bottomLine = view.findViewById(R.id.testpoint_group_line_default);
                testIcon = (ImageView) view.findViewById(R.id.chapter_test);
                // testIcon and gapLine are hidden once, when the holder is created. getView never
                // changes them, so they stay hidden on recycled rows.
                testIcon.setVisibility(View.GONE);
                gapLine = (View) view.findViewById(R.id.testpoint_group_line_gaop);
                gapLine.setVisibility(View.GONE);
                rowLayout = (RelativeLayout) view.findViewById(R.id.testpoint_rll);
                upLine = (View) view.findViewById(R.id.testpoint_group_upline);
                blankView = view.findViewById(R.id.testpoint_view_blank);

            }
        }
    }

    /**
     * The list the adapter displays. It is created at field initialization, which runs before
     * onCreate, so initViews can hand it to the adapter.
     */
    LinkedList<ChapterNode> treeItems = new LinkedList<ChapterNode>();

    /**
     * flattenChapters and flattenChildren only append to this list; nothing in this class clears
     * it.
     */
    List<ChapterNode> flatItems = new ArrayList<ChapterNode>();
    GetChapterCountNew chapter = new GetChapterCountNew(new ArrayList<GetChapterCountNew.GetChapterCountChildren>());

    // 展开一级
    final void flattenChapters(List<GetChapterCountNew.GetChapterCountChildren> children) {
        // Each top-level chapter becomes a ChapterItem with both trailing flags false and is
        // followed at once by its whole subtree, so the list comes out in pre-order. The top-level
        // list must be non-null; nested lists may be null.
        for (int i = 0; i < children.size(); i++) {
            flatItems.add(new ChapterItem(children.get(i).ID, children.get(i).ParentID, children.get(i).Name, children
                    .get(i).QuestionCount, children.get(i).UnlockWay,  "", false, false, children.get(i)));
            flattenChildren(children.get(i).Children, true);
        }

    }

    /**
     * Adds each child and then recurses into it. hasNextLevel decides only how the last child is
     * built and what that child passes on to its own children.
     */
    private void flattenChildren(List<GetChapterCountNew.GetChapterCountChildren> children, boolean hasNextLevel) {

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                // Example for a top-level chapter with children c1 and c2: c1 is not last, so it
                // takes the shorter constructor and its children are walked with false. c2 is last
                // under true, so it takes the longer constructor with true, false and passes true
                // on.
                if (i == children.size() - 1 && hasNextLevel) {
                    flatItems.add(new ChapterItem(children.get(i).ID, children.get(i).ParentID, children.get(i).Name,
                            children.get(i).QuestionCount, children.get(i).UnlockWay,  "", true, false, children.get(i)));
                    flattenChildren(children.get(i).Children, true);
                } else if (i != children.size() - 1) {
                    flatItems.add(new ChapterItem(children.get(i).ID, children.get(i).ParentID, children.get(i).Name,
                            children.get(i).QuestionCount, children.get(i).UnlockWay,  "", true, children.get(i)));
                    flattenChildren(children.get(i).Children, false);
                } else if (i == children.size() - 1 && hasNextLevel == false) {
                    flatItems.add(new ChapterItem(children.get(i).ID, children.get(i).ParentID, children.get(i).Name,
                            children.get(i).QuestionCount, children.get(i).UnlockWay,  "", true, children.get(i)));
                    flattenChildren(children.get(i).Children, false);

                }
            }
        }
    }

}

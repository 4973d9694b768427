/*
 * Runs the study screen: it builds the title bar, the module pager with page dots, the ad banners,
 * the recommendation list and the custom-order list, then loads subjects, cart and study-page
 * data. Every HttpTask request reports to one shared handler and carries a request type constant.
 * A subject choice, made in the popup or returned by an activity, sets selectedId and the title
 * and reloads the study page. setModules parks a module list in the arguments if it arrives before
 * the view exists. The handler is cleared in onDestroy, so no request may start after that.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.ChapterPagerAdapter2;
import cn.miteren.adapter.CourseRecommendAdapter;
import cn.miteren.adapter.CustomOrderAdapter;
import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.HandOutActivity;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.activity.SelectSelfCourseActivity;
import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.StudyADBean;
import cn.miteren.bean.StudyChapterBean;
import cn.miteren.bean.StudySelfRecommendBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.widget.TitleBar;
import cn.miteren.utils.AdUtil;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginChecker;
import cn.miteren.utils.ShareDialog;
import cn.miteren.utils.ShareState;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.FullyLinearLayoutManager;
import cn.miteren.view.ListDividerDecoration;
import cn.miteren.view.SubjectSelectPopWindow;
import cn.miteren.view.WrapContentHeightViewPager;
import cn.miteren.zhuntiku.MainActivity;

import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Also handles clicks for every tappable view wired in onCreateView; onClick dispatches on the
 * view id.
 */
public class StudyFragment extends Fragment implements View.OnClickListener{

    private TitleBar titleBarHelper;//头部
    /**
     * Package-visible so StudyDismissListener and SubjectSelectListener can change its text and
     * arrow icon.
     */
    TextView subjectTitleView;//标题 科目选择
    private ImageView titleMoreButton;//右侧按钮

    private ChapterPagerAdapter2 pagerAdapter;

    private WrapContentHeightViewPager viewPager;

    private ImageView dotIndicator;//小点指示器
    /**
     * One dot per pager page, rebuilt by createPageDots and indexed by StudyPageChangeListener
     * through currentPage.
     */
    ImageView[] pageDots;//小点指示器list
    private LinearLayout dotsLayout;//小点指示器layout

    LoadingDialog loadingDialog;

    /**
     * Request type codes are passed to HttpTask with the shared handler so each reply can be told
     * apart; 1 tags the subject list request.
     */
    private final int subjectsRequestType=1;//获取所有专业

    private final int adRequestType=5;//获取广告位
    private final int recordRequestType=6;
    private final int chapterRequestType=7;
    private final int cartRequestType=8;
    private final int chapterDataRequestType = 9;//二级页面数据
    /**
     * Used by loadCart to tag the cart request.
     */
    private final int rateRequestType = 10;//购物车数据
    private final int cartRefreshRequestType = 11;

    LinearLayout rootViewLayout;//总布局
    RelativeLayout adLayout, adLayoutNew;
    ImageView adImage, adImageNew;
    private RecyclerView recommendList;
    StudyADBean adBean;//广告位实体bean
    private ClassHoursList classHoursList;//课时列表
    /**
     * Index of the highlighted dot; starts at 0 to match the first dot, which createPageDots
     * creates focused.
     */
    int currentPage = 0;
    private CoordinatorLayout chapterLayout;//展开层
    private ImageView adCloseButton, adCloseButtonNew;
    private TextView selectClassView;//课程选择
    TextView cartView;//购物车按钮
    TextView lastNameView;//最新学习课程名
    RecyclerView customOrderList;//定制课程列表
    ImageView lastRecordIcon;//课程图标
    private TextView lastContinueView;//继续学习按钮
    LinearLayout lastStudyLayout;//最新学习课程layout
    private RelativeLayout rootLayout;//根布局
    TextView lastProgressText;//最新学习进度文字
    ProgressBar lastProgressBar;//最新学习进度条

    CustomOrderAdapter customOrderAdapter;//定制课程适配器

    private TextView videoTab;//切换按钮
    private TextView htmlTab;//切换按钮
    ToastUtil toast;
    private StudyChapterBean chapterBean;
    /**
     * Chooses which last-studied id the continue button opens: the video chapter detail when true,
     * the handout otherwise.
     */
    private boolean videoMode = true;//默认选中的是视屏学习

    /**
     * Empty until a subject is chosen; a title click treats empty as "subjects not loaded" and
     * reloads them.
     */
    String selectedId;
    /**
     * Exam id cached from the SpUtil key examId; onResume compares it with the stored value to
     * detect an exam change.
     */
    private String examId;//考试内容
    private CourseRecommendAdapter recommendAdapter;//推荐课程适配器
    StudySelfRecommendBean recommendBean;//最新课程
    SubjectSelectPopWindow subjectPopup;
    private List<Map.Entry<Integer, Integer>> sortedEntries;
    private Map<Integer, Integer> countMap;
    private String sign;
    private View rootView;

    /**
     * Shared by every HttpTask, the custom-order adapter and AdUtil; set to null in onDestroy.
     */
    Handler handler = new StudyFragmentHandler(this);
    boolean refreshed = false;
    int pendingIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created non-null here, so onClick only has to check its Data before switching tabs.
        chapterBean = new StudyChapterBean();
        examId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");

        loadingDialog = new LoadingDialog(getActivity());
        toast = new ToastUtil(getActivity());
        // The popup and its listeners are built before any view exists; they act on
        // subjectTitleView, which onCreateView sets, so the popup must not be used before then.
        initSubjectPopup();
    }

    private void initSubjectPopup() {
        subjectPopup = new SubjectSelectPopWindow(getActivity(),true);
        subjectPopup.setOnSelectListener(new SubjectSelectListener(this));
        subjectPopup.setOnDismissListener(new StudyDismissListener(this));
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.log("StudyFragment onCreateView");


        String development = "2";
        rootView = AppUtils.inflate(R.layout.fragment_study);

        titleBarHelper =  new TitleBar (rootView);
        // Placeholder title, shown until a subject name is set.
        titleBarHelper.setTitle("点击获取数据");

        subjectTitleView = titleBarHelper.getTitleView();
        subjectTitleView.setOnClickListener(this);
        // The down arrow marks the popup as closed; onClick swaps in the up arrow while it is
        // open.
        subjectTitleView.setCompoundDrawables(null, null,  AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw),R.attr.colorData), null);
        titleMoreButton = titleBarHelper.getRightImageView();
        titleMoreButton.setImageResource(R.mipmap.title_more);
        titleMoreButton.setOnClickListener(this);

        if(development.equals("2")){
            titleBarHelper.getBackView().setImageResource(R.mipmap.left_main);
            titleBarHelper.getBackView().setOnClickListener(this);
        }


        //模块控制
        pagerAdapter = new ChapterPagerAdapter2(getChildFragmentManager());

        viewPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.study_fragment_gv);

        // The adapter first gets the activity's current modules; refreshModules below sets them
        // again, together with the courses.
        pagerAdapter.setModules(((MainActivity)getActivity()).getModules());
        viewPager.setAdapter(pagerAdapter);

        //小点指示器
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.study_fragment_dots);
        // Moves the dot highlight as the user changes pages.
        viewPager.setOnPageChangeListener(new StudyPageChangeListener(this));


        LogUtils.log("初始化OnCreateView");



        videoTab = (TextView) rootView.findViewById(R.id.study_video);
        videoTab.setOnClickListener(this);


        htmlTab = (TextView) rootView.findViewById(R.id.study_html);
        htmlTab.setOnClickListener(this);

        adCloseButton = (ImageView) rootView.findViewById(R.id.study_ad_canel);
        adCloseButton.setOnClickListener(this);

        rootView.findViewById(R.id.study_ad_canel_new).setOnClickListener(this);

        adLayout = (RelativeLayout) rootView.findViewById(R.id.study_ad_rll);
        adLayoutNew = (RelativeLayout) rootView.findViewById(R.id.study_ad_rll_new);

        adImage = (ImageView) rootView.findViewById(R.id.study_fragment_adimage);
        adImage.setOnClickListener(this);
        adImageNew = (ImageView) rootView.findViewById(R.id.study_fragment_adimage_new);
        adImageNew.setOnClickListener(this);

        recommendList=(RecyclerView)rootView.findViewById(R.id.fragment_study_newrcv);
        recommendList.addItemDecoration(new ListDividerDecoration(getActivity(),LinearLayoutManager.HORIZONTAL));
        recommendAdapter=new CourseRecommendAdapter(getActivity());
        recommendList.setAdapter(recommendAdapter);

        rootViewLayout = (LinearLayout) rootView.findViewById(R.id.fragment_study_rootviewll);

        chapterLayout = (CoordinatorLayout) rootView.findViewById(R.id.fragment_study_showzhangjie);
        selectClassView = (TextView) rootView.findViewById(R.id.fragment_study_selectclass);//课程选择
        cartView = (TextView) rootView.findViewById(R.id.fragment_study_cart);//购物车按钮
        customOrderList =(RecyclerView) rootView.findViewById(R.id.fragment_study_customorder);//其他继续学习课程layout
        customOrderList.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // With nested scrolling off, this list does not scroll on its own inside the page.
        customOrderList.setNestedScrollingEnabled(false);


        lastNameView = (TextView) rootView.findViewById(R.id.study_last_name);//继续学习新课程名称
        lastRecordIcon = (ImageView) rootView.findViewById(R.id.study_lastrecord);//继续学习课程图标
        lastRecordIcon.setOnClickListener(this);
        lastProgressText= (TextView) rootView.findViewById(R.id.study_last_progress_text);
        lastContinueView = (TextView) rootView.findViewById(R.id.study_last_continuestudy);//继续学习新课程按钮
        lastContinueView.setOnClickListener(this);
        lastStudyLayout = (LinearLayout) rootView.findViewById(R.id.study_last_ll);//最新学习课程layout
        lastProgressBar = (ProgressBar) rootView.findViewById(R.id.study_last_progress_pb);//最新学习进度条
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.study_fragment_rootview_ll);

        // The adapter is handed the handler, the root layout and the cart view so it can reach
        // them directly.
        customOrderAdapter = new CustomOrderAdapter(getActivity(),handler,rootLayout,cartView);
        customOrderList.setAdapter(customOrderAdapter);

        selectClassView.setOnClickListener(this);
        cartView.setOnClickListener(this);

        // Two-line labels, a large dark title over a small grey hint, rendered from HTML font
        // tags.
        selectClassView.setText(Html.fromHtml("<font color='#333333'><big>选课中心</big></font><br><font color='#999999'><small>精准知识结构分析</small></font>"));
        cartView.setText(Html.fromHtml("<font color='#333333'><big>购物车</big></font><br><font color='#999999'><small>购物车为空</small></font>"));
        rootView.findViewById(R.id.fragment_orderforyou).setOnClickListener(this);
        // Subjects load every time the view is created, with the loading dialog shown.
        loadSubjects();

        //设置数据
        List<AppConfigBean.Data.Modules> modules = ((MainActivity)getActivity()).getModules();
        // The activity's modules are preferred. Otherwise the list that setModules stored under
        // "moudules" is used. With neither, no pages or dots are set here.
        if (modules != null && modules.size() > 0) {
            refreshModules(modules);
        }else{
            if (getArguments()!=null){
                List<AppConfigBean.Data.Modules> appData = (List<AppConfigBean.Data.Modules>)getArguments().getSerializable("moudules");
                refreshModules(appData);
            }
        }
        return rootView;
    }



    /**
     * 获取科目分类
     */
    public void loadSubjects() {
        // Re-reads examId so the request uses the exam currently saved in SpUtil.
        loadingDialog.show(R.string.msg_load_ing);
        examId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        String url = "http://coreapi.learnhub.example/api/Category/GetSubjects?id="+examId+"&level=1";
        LogUtils.log("获取专业数据url:" + url);
        new HttpTask(AppUtils.getContext(), handler, url, subjectsRequestType).execute();
    }


    /**获取购物车
     */
    public void loadCart() {
        // An empty username still sends the request, with an empty username parameter.
        String userName = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        String url = "http://api.learnhub.example/app/cart.ashx?t=gets&username="+userName;
        new HttpTask(AppUtils.getContext(), handler, url, rateRequestType).execute();
    }

    /**获取 指定考试内容二级页面数据
     */
    public void loadChapterData(){
        // No view yet means nothing to show; this stops calls from SubjectSelectListener or from
        // activity results before onCreateView has run.
        if (rootView == null) {
            return;
        }
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        String specialtyId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        String username = (String) SpUtil.get(AppUtils.getContext(), "username","");
        // Users without a stored username get no study-page request.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        params.add("SpecialtyId", specialtyId);
        params.add("username", username);
        params.add("SysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());
        LogUtils.log("requestChapterData url:" + "http://apimvc.learnhub.example/api/STExams/GetStudyPage");
        new HttpTask(AppUtils.getContext(), handler, "http://apimvc.learnhub.example/api/STExams/GetStudyPage", chapterDataRequestType).execute(params.build());//请求新数据
    }

    @Override
    public void onResume() {
        super.onResume();
        String newExamId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        // examId is non-null because onCreate reads it with a "" default. A changed exam reloads
        // subjects; an unchanged one reloads only the study page.
        if (!examId.equals(newExamId)) {//考试改变，重新加载科目分类
            examId = newExamId;
            loadSubjects();//获取科目分类
        } else {
            loadChapterData();
        }
        loadCart();
        // shareTime > 0 means a share was started, and the elapsed time decides whether it counts.
        // E.g. returning 15 s later gives 15 > 10 and the share is reported; after 8 s the "too
        // short" toast shows and shareId is cleared.
        if(ShareState.shareTime>0){
            Date now=new Date();
            long elapsedSeconds = (now.getTime() - ShareState.shareTime) / 1000;
            if (elapsedSeconds > 10) {
                AdUtil.reportShare(ShareState.shareId, 6, 2, handler);
            } else {
                toast.show("啊哦，时间太短，没收到您的好评哦~");
                ShareState.shareId="";
            }

            // Reset so the check runs once per share, not again on later resumes.
            ShareState.shareTime=-1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.log("StudyFragment onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("StudyFragment onDestroy");
        // Queued messages are dropped before nulling, so no pending reply reaches a destroyed
        // fragment; any request started after this would get a null handler.
        handler.removeCallbacksAndMessages(null);
        handler = null;//释放handler
        subjectPopup = null;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.study_fragment_adimage_new:
            case R.id.study_fragment_adimage:
                // Needs adBean loaded with at least one entry; both banners open the first ad.
                AdUtil.openAd(adBean.Data.get(0));
                break;
            case R.id.study_ad_canel:
                adLayout.setVisibility(View.GONE);
                break;
            case R.id.study_video:
                // The tabs only flip videoMode once study-page data exists; otherwise they retry
                // from the subject list.
                if (chapterBean != null && chapterBean.Data != null) {
                    videoMode = true;
                } else {
                    loadSubjects();
                }
                break;
            case R.id.study_html:
                if (chapterBean != null && chapterBean.Data != null) {
                    videoMode = false;
                } else {
                    loadSubjects();
                }
                break;
            case R.id.fragment_study_selectclass://选课中心
                startActivity(new Intent(AppUtils.getContext(), SelectSelfCourseActivity.class));
                break;
            case R.id.fragment_study_cart://购物车
                // IsVisitor defaults to true, so a user with no stored flag gets the login prompt.
                if((Boolean) SpUtil.get(AppUtils.getContext(),"IsVisitor",true)){
                    new LoginChecker(getActivity(), 1).show();
                }else {
                    startActivity(new Intent(AppUtils.getContext(), Activity_buy_list.class));
                }
                break;
            case R.id.continue_study://课时列表继续学习按钮
                // Without a username the user is sent to login. Otherwise the last studied item
                // opens, which needs chapterBean.Data to be filled.
                if(TextUtils.isEmpty((String)SpUtil.get(AppUtils.getContext(),"username",""))){
                    intent = new Intent(AppUtils.getContext(), Activity_Login.class);
                    startActivity(intent);
                }else{
                    if (videoMode) {
                        intent = new Intent(AppUtils.getContext(), ZhangJieDetailActivity.class);
                        intent.putExtra("id", "" + chapterBean.Data.LastStudyClassHoursId);
                        // Request code 101 makes onActivityResult reload the study page on return,
                        // whatever the result.
                        startActivityForResult(intent, 101);
                    } else {
                        intent = new Intent(AppUtils.getContext(), HandOutActivity.class);
                        intent.putExtra("id", "" + chapterBean.Data.LastGraspClassHoursId);
                        intent.putExtra("title", "讲义");
                        startActivityForResult(intent, 101);
                    }
                }
                break;
            case R.id.study_ad_canel_new:
                adLayoutNew.setVisibility(View.GONE);
                break;
            case R.id.study_lastrecord://继续学习 图标
                // Checks that recommendation data has arrived; recommendBean.Data itself is taken
                // to be non-null once recommendBean is set.
                if (recommendBean != null&&recommendBean.Data.Recent != null) {
                    intent = new Intent(AppUtils.getContext(), SelfExamCourseDetailActivity.class);
                    intent.putExtra("productId", recommendBean.Data.Recent.ProductsId);
                    startActivity(intent);
                }
                break;
            case R.id.study_last_continuestudy://最近学习继续学习按钮
                if (recommendBean != null&&recommendBean.Data.Recent != null) {
                    intent = new Intent(AppUtils.getContext(), SelfExamSectionDetailActivity.class);
                    intent.putExtra("ProductsId", recommendBean.Data.Recent.ProductsId);
                    intent.putExtra("SectionId", recommendBean.Data.Recent.SysClassId);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_orderforyou:
                startActivity(new Intent(AppUtils.getContext(), SelectSelfCourseActivity.class));
                break;
            case R.id.textview_title_bar://标题 科目选择
                // An empty selectedId means subjects have not loaded, so they are loaded instead
                // of opening an empty popup.
                if (TextUtils.isEmpty(selectedId)){//没有加载的时候
                    loadSubjects();
                }else {
                    // The popup and the arrow toggle together; the dismiss listener also resets
                    // the arrow when the popup closes by itself.
                    if (subjectPopup.isShowing()) {
                        subjectTitleView.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw),R.attr.colorData), null);
                        subjectPopup.dismiss();
                    } else {
                        subjectTitleView.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.main_arrow_up),R.attr.colorData), null);
                        subjectPopup.show(this.rootView.findViewById(R.id.main_title));
                    }
                }
                break;
            case R.id.imageview_title_back://返回按钮
                startActivity(new Intent(AppUtils.getContext(), SelectExamActivity.class));
                break;
            case R.id.imageView_title_right:
                String sign = (String) SpUtil.get(AppUtils.getContext(), "sign", "");
                new ShareDialog(getActivity()).show(titleMoreButton,"http://m.quizbank.example/?sign="+AppUtils.getSign());
                break;
            default:
                break;

        }
    }

    /**
     * 获取广告位数据
     */
    public void loadAds() {
        sign = (String)SpUtil.get(AppUtils.getContext(), "sign", "");
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("sign", sign);
        params.add("adtypeid", "20160602173802038");
        params.add("key", AppUtils.getKey());
        new HttpTask(AppUtils.getContext(), handler, "http://api.learnhub.example/app/ad.ashx",adRequestType).execute(params.build());

        LogUtils.log("获取图片数据");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分享:
        UMShareAPI.get( getActivity() ).onActivityResult( requestCode, resultCode, data);

        LogUtils.log("onActivityResult requestCode:" + requestCode + ";resultCode:" + resultCode);

        // 101 means a return from a continue-study screen; progress reloads whatever the
        // resultCode.
        if (requestCode == 101) {
            loadChapterData();
        }
        // 100 with result 100 marks a successful course purchase, per the log line, so the study
        // page reloads.
        if (requestCode == 100 && resultCode == 100) {
            //购买课程成功
            LogUtils.log("requestChapterData WEB_CHAPTER_DATA 购买章节课成功:");
            loadChapterData();
        }
        // 99 with result 100 carries a subject choice, so data must be non-null here; handled the
        // same way as applySelection.
        if (requestCode == 99 && resultCode == 100) {
            selectedId = data.getStringExtra("selectId");
            String selectName = data.getStringExtra("selectName");
            subjectTitleView.setText(""+selectName);

            // 1 means a subject was chosen directly, with no group; 2 means it was chosen inside a
            // group, so the popup also gets the group id. Any other value, including the default
            // 0, leaves the popup selection unchanged but still reloads.
            int singleOrdouble = data.getIntExtra("singleOrdouble",0);
            String groupID = "";
            if (singleOrdouble == 1) {//直接选择专业
            } else if (singleOrdouble == 2) {//是列表
                groupID = data.getStringExtra("groupID");
            }

            if (singleOrdouble == 1) {//直接选择专业
                subjectPopup.setSelected("", selectedId);
            } else if (singleOrdouble == 2) {//选择的是分类
                subjectPopup.setSelected(groupID, selectedId);
            }
            loadChapterData();
        }

    }


    /**
     * Applies a subject choice carried in an Intent, as the 99 result does: it sets selectedId and
     * the title, marks the choice in the popup and reloads the study page. E.g. singleOrdouble 2
     * with groupID g and selectId s calls setSelected(g, s).
     */
    public void applySelection(Intent data) {
        selectedId = data.getStringExtra("selectId");
        String selectName = data.getStringExtra("selectName");
        // The "" + prefix turns a missing name into the text "null" instead of passing null.
        subjectTitleView.setText(""+selectName);
        int singleOrdouble = data.getIntExtra("singleOrdouble",0);
        String groupID = "";
        if (singleOrdouble == 1) {//直接选择专业
        } else if (singleOrdouble == 2) {//是列表
            groupID = data.getStringExtra("groupID");
        }
        if (singleOrdouble == 1) {//直接选择专业
            subjectPopup.setSelected("", selectedId);
        } else if (singleOrdouble == 2) {//选择的是分类
            subjectPopup.setSelected(groupID, selectedId);
        }
        loadChapterData();


    }





    /**
     * 控制模块
     *
     * @param modules
     */
    public void setModules(List<AppConfigBean.Data.Modules> modules) {//临时缓存 数据
        // Before onCreateView, the list is kept in the arguments under "moudules" for onCreateView
        // to apply. Any exception, including one from setArguments, is printed and dropped.
        try {
            if (rootView==null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("moudules",(Serializable) modules);
                this.setArguments(bundle);
                return;
            }
            refreshModules(modules);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshModules(List<AppConfigBean.Data.Modules> modules) {
        try {
            // Normally reached after the view exists, but the adapter is recreated here if it is
            // missing.
            if (pagerAdapter==null) {
                pagerAdapter = new ChapterPagerAdapter2(getChildFragmentManager());
            }
            pagerAdapter.setModules(modules);
            // Needs the host to be MainActivity; a failed cast or a null list ends in the catch
            // block.
            pagerAdapter.setCourses(((MainActivity) getActivity()).getCourseList());
            pagerAdapter.notifyDataSetChanged();
            // 每页8个模块
            int pages = modules.size() / 8;
            if (pages * 8 < modules.size()) {
                pages += 1;
            }

            if (pages > 1) {
                createPageDots(pages);
                dotsLayout.setVisibility(View.VISIBLE);
            } else {
                dotsLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createPageDots(int count) {
        // Old dots are cleared so a rebuild does not append to them.
        dotsLayout.removeAllViews();
        pageDots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            dotIndicator = new ImageView(getActivity());
            dotIndicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pageDots[i] = dotIndicator;
            if (i == 0) {
                pageDots[i].setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused),R.attr.colorTheme));
            } else {
                pageDots[i].setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            }
            dotsLayout.addView(pageDots[i]);
        }
    }


}

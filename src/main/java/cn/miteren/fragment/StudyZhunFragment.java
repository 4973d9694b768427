/*
 * Shows the study home screen for the chosen exam and subject. It has a paged module grid with dot
 * indicators, a chapter-lesson list with video and handout progress, ads, an upgrade prompt and a
 * subject picker popup. Ids persisted through SpUtil (examId, subjectId, username, sign) drive
 * every request, and each HttpTask is given the shared handler plus its own request code so
 * replies can be told apart. onCreate loads the ids and builds the popup before onCreateView binds
 * views and sends the first requests. onResume refreshes the data again, and onActivityResult does
 * the same when a launched screen returns. A module list that arrives before the views exist is
 * parked in the arguments and applied in onCreateView.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.ChapterAdapter;
import cn.miteren.adapter.ChapterPagerAdapter2;
import cn.miteren.adapter.CourseRecommendAdapter;
import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.HandOutActivity;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.activity.ZhangjieKeDownLoadActivity;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.GetSubjectsId;
import cn.miteren.bean.GetUpGradesBean;
import cn.miteren.bean.StudyADBean;
import cn.miteren.bean.StudyChapterBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.widget.TitleBar;
import cn.miteren.utils.AdUtil;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterItem;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ShareDialog;
import cn.miteren.utils.ShareState;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.CircleProgressBar;
import cn.miteren.view.ListDividerDecoration;
import cn.miteren.view.ListViewOnMeasure;
import cn.miteren.view.SubjectSelectPopWindow;
import cn.miteren.view.WrapContentHeightViewPager;
import cn.miteren.zhuntiku.MainActivity;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StudyZhunFragment extends Fragment implements View.OnClickListener {

    StudyChapterBean chapterBean;
    /**
     * Static, so the value is shared by every instance of this fragment and outlives a recreated
     * fragment.
     */
    public static int selectedPosition = -1;
    LoadingDialog loadingDialog;
    ToastUtil toast;
    private View rootView;
    private ListViewOnMeasure chapterListView;
    cn.miteren.view.SubjectSelectPopWindow subjectPopup;
    TextView titleText;
    private ImageView titleMoreButton, downloadButton, menuIcon;
    private TextView videoTab, htmlTab, alreadyText, totalText;
    RadioButton preCourseButton, newCourseButton;
    CoordinatorLayout chapterSheet;
    ImageView continueStudyButton;
    RecyclerView newCourseRecycler;
    RelativeLayout adLayout, adLayoutNew;
    private ImageView adCancelButton;
    ImageView adImage, adImageNew;
    private TextView titleLabel;
    TextView subjectNameText;
    /**
     * Caches the subject whose chapters were last requested; requestChapters compares it with the
     * persisted id to decide whether year must be reset.
     */
    private String subjectId, pendingText = "";
    /**
     * Request codes passed to HttpTask so the handler can route each reply; they must stay
     * distinct from one another.
     */
    private final int subjectsRequest = 1;
    private final int chapterRequest = 2;
    private final int adRequest = 5;
    private final int shareRequest = 8;
    private final int upgradeRequest = 9;
    /**
     * The same list instance is handed to ChapterAdapter, so clearing it in flattenChapters also
     * empties what the adapter holds.
     */
    LinkedList<ChapterNode> chapterItems = new LinkedList<>();
    List<ChapterNode> flatItems = new ArrayList<>();
    private String examId;
    private int pageIndex;
    /**
     * year is sent as a filter with the chapter request, reset to 0 whenever the exam or subject
     * changes, and passed to the download screen as previousYear.
     */
    int sortIndex = 0, previousYear = 0, year = 0;

    LinearLayout rootLayout, upgradeLayout;
    TextView upgradeTitle;
    ProgressBar upgradeProgress;
    ChapterAdapter chapterAdapter;
    private TitleBar titleBar;
    private StudyChapterBean studyChapter;
    private WrapContentHeightViewPager viewPager;
    StudyADBean adBean;
    ImageView[] indicatorImages;
    private ImageView indicatorImage;
    CircleProgressBar progressCircle;
    private TextView totalNameText;
    private GetSubjectsId subjectsId;
    public List<ClassHoursList> chapterList;
    /**
     * Selects which progress figures refreshTabs shows and which screen the continue button opens:
     * lesson detail when true, handout when false.
     */
    private boolean isVideoMode = true;
    private String sign;
    private LinearLayout dotsLayout;
    private List<Map.Entry<Integer, Integer>> progressEntries;
    private Map<Integer, Integer> progressMap;
    /**
     * Built at field initialisation with this fragment; it is cleared and set to null in
     * onDestroy, so it is only usable between creation and destruction.
     */
    private Handler handler = new ZhunStudyFragmentHandler(this);
    private ChapterPagerAdapter2 pagerAdapter;
    private RadioGroup tabGroup;
    CourseRecommendAdapter newCourseAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("studyzhunfragment onCreate");
        chapterList = new ArrayList<>();
        chapterBean = new StudyChapterBean();
        // Both ids default to an empty string when nothing has been chosen yet; requestSubjects
        // uses examId straight away.
        examId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        subjectId = (String) SpUtil.get(AppUtils.getContext(), "subjectId", "");
        loadingDialog = new LoadingDialog(getActivity());
        toast = new ToastUtil(getActivity());
        // The popup needs the activity, and it is built here so onClick can toggle it once the
        // views exist.
        initSubjectPopup();

    }

    private void initSubjectPopup() {
        // The select and dismiss listeners receive this fragment so they can call back into it,
        // for example through onSubjectSelected.
        subjectPopup = new SubjectSelectPopWindow(getActivity(), true);
        subjectPopup.setOnSelectListener(new SubjectSelectListener2(this));
        subjectPopup.setOnDismissListener(new DismissArrowListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.log("studyZhunFragment onCreateView");
        rootView = AppUtils.inflate(R.layout.fragment_zhun_study);
        titleBar = new TitleBar(rootView);
        // Placeholder title; tapping it while no subject is stored re-requests subjects instead of
        // opening an empty popup.
        titleBar.setTitle("点击获取数据");
        titleText = titleBar.getTitleView();
        titleText.setOnClickListener(this);
        // Starts with the down-arrow drawable; onClick swaps it for the up arrow while the popup
        // is open.
        titleText.setCompoundDrawables(null, null,
                AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
        titleMoreButton = titleBar.getRightImageView();
        titleMoreButton.setImageResource(R.mipmap.title_more);
        titleMoreButton.setOnClickListener(this);
        if ("2".equals("2")) {
            titleBar.getBackView().setImageResource(R.mipmap.left_main);
            titleBar.getBackView().setOnClickListener(this);
        }

        // Uses the child fragment manager so any fragments the pager creates are scoped to this
        // fragment.
        pagerAdapter = new ChapterPagerAdapter2(getChildFragmentManager());
        viewPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.study_fragment_gv);
        // Assumes the host is MainActivity; the same cast is used again for the fallback module
        // lookup and in updateModules.
        pagerAdapter.setModules(((MainActivity) getActivity()).getModules());
        viewPager.setAdapter(pagerAdapter);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.study_fragment_dots);
        viewPager.setOnPageChangeListener(new IndicatorPageListener(this));

        LogUtils.log("初始化OnCreateView");
        chapterListView = (ListViewOnMeasure) rootView.findViewById(R.id.study_pager_elv);
        // The adapter shares chapterItems and the handler so item actions can post back here; mode
        // 0 is the same value refreshTabs uses for the video tab.
        chapterAdapter = new ChapterAdapter(getActivity(), chapterListView, chapterItems, handler, 0);
        chapterListView.setAdapter(chapterAdapter);

        progressCircle = (CircleProgressBar) rootView.findViewById(R.id.study_fragment_circle);
        // A maximum of 100 means the StudyProgress and GraspProgress values from the server are
        // treated as percentages.
        progressCircle.setMaxProgress(100);
        subjectNameText = (TextView) rootView.findViewById(R.id.fragment_study_subjectname);
        alreadyText = (TextView) rootView.findViewById(R.id.pager_study_already);
        totalText = (TextView) rootView.findViewById(R.id.pager_study_total);
        videoTab = (TextView) rootView.findViewById(R.id.study_video);
        videoTab.setOnClickListener(this);
        htmlTab = (TextView) rootView.findViewById(R.id.study_html);
        htmlTab.setOnClickListener(this);
        continueStudyButton = (ImageView) rootView.findViewById(R.id.continue_study);
        continueStudyButton.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.continue_study), R.attr.colorTheme));
        continueStudyButton.setOnClickListener(this);

        adCancelButton = (ImageView) rootView.findViewById(R.id.study_ad_canel);
        adCancelButton.setOnClickListener(this);
        // This cancel button is only needed for its click, so no field keeps it.
        rootView.findViewById(R.id.study_ad_canel_new).setOnClickListener(this);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.study_ad_rll);
        adLayoutNew = (RelativeLayout) rootView.findViewById(R.id.study_ad_rll_new);
        totalNameText = (TextView) rootView.findViewById(R.id.study_fragment_totalname);
        downloadButton = (ImageView) rootView.findViewById(R.id.zhangjieke_download);
        downloadButton.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_download), R.attr.colorTheme));
        downloadButton.setOnClickListener(this);

        adImage = (ImageView) rootView.findViewById(R.id.study_fragment_adimage);
        adImage.setOnClickListener(this);
        adImageNew = (ImageView) rootView.findViewById(R.id.study_fragment_adimage_new);
        adImageNew.setOnClickListener(this);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.fragment_study_rg);
        preCourseButton = (RadioButton) rootView.findViewById(R.id.fragment_study_precourse);
        newCourseButton = (RadioButton) rootView.findViewById(R.id.fragment_study_newcourse);
        tabGroup.setOnCheckedChangeListener(new CourseTabCheckListener(this));
        newCourseRecycler = (RecyclerView) rootView.findViewById(R.id.fragment_study_newrcv);
        newCourseRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), 0));
        newCourseAdapter = new CourseRecommendAdapter(getActivity());
        newCourseRecycler.setAdapter(newCourseAdapter);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.fragment_study_rootviewll);
        chapterSheet = (CoordinatorLayout) rootView.findViewById(R.id.fragment_study_showzhangjie);

        upgradeLayout = (LinearLayout) rootView.findViewById(R.id.study_upgrade_ll);
        upgradeTitle = (TextView) rootView.findViewById(R.id.study_upgrad_title);
        upgradeProgress = (ProgressBar) rootView.findViewById(R.id.study_upgrade_progress);
        rootView.findViewById(R.id.study_upgrade_confirm).setOnClickListener(this);

        // Subjects are always requested here, but chapters only when a subject id is already
        // persisted, because the chapter URL needs one.
        requestSubjects();
        if (!TextUtils.isEmpty((String) SpUtil.get(AppUtils.getContext(), "subjectId", ""))) {
            requestChapters();
        }
        // The host's modules take priority; otherwise the list that setModules stored under the
        // "moudules" key is used, and that key must match the spelling in setModules.
        List<AppConfigBean.Data.Modules> modules = ((MainActivity) getActivity()).getModules();
        if (modules != null && modules.size() > 0)
            updateModules(modules);
        else {
            if (getArguments() != null)
                updateModules((List<AppConfigBean.Data.Modules>) getArguments().getSerializable("moudules"));
        }

        return rootView;
    }

    /**
     * 获取科目
     */
    public void requestSubjects() {
        // The loading dialog is shown before the request so the user sees progress while the
        // subject list loads.
        loadingDialog.show(R.string.msg_load_ing);
        // Uses the examId field, which onResume keeps in line with the persisted value.
        String url = "http://coreapi.exam-service.example/api/Category/GetSubjects?id=" + examId;
        new HttpTask(AppUtils.getContext(), handler, url, subjectsRequest).execute();
    }

    /**
     * 获取章节课，默认session中保存的最后选中科目
     */
    public void requestChapters() {
        // Reads the persisted id rather than the field, so a subject chosen in the popup or in
        // another screen is picked up; the local variable shadows the field and is the one put in
        // the URL.
        String subjectId = (String) SpUtil.get(AppUtils.getContext(), "subjectId", "");
        LogUtils.log("Data保存首次subjectID::" + subjectId);
        String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        // Example: the field holds "A" and the store holds "B", so the field becomes "B" and year
        // drops to 0, which keeps the previous subject's year filter out of the new request.
        if (!subjectId.equals(this.subjectId)) {
            this.subjectId = subjectId;
            year = 0;
        }
        String url = "http://apimvc.exam-service.example/ZhangJieKeService/GetClassHoursCart?username=" + username
                + "&ExameId=" + examId + "&subjectId=" + subjectId
                + "&sysClassId=" + AppUtils.getSysClassId() + "&year=" + (year) + "&key=" + AppUtils.getKey();
        LogUtils.log("requestChapterData url:" + url);
        new HttpTask(AppUtils.getContext(), handler, url, chapterRequest).execute();
    }


    public void requestUpgrade() {
        // Builds the JSON body from AppUtils getters and posts it with upgradeRequest, using the
        // HttpTask constructor that also takes a body string.
        GetUpGradesBean bean = new GetUpGradesBean();
        GetUpGradesBean.GetUpGradesData data = new GetUpGradesBean.GetUpGradesData();
        data.ExamID = AppUtils.getExamId();
        data.SubjectID = AppUtils.getSubjectId();
        data.Username = AppUtils.getUsername();
        bean.data = data;
        LogUtils.log("升级服务json:" + new Gson().toJson(bean));
        new HttpTask(AppUtils.getContext(), handler, "http://questionapi.exam-service.example/api/SysClassEstimate/GetUpGrades",
                new Gson().toJson(bean), upgradeRequest).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        if ("2".equals("2")) {
            // A changed exam resets year and reloads the subject list; otherwise chapters, upgrade
            // state and ads are refreshed only once chapterBean already holds Data.
            String temExamId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
            if (!temExamId.equals(examId)) {
                examId = temExamId;
                year = 0;
                requestSubjects();
            } else if ((chapterBean == null) || (chapterBean.Data != null)) {
                requestChapters();
                requestUpgrade();
                requestAds();
            }
        } else {
            if ((chapterBean == null) || (chapterBean.Data != null)) {
                requestChapters();
                requestUpgrade();
            }
        }


        // shareTime is set in unlockChapter when a share starts; on return, the elapsed whole
        // seconds decide whether the share counts. Example: returning after 12 s gives 12 > 10 and
        // reports the share, while returning after 8 s shows the toast and clears shareId.
        if (ShareState.shareTime > 0) {
            long currentTime = new Date().getTime();
            long time = (currentTime - ShareState.shareTime) / 1000;
            if (time > 10) {
                AdUtil.reportShare(ShareState.shareId, 6, 2, handler);
            } else {
                toast.show("啊哦，时间太短，没收到您的好评哦~");
                ShareState.shareId = "";
            }
            // Set to -1 so the same share is judged only once, even across later resumes.
            ShareState.shareTime = -1;
        }
    }

    /**
     * 分享加积分
     */
    final void requestShareScore() {
        // GET request tagged with shareRequest that marks the share task as finished for the
        // current user and class.
        String url = "http://apimvc.exam-service.example/JF/JFTaskFinish?username=" + AppUtils.getUsername() + "&sysclassid="
                + AppUtils.getSysClassId() + "&key=" + AppUtils.getKey() + "&type=share";
        LogUtils.log("插入积分url:" + url);
        new HttpTask(AppUtils.getContext(), handler, url, shareRequest).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log("studyzhunfragment onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.log("studyzhunfragment onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("studyzhunfragment onDestroy");
        // Pending messages are removed before the handler is dropped, so no queued reply reaches a
        // destroyed fragment through it.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        subjectPopup = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_title_bar:
                // With no stored subject, tapping the title re-requests subjects; otherwise it
                // toggles the popup, showing the up arrow while open and the down arrow once
                // closed.
                if (TextUtils.isEmpty((String) SpUtil.get(AppUtils.getContext(), "subjectId", ""))) {
                    requestSubjects();
                } else {
                    if (subjectPopup.isShowing()) {
                        titleText.setCompoundDrawables(null, null,
                                AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData),
                                null);
                        subjectPopup.dismiss();
                    } else {
                        titleText.setCompoundDrawables(null, null,
                                AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.main_arrow_up), R.attr.colorData),
                                null);
                        subjectPopup.show(rootView.findViewById(R.id.main_title));
                    }
                }
                break;
            // The tabs switch only when chapter data has loaded; otherwise the tap retries from
            // the subject request.
            case R.id.study_video:
                if ((chapterBean != null) && (chapterBean.Data != null)) {
                    isVideoMode = true;
                    refreshTabs();
                } else {
                    requestSubjects();
                }
                break;
            case R.id.study_html:
                if ((chapterBean != null) && (chapterBean.Data != null)) {
                    isVideoMode = false;
                    refreshTabs();
                } else {
                    requestSubjects();
                }
                break;
            case R.id.imageview_title_back:
                // Opens exam selection; when the user returns, onResume sees the changed examId
                // and reloads.
                startActivity(new Intent(AppUtils.getContext(), SelectExamActivity.class));
                break;
            case R.id.imageView_title_right:
                String sign = (String) SpUtil.get(AppUtils.getContext(), "sign", "");
                new ShareDialog(getActivity()).show(titleMoreButton,
                        "http://m.quiz-app.example/?sign=" + AppUtils.getSign());
                break;
            // A logged-in user resumes the last video lesson or the last handout, depending on the
            // tab. Request code 101 makes onActivityResult reload chapters on return, and a user
            // who is not logged in goes to login.
            case R.id.continue_study:
                if (!TextUtils.isEmpty((String) SpUtil.get(AppUtils.getContext(), "username", ""))) {
                    if (isVideoMode) {
                        Intent intent = new Intent(AppUtils.getContext(), ZhangJieDetailActivity.class);
                        intent.putExtra("id", "" + chapterBean.Data.LastStudyClassHoursId);
                        startActivityForResult(intent, 101);
                    } else {
                        Intent intent = new Intent(AppUtils.getContext(), HandOutActivity.class);
                        intent.putExtra("id", "" + chapterBean.Data.LastGraspClassHoursId);
                        intent.putExtra("title", "讲义");
                        startActivityForResult(intent, 101);
                    }
                } else {
                    startActivity(new Intent(AppUtils.getContext(), Activity_Login.class));
                }
                break;
            case R.id.study_upgrade_confirm:
                AdUtil.showUpgrade(getActivity());
                break;
            case R.id.study_ad_canel_new:

                adLayoutNew.setVisibility(View.GONE);
                break;
            case R.id.study_ad_canel:

                adLayout.setVisibility(View.GONE);
                break;
            // Falls through, so both ad images open the first ad entry in adBean.Data.
            case R.id.study_fragment_adimage:

            case R.id.study_fragment_adimage_new:
                AdUtil.openAd(adBean.Data.get(0));
                break;
            // Needs a logged-in user and a non-empty lesson list. It passes chapterList and the
            // current year, and code 101 reloads chapters when the download screen returns.
            case R.id.zhangjieke_download:
                String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
                if (TextUtils.isEmpty(username)) {
                    startActivity(new Intent(AppUtils.getContext(), Activity_Login.class));
                } else {
                    if (chapterBean != null && chapterBean.Data != null
                            && chapterBean.Data.ClassHoursList != null
                            && chapterBean.Data.ClassHoursList.size() > 0) {
                        Intent intent = new Intent(AppUtils.getContext(), ZhangjieKeDownLoadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("classHour", (Serializable) chapterList);
                        bundle.putSerializable("previousYear", year);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 101);
                    } else {
                        toast.show("暂无章节课");
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取到数据后刷新页面
     */
    final void refreshTabs() {
        // Handout mode shows the grasp counts with a unit suffix and the "总章节" label, while video
        // mode shows the hour counts and "总学时"; each branch swaps the two tab backgrounds. Callers
        // must make sure chapterBean.Data is non-null first.
        if (!isVideoMode) {
            progressCircle.animateProgress(chapterBean.Data.GraspProgress, progressCircle);
            alreadyText.setText(chapterBean.Data.TotalHasGraspCount + "个");
            totalText.setText(chapterBean.Data.TotalGraspCount + "个");
            videoTab.setBackgroundResource(R.drawable.sliding_tab_strip_background);
            htmlTab.setBackgroundResource(R.drawable.image_sliding_block);
            totalNameText.setText("总章节");
            chapterAdapter.setData(chapterItems, 1);
            chapterAdapter.notifyDataSetChanged();
            // The continue button is shown only when a last-studied id exists for the current
            // mode.
            if (chapterBean != null && chapterBean.Data.LastGraspClassHoursId != null
                    && !chapterBean.Data.LastGraspClassHoursId.equals("")) {
                continueStudyButton.setVisibility(View.VISIBLE);
            } else {
                continueStudyButton.setVisibility(View.GONE);
            }
        } else {
            videoTab.setBackgroundResource(R.drawable.image_sliding_block);
            htmlTab.setBackgroundResource(R.drawable.sliding_tab_strip_background);
            progressCircle.animateProgress(chapterBean.Data.StudyProgress, progressCircle);
            alreadyText.setText(chapterBean.Data.TotalHasHoursCount);
            totalText.setText(chapterBean.Data.TotalHoursCount);
            chapterAdapter.setData(chapterItems, 0);
            chapterAdapter.notifyDataSetChanged();
            if (chapterBean != null && !TextUtils.isEmpty(chapterBean.Data.LastStudyClassHoursId)) {
                continueStudyButton.setVisibility(View.VISIBLE);
            } else {
                continueStudyButton.setVisibility(View.GONE);
            }
            totalNameText.setText("总学时");
        }
    }


    /**
     * 获取首页广告
     */
    public void requestAds() {
        // The sign is cached in a field and sent with the ad type id and key as a form-encoded
        // body tagged with adRequest.
        sign = (String) SpUtil.get(AppUtils.getContext(), "sign", "");
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("sign", sign);
        params.add("adtypeid", "20160602173802038");
        params.add("key", AppUtils.getKey());
        HttpTask adsTask = new HttpTask(AppUtils.getContext(), handler, "http://api.exam-service.example/app/ad.ashx", adRequest);
        adsTask.execute(params.build());
        LogUtils.log("获取图片数据");
    }

    /**
     * 解锁章节课
     */
    void unlockChapter(ClassHoursList classHours) {
        // The subject id is refreshed from storage because the share link built below embeds it.
        subjectId = (String) SpUtil.get(AppUtils.getContext(), "subjectId", "");
        // UnlockWay 1 starts a share through AdUtil with the lesson id and the handler; UnlockWay
        // 2 only records the time and lesson id so onResume can judge the share on return, and any
        // other value does nothing.
        if (classHours.UnlockWay == 1) {
            if ("1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed".equals("00000000-0000-0000-0000-000000000000")) {// 不分考试
                AdUtil.share(getActivity(), classHours.Id, 1, 0, handler,
                        "给你推荐一款刷题神器:" + AppUtils.getString(com.lecloud.skin.R.string.app_name),
                        "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！",
                        "http://app.exam-service.example/");
            } else {
                AdUtil.share(getActivity(), classHours.Id, 1, 0, handler,
                        "给你推荐一款刷题神器:" + AppUtils.getString(com.lecloud.skin.R.string.app_name),
                        "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！",
                        "http://m.quiz-app.example/?subjectID=" + subjectId + "&sign=" + AppUtils.getSign());

            }
        } else if (classHours.UnlockWay == 2) {
            ShareState.shareTime = new Date().getTime();
            ShareState.shareId = classHours.Id;


        }
    }

    /**
     * Flattens the lesson tree depth-first into flatItems in display order. Roots use the
     * five-argument ChapterItem form with false, false, and their children start with lastChild
     * true. Example: roots A (children a1, a2) and B give A, a1, a2, B.
     */
    final void flattenChapters(List<ClassHoursList> list) {
        flatItems.clear();
        chapterItems.clear();
        for (int i = 0; i < list.size(); i++) {
            flatItems.add(new ChapterItem(list.get(i).Id, list.get(i).ParentID, list.get(i), false, false));
            flattenChildren(list.get(i).Children, true);
        }
    }

    /**
     * Null child lists are skipped. The last item of a list uses the five-argument form with true,
     * false, and passes true down, only when lastChild is true; every other item uses the
     * four-argument form and passes false down. Example: under a root, a1 goes in with four
     * arguments and its children get false, while a2 is last and goes in with five arguments, its
     * children getting true.
     */
    private void flattenChildren(List<ClassHoursList> list, boolean lastChild) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i == (list.size() - 1) && lastChild) {
                    flatItems.add(new ChapterItem(list.get(i).Id, list.get(i).ParentID,
                            list.get(i), true, false));
                    flattenChildren(list.get(i).Children, true);
                } else if (i != (list.size() - 1)) {
                    flatItems.add(new ChapterItem(list.get(i).Id, list.get(i).ParentID,
                            list.get(i), true));
                    flattenChildren(list.get(i).Children, false);
                } else if (i == (list.size() - 1) && !lastChild) {
                    flatItems.add(new ChapterItem(list.get(i).Id, list.get(i).ParentID,
                            list.get(i), true));
                    flattenChildren(list.get(i).Children, false);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the share SDK first so its share callbacks can finish before
        // this screen reacts.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        LogUtils.log("onActivityResult requestCode:" + requestCode + ";resultCode:" + resultCode);
        // Code 101 comes from the continue and download screens, and 100 also reloads chapters, so
        // progress and unlock state are fetched fresh.
        if (requestCode == 101) {
            requestChapters();
        }
        if (requestCode == 100) {
            LogUtils.log("requestChapterData WEB_CHAPTER_DATA 购买章节课成功:");
            requestChapters();
        }
        // A subject pick returns code 99 with result 100. A single selection (1) is marked with an
        // empty group and a grouped one (2) with its groupID, while other values leave the popup
        // untouched. data is assumed non-null here.
        if (requestCode == 99 && resultCode == 100) {
            String selectId = data.getStringExtra("selectId");
            String selectName = data.getStringExtra("selectName");
            titleText.setText("" + selectName);
            subjectNameText.setText("" + selectName);
            int singleOrDouble = data.getIntExtra("singleOrdouble", 0);
            // 如果是单选点中情况下
            if (singleOrDouble == 1) {
                subjectPopup.setSelected("", selectId);
            } else if (singleOrDouble == 2) {
                subjectPopup.setSelected(data.getStringExtra("groupID"), selectId);
            }
            requestChapters();
            requestUpgrade();
        }
    }

    /**
     * A null titleMoreButton means onCreateView has not run, so the list is stored in the
     * arguments for onCreateView to apply; otherwise it is applied at once.
     */
    public void setModules(List<AppConfigBean.Data.Modules> modules) {
        LogUtils.log("studyzhunfragment setMoudules");
        if (titleMoreButton == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("moudules", (Serializable) modules);
            setArguments(bundle);
        } else {
            updateModules(modules);
        }
    }

    private void updateModules(List<AppConfigBean.Data.Modules> modules) {
        try {
            // The adapter may not exist yet if this runs before onCreateView, so one is created on
            // demand.
            if (pagerAdapter == null) {
                pagerAdapter = new ChapterPagerAdapter2(getChildFragmentManager());
            }
            pagerAdapter.setModules(modules);
            pagerAdapter.setCourses(((MainActivity) getActivity()).getCourseList());
            pagerAdapter.notifyDataSetChanged();

            // Eight modules per page, rounded up: 17 modules give 17 / 8 = 2, and since 16 < 17
            // that becomes 3 pages; dots are shown only for more than one page.
            int size = modules.size() / 8;
            if (size * 8 < modules.size()) {
                size++;
            }
            if (size > 1) {
                addIndicators(size);
                dotsLayout.setVisibility(View.VISIBLE);
            } else {
                dotsLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addIndicators(int count) {
        // Rebuilds the dots from scratch; the first one starts tinted as focused, and the array is
        // kept in a field so the dots can be restyled later.
        dotsLayout.removeAllViews();
        indicatorImages = new ImageView[count];
        for (int i = 0; i < count; i++) {
            indicatorImage = new ImageView(getActivity());
            indicatorImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            indicatorImages[i] = indicatorImage;
            if (i == 0) {
                indicatorImages[i].setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
            } else {
                indicatorImages[i].setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            }
            dotsLayout.addView(indicatorImages[i]);
        }
    }

    /**
     * Same handling as the code-99 path in onActivityResult, except that only chapters are
     * reloaded, not the upgrade state.
     */
    public void onSubjectSelected(Intent data) {
        String selectId = data.getStringExtra("selectId");
        String selectName = data.getStringExtra("selectName");
        titleText.setText("" + selectName);
        subjectNameText.setText("" + selectName);
        int singleOrDouble = data.getIntExtra("singleOrdouble", 0);
        // 如果是单选点中情况下
        if (singleOrDouble == 1) {
            subjectPopup.setSelected("", selectId);
        } else if (singleOrDouble == 2) {
            subjectPopup.setSelected(data.getStringExtra("groupID"), selectId);
        }
        requestChapters();
    }
}

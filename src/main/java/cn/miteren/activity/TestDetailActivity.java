/*
 * Shows the details of one test paper and starts either test or exercise mode for it. The paper
 * comes from the "ProductsId" extra when that is present, and otherwise from the serialized
 * "listTestPaper". Each server call goes through HttpTask, with a request code that tells the
 * responses apart when they arrive at the handler. Pressing a start button records the mode in
 * pendingAction. If there is no username, a login dialog offers to log in or continue without it;
 * the chosen mode is then replayed through launchTest, which requests the last answer record.
 * requestPaperQuestions sends the visit count and the question request together.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetLastDetailAndSubmit;
import cn.miteren.bean.TestDetailInfoBean;
import cn.miteren.bean.TestPaper;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ViewDialog;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

public class TestDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes handed to HttpTask along with the handler; they identify which request a
     * response belongs to.
     */
    public final int codeRules = 1;//访问获取规则
    public final int codeQuestions = 2;//试卷题目
    private final int codeCountAdd = 3;//累加访问次数
    private final int codeLastDetail = 4;
    /**
     * 6 when the type extra equals "历年", otherwise 7; it is recomputed in initViews.
     */
    public int paperTypeCode = 6;
    /**
     * Sent in the last-detail request as IsEmpty, 1 when false and 0 when true.
     */
    public boolean hasContent = true;

    private String testType;//试卷类型

    private TestPaper testPaper;//试卷
    private String productsId;

    private String username;
    private TextView startTestButton, startExerciseButton;
    //试卷信息
    TextView titleView, yearView, scoreView, totalTimeView, passScoreView, infoView, alreadyDoneView;
    Intent startTestIntent;
    /**
     * Holds "startTest" or "startExecise" so the choice survives the login dialog and decides the
     * Source field.
     */
    private String pendingAction;
    public LoadingDialog loadingDialog;//加载框
    public ToastUtil toastHelper;
    public String tagId;
    private ImageView backButton;//返回

    public Handler handler = new TestDetailHandler(this);

    String paperId;
    GetLastDetail lastDetail;
    TitleBar titleBar;

    ViewDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);//设置主题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test_detail);
        SysApplication.getInstance().addActivity(this);
        lastDetail = new GetLastDetail();
        loadingDialog = new LoadingDialog(this);
        toastHelper = new ToastUtil(this);
        // Used as the title and compared in initViews, so the "type" extra must be present.
        testType = getIntent().getStringExtra("type");//类型
        try {
            productsId = getIntent().getStringExtra("ProductsId");
            tagId = getIntent().getStringExtra("TagID");
            // The serialized paper is read only when there is no ProductsId; later code reads
            // testPaper in that case and loadedPaper otherwise. Any exception while reading these
            // extras is swallowed, leaving the fields null.
            if (TextUtils.isEmpty(productsId)) {//productsId不存在才有
                testPaper = (TestPaper) getIntent().getSerializableExtra("listTestPaper");
            }
        } catch (Exception e) {

        }
        // Created once and reused; launchTest overwrites its "type" extra on every start.
        startTestIntent = new Intent(getApplicationContext(), StartTestActivity.class);//启动activity
        titleBar = new TitleBar(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a login done elsewhere is seen here, and any leftover prompt
        // dialog is closed.
        username = (String) SpUtil.get(this, "username", "");
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
    }

    private void initViews() {

        titleBar.setTitle(testType);
        backButton = titleBar.getBackView();
        backButton.setOnClickListener(this);
        startTestButton = (TextView) findViewById(R.id.startTest);
        startTestButton.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.execisemode), R.attr.colorPagerText));
        startExerciseButton = (TextView) findViewById(R.id.startExecise);
        startExerciseButton.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.starttest), R.attr.colorPagerText));
        //试卷信息
        titleView = (TextView) findViewById(R.id.test_detail_title);
        yearView = (TextView) findViewById(R.id.test_detail_year);
        scoreView = (TextView) findViewById(R.id.test_detail_score);
        totalTimeView = (TextView) findViewById(R.id.test_detail_totaltime);
        passScoreView = (TextView) findViewById(R.id.test_detail_passscore);
        alreadyDoneView = (TextView) findViewById(R.id.test_detail_already);
        if (testType.equals("历年")) {
            paperTypeCode = 6;
        } else {
            paperTypeCode = 7;
        }
        infoView = (TextView) findViewById(android.support.design.R.id.info);
        startTestButton.setOnClickListener(this);
        startExerciseButton.setOnClickListener(this);
        // The rules request goes out as soon as the views exist, under the loading dialog shown
        // inside requestPaperDetail.
        requestPaperDetail();

    }

    /*初始化试卷内容*/
    private void requestPaperDetail() {
        loadingDialog.show(R.string.msg_load_ing);
        // The paper id comes from ProductsId when given, else from the serialized paper's ID.
        if (TextUtils.isEmpty(productsId)) {
            paperId = testPaper.ID;
        } else {
            paperId = productsId;
        }
        TestDetailInfoBean paper = new TestDetailInfoBean();
        TestDetailInfoBean.TestDetailID detailID = new TestDetailInfoBean.TestDetailID();
        detailID.id = paperId;
        detailID.ExamID = AppUtils.getExamId();
        detailID.SubjectID = AppUtils.getSubjectId();
        detailID.username = AppUtils.getUsername();
        paper.data = detailID;
        //请求试卷规则
        new HttpTask(this, handler, "http://exam-api.example/api/TestPaper/GetPaperRules", new Gson().toJson(paper), codeRules).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startExecise:
                // Recorded before the username check so both the skip-login and login-success
                // paths can replay the same mode.
                pendingAction = "startExecise";//练习模式
                if (!TextUtils.isEmpty(username)) {//用户名
                    launchTest("startExecise");
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.startTest:
                pendingAction = "startTest";
                if (!TextUtils.isEmpty(username)) {//用户名
                    launchTest("startTest");
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.login_dialog_cancel:
                if (promptDialog != null && promptDialog.isShowing()) {
                    promptDialog.dismiss();
                }
                break;
            // Continues without logging in; the username stays empty and the stored mode is
            // launched.
            case R.id.login_cancel:
                promptDialog.dismiss();
                launchTest(pendingAction);
                break;
            // Request code 100 is matched in onActivityResult.
            case R.id.login_submit:
                startActivityForResult(new Intent(AppUtils.getContext(), Activity_Login.class), 100);
                break;
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the login screen counts as a login; the username is refreshed
        // and the pending mode resumes.
        if (requestCode == 100 && resultCode == 1) {
            username = AppUtils.getUsername();
            promptDialog.dismiss();
            launchTest(pendingAction);
        }
    }

    /**
     * The loading dialog is left showing; requestPaperQuestions checks isShowing so it does not
     * show a second one.
     */
    private void launchTest(String action) {
        loadingDialog.show(R.string.msg_load_ing);
        startTestIntent.putExtra("type", action);
        //请求试卷最后一次答题记录
        requestLastDetail();
    }

    private void showLoginDialog() {
        // The login_dialog layout with this activity as the click handler, so submit and cancel
        // land in onClick.
        View inflateView = AppUtils.inflate(R.layout.login_dialog);
        inflateView.findViewById(R.id.login_submit).setOnClickListener(this);
        inflateView.findViewById(R.id.login_cancel).setOnClickListener(this);
        promptDialog = new ViewDialog(this, R.style.customDialog, inflateView);
        promptDialog.show();
    }

    /*请求试卷最后一次答题记录*/
    final void requestLastDetail() {

        GetLastDetailAndSubmit.GetLastDetailAndSubmitData lastData = new GetLastDetailAndSubmit.GetLastDetailAndSubmitData();
        GetLastDetailAndSubmit lastPaper = new GetLastDetailAndSubmit(lastData);
        lastData.Status = 0;
        // Source is 0 for test mode and 1 for exercise; Status and UserScore are always sent as 0.
        if (pendingAction.equals("startTest")) {
            lastData.Source = 0;
        } else {
            lastData.Source = 1;
        }
        // Without ProductsId the fields come from testPaper; with it, loadedPaper must already
        // hold the paper.
        if (TextUtils.isEmpty(productsId)) {
            lastData.PassingScore = testPaper.PassingScore;
            lastData.Username = username;
            lastData.PaperID = testPaper.ID;
            lastData.TotalScore = testPaper.TotalScore;
            lastData.SubjectID = testPaper.SubjectID;
            lastData.ExamID = testPaper.ExamID;
            lastData.PaperTitle = testPaper.Title;
            lastData.CreateTime = testPaper.CreateTime;
        } else {
            lastData.PassingScore = loadedPaper.PassingScore;
            lastData.Username = username;
            lastData.PaperID = loadedPaper.ID;
            lastData.TotalScore = loadedPaper.TotalScore;
            lastData.SubjectID = loadedPaper.SubjectID;
            lastData.ExamID = loadedPaper.ExamID;
            lastData.PaperTitle = loadedPaper.Title;
            lastData.CreateTime = loadedPaper.CreateTime;
        }

        lastData.UserScore = 0;
        if (!hasContent) {
            lastData.IsEmpty = 1;
        } else {
            lastData.IsEmpty = 0;
        }
        LogUtils.log("TestDetail json:" + new Gson().toJson(lastPaper));
        //请求最后一次答题记录
        new HttpTask(this, handler, "http://exam-api.example/api/PaperHistory/GetLastDetail", new Gson().toJson(lastPaper), codeLastDetail).execute();
    }

    /**
     * Stands in for testPaper whenever ProductsId was given; it is read by requestLastDetail and
     * requestPaperQuestions.
     */
    TestPaper loadedPaper;

    /*试卷题目*/
    final void requestPaperQuestions() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        String selectedPaperId = "";
        if (TextUtils.isEmpty(productsId)) {
            selectedPaperId = testPaper.ID;
        } else {
            selectedPaperId = loadedPaper.ID;
        }

        TestDetailInfoBean paper = new TestDetailInfoBean();
        TestDetailInfoBean.TestDetailID detailID = new TestDetailInfoBean.TestDetailID();
        detailID.id = selectedPaperId;
        detailID.ExamID = AppUtils.getExamId();
        detailID.SubjectID = AppUtils.getSubjectId();
        detailID.username = AppUtils.getUsername();
        paper.data = detailID;
        // TagID is added only when the "TagID" extra was non-empty; detailID is already attached
        // to paper, so the change reaches both JSON bodies below.
        if (!TextUtils.isEmpty(tagId)) {
            detailID.TagID = tagId;
        }
        //累加访问次数
        new HttpTask(this, handler, "http://exam-api.example/api/TestPaper/TestCountAddOne", new Gson().toJson(paper), codeCountAdd).execute();
        //请求试卷题库
        LogUtils.log("访问网络获取试卷数据json:" + new Gson().toJson(paper));
        new HttpTask(this, handler, "http://exam-api.example/api/TestPaper/GetPaperRuleQuestions", new Gson().toJson(paper), codeQuestions).execute();
    }


    /**
     * Reuses the login layout as a continue-or-restart prompt. For example, paperPosition 12 gives
     * the text "本套试题您上次已经做到了12题!\n重新开始答题记录将会丢失", with the left button bound to
     * ContinueClickListener(this, 12).
     */
    public void showContinueDialog(final int paperPosition) {

        View inflateView = AppUtils.inflate(R.layout.login_dialog);
        // This onClick listener is replaced a few lines below by RestartClickListener on the same
        // view.
        inflateView.findViewById(R.id.login_submit).setOnClickListener(this);
        TextView leftButton = (TextView) inflateView.findViewById(R.id.login_cancel);
        leftButton.setText("继续答题");
        leftButton.setOnClickListener(new ContinueClickListener(this, paperPosition));
        TextView rightButton = (TextView) inflateView.findViewById(R.id.login_submit);
        rightButton.setText("重新开始");
        rightButton.setTextColor(Color.parseColor("#959595"));
        rightButton.setOnClickListener(new RestartClickListener(this));
        // The close icon is hidden in plain login use; here it is shown, tinted grey, and routed
        // to onClick's login_dialog_cancel case.
        inflateView.findViewById(R.id.login_dialog_cancel).setVisibility(View.VISIBLE);
        Drawable drawable = DrawableCompat.wrap(AppUtils.getDrawable(R.mipmap.cancle_dialog));
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#999999")));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ImageView dialogCancelButton = (ImageView) inflateView.findViewById(R.id.login_dialog_cancel);
        dialogCancelButton.setImageDrawable(drawable);
        dialogCancelButton.setOnClickListener(this);
        TextView sureText = (TextView) inflateView.findViewById(R.id.login_dialog_content);
        sureText.setText("本套试题您上次已经做到了" + paperPosition + "题!\n重新开始答题记录将会丢失");

        // Replacing promptDialog lets onResume, the close icon and the login result dismiss this
        // dialog too.
        promptDialog = new ViewDialog(TestDetailActivity.this, R.style.customDialog, inflateView);
        promptDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call made in onCreate.
        SysApplication.getInstance().removeActivity(this);
    }
}

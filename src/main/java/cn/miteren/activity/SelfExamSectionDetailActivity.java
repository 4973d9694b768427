/*
 * Shows one self-study exam section: it fetches the section detail over HTTP, renders the content
 * in a JavaScript-enabled WebView, and lets the user hear it read aloud by a speech synthesizer,
 * mark it as mastered or for review, step to the previous or next section, open the contents list,
 * or start a practice quiz. Every request goes through HttpTask with the one shared handler, and
 * each request passes its own trailing number. Once sectionData is filled, it drives both the
 * prev/next navigation and the reading. onCreate must build the synthesizer, loading dialog and
 * views before loading, and must build the popups before any voice option is applied. Opening a
 * neighbouring section depends on its status, which may load it, show a share prompt, or offer to
 * join the course through the cart.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.adapter.SpeakerAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.SelfSectionBean;
import cn.miteren.bean.TestPointDetailBean;
import cn.miteren.widget.TitleBar;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.interf.SelfJavascriptInterface;
import cn.miteren.utils.AdUtil;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ShareState;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ViewDialog;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.umeng.socialize.UMShareAPI;

import java.util.Date;

/**
 * 自考考点详情
 */
public class SelfExamSectionDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ShareState shareState;//分享状态
    float startX, startY;
    /**
     * Of these constants, only modeTwo and modeFour are read in the shown code: openSection passes
     * them to ShareState.
     */
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;
    private final int maxCount = 20;

    private String productsId;//课程ID
    String sectionId;
    TextView productTitle, knowledgeText;//课程标题、知识点
    private TextView settingText;
    WebView contentWebView;//内容webView
    TextView progressText;//学习进度
    ProgressBar progressBar;//学习进度条

    LoadingDialog loadingDialog;//加载提示
    ToastUtil toast;//吐司
    SelfSectionBean.Data sectionData;//考点详情
    private ViewDialog loginDialog;//参加课程提示
    private PopupWindow settingPopup;
    PopupWindow listPopup;
    SpeechSynthesizer synthesizer;//语音合成对象
    ImageView playImage;//播放状态图片按钮
    private SpeakerAdapter voiceAdapter;
    TextView testButton;//开始考试
    //语音合成初始化数据
    String[][] voiceOptions = {{"普通话(女)", "xiaoqi"}, {"普通话(男)", "vixf"}, {"粤语(女)", "xiaomei"}, {"台湾普通话(女)", "xiaolin"},
            {"四川话(女)", "xiaorong"}, {"东北话(女)", "xiaoqian"}, {"河南话(男)", "xiaokun"}, {"湖南话(男)", "xiaoqiang"}, {"陕西话(女)", "vixying"}, {"取消"}};
    /**
     * Each row pairs a label with the parameter value for the synthesizer, and the last row holds
     * only a label. resetVoiceSettings uses the defaults xiaoqi, speed "50" and volume "80", which
     * match the first voice row, the 正常 speed row and the 正常 volume row.
     */
    String[][] speedOptions = {{"快", "80"}, {"正常", "50"}, {"慢", "30"}, {"取消"}};
    String[][] volumeOptions = {{"小", "50"}, {"正常", "80"}, {"大", "100"}, {"取消"}};
    /**
     * The play buttons compare pausedKey with currentKey. When the two are equal, the paused
     * speech belongs to the text now loaded and can be resumed rather than restarted.
     */
    String pausedKey = "";//暂停key
    /**
     * startReading sets this to the encoded section content each time it starts speaking.
     */
    private String currentKey = "";//当前key
    boolean swipeArmed = false;

    /**
     * The same handler is given to every HttpTask, to AdUtil.reportShare and to ShareState, and
     * onDestroy clears its pending messages.
     */
    private Handler handler = new SelfExamSectionDetailHandler(this);//异步通知

    private UMShareAPI shareApi = UMShareAPI.get(this);//友盟
    boolean statusMarked = false;
    /**
     * The play buttons flip this flag to tell playing apart from paused while the synthesizer
     * still reports that it is speaking.
     */
    boolean isReading = false;//标记当前状态为阅读状态
    //合成监听
    private SynthesizerListener speechListener = new SelfExamSectionDetailSpeechListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_exam_section_detail);
        SysApplication.getInstance().addActivity(this);
        // The synthesizer is created first because resetVoiceSettings, called at the end of
        // onCreate, sets parameters on it without a null check.
        synthesizer = SpeechSynthesizer.createSynthesizer(this, null);//初始化语音合成
        // loadSection shows this dialog, so it has to exist before the load call below.
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            productsId = intent.getStringExtra("ProductsId");
            sectionId = intent.getStringExtra("SectionId");
            // The request is asynchronous, so the login dialog and popups built afterwards are
            // ready long before a user can click anything that needs them.
            loadSection(sectionId);
        }
        initLoginDialog();
        initPopups();
        resetVoiceSettings();//重置设置参数
    }

    //初始化参加课程弹框
    private void initLoginDialog() {
        View loginDialogLayout = AppUtils.inflate(R.layout.login_dialog);//弹框layout
        loginDialog = new ViewDialog(this, R.style.customDialog, loginDialogLayout);
        TextView dialogText = (TextView) loginDialogLayout.findViewById(R.id.login_dialog_content);
        // Only the two text buttons stay visible. Both route to onClick, which dismisses the
        // dialog, and "参加课程" then adds the product to the cart.
        loginDialogLayout.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);
        TextView cancelText = (TextView) loginDialogLayout.findViewById(R.id.login_cancel);
        TextView joinText = (TextView) loginDialogLayout.findViewById(R.id.login_submit);
        dialogText.setText("参加课程就能学习全部知识点，是否现在参加?");
        cancelText.setText("暂不参加");
        joinText.setText("参加课程");
        cancelText.setOnClickListener(this);
        joinText.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // ShareState.shareTime is static and holds the millisecond time a share began. A value of
        // 0 or less means no share is pending.
        if (ShareState.shareTime > 0) {
            // For example, a share started 12,000 ms ago gives delT = 12, which is over 10, so the
            // share is reported. 8,000 ms gives 8, which only shows the toast and clears the share
            // id.
            long delT = (new Date().getTime() - ShareState.shareTime) / 1000;//单位换算成s
            if (delT > 10) {
                String productsId = ShareState.shareId;
                AdUtil.reportShare(productsId, 6, 2, handler);
            } else {
                toast.show("啊哦，时间太短，没收到您的好评哦~");
                ShareState.shareId = "";//清空分享ID
            }
            // Resetting to -1 makes the check run once per share, so a later restart does not
            // report it again.
            ShareState.shareTime = -1;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            productsId = intent.getStringExtra("ProductsId");
            sectionId = intent.getStringExtra("SectionId");
            loadSection(sectionId);
        }
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("精品知识点");
        titleBar.getBackView().setOnClickListener(this);
        settingText = titleBar.getRightTextView();
        settingText.setText("设置");
        settingText.setTextColor(Color.parseColor("#ffffff"));
        settingText.setOnClickListener(this);
        productTitle = (TextView) findViewById(R.id.self_section_product_title);
        knowledgeText = (TextView) findViewById(R.id.self_section_knowledge);
        findViewById(R.id.self_section_read_audio).setOnClickListener(this);//阅读
        contentWebView = (WebView) findViewById(R.id.self_section_content_webview);
        progressText = (TextView) findViewById(R.id.self_section_progress_text);//进度text
        progressBar = (ProgressBar) findViewById(R.id.self_section_progress_pb);
        // JavaScript has to be on for the page to call the interface that is registered below
        // under the name "android".
        contentWebView.getSettings().setJavaScriptEnabled(true);//设置支持JS
        contentWebView.setWebViewClient(new SelfExamSectionDetailWebClient(this));
        //设置长按事件
        contentWebView.setOnLongClickListener(new SelfExamSectionDetailLongClickListener(this));
        //绑定JS交互
        SelfJavascriptInterface jsInterface = new SelfJavascriptInterface(contentWebView);
        // Callbacks coming from page scripts are forwarded to a helper that holds this activity.
        jsInterface.setOnJSInteractive(new SelfExamSectionDetailJsCallback(this));
        contentWebView.addJavascriptInterface(jsInterface, "android");
        findViewById(R.id.self_section_grasp_tv).setOnClickListener(this);//已掌握该知识点
        findViewById(R.id.self_section_review_tv).setOnClickListener(this);//需复习该知识点
        findViewById(R.id.self_section_content_tv).setOnClickListener(this);//目录
        findViewById(R.id.read_content_tv).setOnClickListener(this);//朗读目录
        findViewById(R.id.self_section_presection).setOnClickListener(this);//上一知识点
        findViewById(R.id.self_section_nextsection).setOnClickListener(this);//下一知识点
        findViewById(R.id.self_read_restart).setOnClickListener(this);
        playImage = (ImageView) findViewById(R.id.read_self_play_iv);
        playImage.setOnClickListener(this);
        testButton = (TextView) findViewById(R.id.self_exam_detail_testtv);
        testButton.setOnClickListener(this);
        // Touch handling on the WebView is delegated to a helper that holds this activity.
        contentWebView.setOnTouchListener(new SelfExamSectionDetailTouchListener(this));
    }

    /**
     * Does nothing when sectionId is null or empty: no dialog is shown and the stored id stays as
     * it was. Otherwise it posts the product, section, stored username, class id and key, and
     * passes request number 1.
     */
    public void loadSection(String sectionId) {
        String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        if (!TextUtils.isEmpty(sectionId)) {
            loadingDialog.show();
            String url = "http://apimvc.examcenter.example/api/STExams/GetSTExamsSectionDetail";
            FormEncodingBuilder params = new FormEncodingBuilder();
            params.add("ProductsId", productsId);
            params.add("SectionId", sectionId);
            params.add("username", username);
            params.add("SysClassId", AppUtils.getSysClassId());
            params.add("key", AppUtils.getKey());
            LogUtils.log("ProductsId:" + productsId + ";SectionId:" + sectionId + ";username:" + username);
            new HttpTask(AppUtils.getContext(), handler, url, 1).execute(params.build());
            // The id is stored only after the request starts. setStudyStatus and the practice
            // button then act on the section that was requested last, even before its reply
            // arrives.
            this.sectionId = sectionId;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.self_read_restart://重新开始
                // Restarting always goes through startReading, which speaks from the beginning of
                // the current text.
                if (synthesizer != null) {
                    startReading();
                }
                break;
            case R.id.read_self_play_iv://播放音频按钮
                LogUtils.log("点击！！！");
                if (synthesizer != null) {
                    // Three cases: speaking and playing means pause; speaking but paused means
                    // resume if the paused text is still the current one, or restart if not; not
                    // speaking means start from the beginning.
                    if (synthesizer.isSpeaking()) {
                        if (isReading) {
                            synthesizer.pauseSpeaking();
                            isReading = false;
                            playImage.setImageResource(R.mipmap.read_start);
                        } else {
                            isReading = true;
                            playImage.setImageResource(R.mipmap.self_read_reading);
                            if (pausedKey.equals(currentKey)) {
                                synthesizer.resumeSpeaking();
                            } else {
                                startReading();
                            }
                        }
                    } else {
                        startReading();
                    }
                } else {
                    LogUtils.log("啊哦，你好像为空了");
                }
                break;
            case R.id.self_section_presection:
                // Prev and Next come from the last loaded detail. Without that detail, or at
                // either end of the list, only a toast is shown.
                if (sectionData != null && sectionData.Prev != null) {
                    openSection(sectionData.Prev.SysClassId, sectionData.Prev.Status);
                } else {
                    toast.show("嘤嘤，不能加载啦...");
                }
                break;
            case R.id.self_section_nextsection:
                if (sectionData != null && sectionData.Next != null) {
                    openSection(sectionData.Next.SysClassId, sectionData.Next.Status);
                } else {
                    toast.show("嘤嘤，不能加载啦...");
                }
                break;
            case R.id.self_section_grasp_tv:
                // Status 2 is sent for "mastered" and 3 for "needs review". The current sectionId
                // is used, as stored by loadSection.
                setStudyStatus(2);//已掌握该知识点
                break;
            case R.id.self_section_review_tv:
                setStudyStatus(3);//需复习该知识点
                break;
            case R.id.self_section_content_tv:
                startActivity(new Intent(AppUtils.getContext(), SelfContentActivity.class).putExtra("ProductsId", productsId));//目录
                break;
            case R.id.self_exam_detail_testtv://试一试此处考点
                startPracticeBySection(sectionId);
                break;
            case R.id.self_section_read_audio:
                LogUtils.log("点击！！！");
                // This differs from the play button: while playing it only shows a toast instead
                // of pausing. It restarts when no key has been paused or the paused key differs
                // from the current one.
                if (synthesizer != null) {
                    if (synthesizer.isSpeaking()) {
                        if (isReading) {
                            toast.show("正在朗读...");
                        } else {
                            isReading = true;
                            playImage.setImageResource(R.mipmap.self_read_reading);
                            if (TextUtils.isEmpty(pausedKey) || !pausedKey.equals(currentKey)) {
                                startReading();
                            } else {
                                synthesizer.resumeSpeaking();
                            }
                        }
                    } else {
                        startReading();
                    }
                } else {
                    LogUtils.log("啊哦，你好像为空了");
                }
                break;
            case R.id.textview_title_right://设置
                showPopup(settingPopup);
                break;
            case R.id.self_read_pop_rootview://弹框之外隐藏
                dismissPopup(settingPopup);
                break;
            case R.id.item_popup_self_list_rll://弹框之外隐藏
                dismissPopup(listPopup);
                break;
            //语音合成，设置控件
            case R.id.xunfei_setting_people:
                // Each setting first closes the settings popup, then fills the shared list popup
                // with that option table. Type 0 is voice, 1 is speed and 2 is volume.
                dismissPopup(settingPopup);
                applyVoiceOption(voiceOptions, 0);
                break;
            case R.id.xunfei_setting_speed:
                dismissPopup(settingPopup);
                applyVoiceOption(speedOptions, 1);
                break;
            case R.id.xunfei_setting_voice:
                dismissPopup(settingPopup);
                applyVoiceOption(volumeOptions, 2);
                break;
            case R.id.xunfei_setting_default:
                dismissPopup(settingPopup);
                // Restoring the defaults starts reading again, so the default voice, speed and
                // volume are heard right away.
                resetVoiceSettings();
                startReading();
                toast.show("已恢复默认设置");
                break;
            case R.id.read_content_tv://点击目录
                Intent intent = new Intent(AppUtils.getContext(), SelfContentActivity.class);
                intent.putExtra("ProductsId", productsId);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.login_cancel://暂不参加
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                break;
            case R.id.login_submit://去参加课程
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                // The current product is sent to the cart with action 1.
                addToCart(productsId, 1);
                break;
        }
    }

    //根据状态打开考点
    final void openSection(String sectionId, int status) {
        if (status == 0) {
            loadSection(sectionId);//加载考点信息
        } else if (status == 1) {
            shareState = new ShareState(SelfExamSectionDetailActivity.this, modeTwo, modeFour, handler, sectionId);
            shareState.show();
        } else if (status == 2) {
            shareState = new ShareState(SelfExamSectionDetailActivity.this, 1, modeFour, handler, sectionId);
            shareState.show();
        } else if (status == 3) {
            loginDialog.show();
        } else if (status == 4) {
            toast.show("没有更多知识点了~~");
        }
    }

    //加入购物车
    private void addToCart(String productsIds, int action) {
        loadingDialog.show();
        String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        AddCartNewBean addCartNewBean = new AddCartNewBean();
        addCartNewBean.Action = action;
        addCartNewBean.ProductsIds = productsIds.split(",");
        addCartNewBean.username = username;
        new HttpTask(AppUtils.getContext(), handler, "http://apimvc.examcenter.example/api/Course/ProductsCarts",
                new Gson().toJson(addCartNewBean), 4).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to the share API so that share flows started from this
        // screen can complete.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    public void setStudyStatus(int status) {
        String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        String url = "http://apimvc.examcenter.example/api/STExams/SetStudyStatus";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("ProductsId", productsId);
        params.add("SectionId", sectionId);
        params.add("Status", status + "");
        params.add("username", username);
        params.add("SysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());
        // Request number 2 is used, and no loading dialog is shown for this call.
        new HttpTask(AppUtils.getContext(), handler, url, 2).execute(params.build());
    }

    /**
     * 考点练习
     *
     * @param sectionId
     */
    public void startPracticeBySection(String sectionId) {
        loadingDialog.show(R.string.msg_load_ing);
        String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        // The bean wraps the data object before its fields are set. This works because the fields
        // are written on that same object and Gson serialises it only afterwards.
        TestPointDetailBean.TestPointDetailData result = new TestPointDetailBean.TestPointDetailData();
        TestPointDetailBean detailBean = new TestPointDetailBean(result);
        result.QuestionCount = 1000;
        LogUtils.log("----考点练习SUBJECTID" + SpUtil.get(this, "subjectId", ""));
        result.SectionID = sectionId;//SectionId
        result.Username = username;//username
        LogUtils.log("TestPointDetailActivity json:" + new Gson().toJson(detailBean));
        // The reply comes back with request number 3, the same as startRealExam.
        new HttpTask(AppUtils.getContext(), handler, "http://tikuapi.examcenter.example/api/Question/GetsRandomByChapterOrSection",
                new Gson().toJson(detailBean), 3).execute();
    }

    /**
     * 考点历年真题练习
     *
     * @param sectionId
     */
    public void startRealExam(String sectionId, int year) {
        loadingDialog.show(R.string.msg_load_ing);
        String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        TestPointDetailBean.TestPointDetailData result = new TestPointDetailBean.TestPointDetailData();
        TestPointDetailBean detailBean = new TestPointDetailBean(result);
        result.QuestionCount = 1000;
        LogUtils.log("----考点练习SUBJECTID" + SpUtil.get(this, "subjectId", ""));
        result.SectionID = sectionId;//SectionId
        // This matches startPracticeBySection, with two additions: the year filter and isReal = 1.
        result.qyear = year;
        result.Username = username;//username
        result.isReal = 1;//是历年真题
        LogUtils.log("TestPointDetailActivity json:" + new Gson().toJson(detailBean));
        new HttpTask(AppUtils.getContext(), handler, "http://tikuapi.examcenter.example/api/Question/GetsRandomByChapterOrSection",
                new Gson().toJson(detailBean), 3).execute();
    }

    /**
     * The popup is anchored below the read title view.
     */
    private void showPopup(PopupWindow popup) {
        popup.setBackgroundDrawable(new ColorDrawable(0xb0f7f7f7));//设置背景色
        popup.showAsDropDown(findViewById(R.id.self_exam_read_title));
        // Focus and outside touch are set after the popup is shown, and update() then applies them
        // to the window that is already open.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
    }

    //重置参数：重置速度、音量、语音
    private void resetVoiceSettings() {
        synthesizer.setParameter("voice_name", "xiaoqi");
        synthesizer.setParameter("speed", "50");
        synthesizer.setParameter("volume", "80");
    }

    /**
     * The adapter receives the option table, the synthesizer and the type, and the list popup is
     * shown once the adapter has been refreshed.
     */
    private void applyVoiceOption(String[][] options, int type) {
        voiceAdapter.setData(options, synthesizer, type);
        voiceAdapter.notifyDataSetChanged();
        showPopup(listPopup);
    }

    //合成语音、开始播放
    public void startReading() {
        try {
            // Only Content is checked. The spoken text is the section title followed by the
            // content, with markup removed by AppUtils.toPlainText.
            if (sectionData != null && !TextUtils.isEmpty(sectionData.Content)) {
                // The key is computed from the content alone, so a new section with a different
                // body gets a new key and the play buttons restart instead of resuming.
                currentKey = AppUtils.encode(sectionData.Content + "");
                LogUtils.log("知识点详情文本:" + AppUtils.toPlainText("" + sectionData.Content));
                synthesizer.startSpeaking(AppUtils.toPlainText(sectionData.SectionTile + sectionData.Content), speechListener);
                dismissPopup(listPopup);
                playImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.self_read_reading));
            } else {
                toast.show("播放机器人飞走啦，请待会再试一下~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is safe to call on a popup that is null or already hidden, and onClick and startReading
     * call it freely.
     */
    void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void initPopups() {
        View settingLayout = AppUtils.inflate(R.layout.popup_self_read_setting);
        // Both popups fill the screen. Their root views get click listeners, and onClick dismisses
        // the popup when one is clicked, which acts as tapping outside.
        settingPopup = new PopupWindow(settingLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        settingLayout.findViewById(R.id.self_read_pop_rootview).setOnClickListener(this);
        settingLayout.findViewById(R.id.xunfei_setting_people).setOnClickListener(this);
        settingLayout.findViewById(R.id.xunfei_setting_speed).setOnClickListener(this);
        settingLayout.findViewById(R.id.xunfei_setting_voice).setOnClickListener(this);
        settingLayout.findViewById(R.id.xunfei_setting_default).setOnClickListener(this);
        View voiceLayout = AppUtils.inflate(R.layout.popup_self_read_list);
        listPopup = new PopupWindow(voiceLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RecyclerView list = (RecyclerView) voiceLayout.findViewById(R.id.xunfei_setting_list);
        voiceLayout.findViewById(R.id.item_popup_self_list_rll).setOnClickListener(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        voiceAdapter = new SpeakerAdapter(this);//调用适配器
        list.setAdapter(voiceAdapter);
        list.addItemDecoration(new SelfExamSectionDetailItemDecoration(this));
        // Clicks on voice, speed and volume rows are handled by a helper that holds this activity.
        voiceAdapter.setOnItemClickListener(new SelfExamSectionDetailVoiceClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler stops queued results from HTTP tasks or share reports from reaching
        // this activity after it is gone.
        handler.removeCallbacksAndMessages(null);
        //销毁webView
        contentWebView.loadUrl("about:blank");
        contentWebView.destroy();
        //销毁语音合成对象
        if (synthesizer != null) {
            // Speech is paused before destroy(), and the field is then set to null so that the
            // null checks in onClick skip the synthesizer.
            synthesizer.pauseSpeaking();
            synthesizer.destroy();
            synthesizer = null;
        }
        //置空友盟api
        shareApi = null;
        SysApplication.getInstance().removeActivity(this);
    }

}

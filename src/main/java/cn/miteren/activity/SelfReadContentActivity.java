/*
 * Shows one knowledge section in a WebView and reads its text aloud with the iFlytek speech
 * synthesizer. The section comes either ready-made as the "readData" extra or is fetched by its
 * "SectionId". Section fetches, cart requests and share reports all reply through the one handler
 * field. A settings popup leads to a list popup whose rows come from the voice, speed and volume
 * tables. The play button, previous/next links, join dialog and popups all route their taps
 * through the single onClick switch.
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
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miteren.adapter.SpeakerAdapter;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.SelfSectionBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.widget.TitleBar;
import cn.miteren.utils.AdUtil;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ShareState;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ViewDialog;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.Date;

public class SelfReadContentActivity extends AppCompatActivity implements View.OnClickListener {
    ToastUtil toastUtil;

    SpeechSynthesizer speechSynthesizer;
    private TextView productTitleView;  //内容标题
    private TextView chapterTitleView;  //章节名称
    private TextView settingButton;     //点击显示设置弹窗
    private WebView contentWebView;     //内容数据
    private String productId;           //课程Id
    ImageView playImage;                //播放/暂停按钮

    private PopupWindow settingPopup;   //设置音色语速背景
    PopupWindow listPopup;
    private SpeakerAdapter speakerAdapter;

    private ViewDialog joinDialog;      //参加课程提醒
    /**
     * Section currently on screen; refreshContent, the replay paths and the previous/next links
     * all read it, so it must be set before any of them run.
     */
    SelfSectionBean.Data readData;
    private final int actionSelect = 1, actionCancel = 2, segmentLimit = 20;
    LoadingDialog loadingHelper;

    /**
     * Each row pairs a label for the list popup with a value of the same kind as the voice_name
     * default set in initSpeechParams; the final row holds only the cancel label and no value.
     */
    String[][] voiceOptions = new String[][]{
            {"普通话(女)", "xiaoqi"}, {"普通话(男)", "vixf"},
            {"粤语(女)", "xiaomei"}, {"台湾普通话(女)", "xiaolin"},
            {"四川话(女)", "xiaorong"}, {"东北话(女)", "xiaoqian"},
            {"河南话(男)", "xiaokun"}, {"湖南话(男)", "xiaoqiang"},
            {"陕西话(女)", "vixying"}, {"取消"}
    };
    /**
     * Speed values on the same scale as the default of 50 in initSpeechParams, labelled fast,
     * normal and slow; the last row again is only a cancel label.
     */
    String[][] speedOptions = new String[][]{
            {"快", "80"}, {"正常", "50"},
            {"慢", "30"}, {"取消"}
    };
    /**
     * Volume values labelled small, normal and loud, where the normal row matches the default of
     * 80; the last row is only a cancel label.
     */
    String[][] volumeOptions = new String[][]{
            {"小", "50"}, {"正常", "80"},
            {"大", "100"}, {"取消"}
    };

    /**
     * Tells the play button whether playback counts as running or paused; it starts false and is
     * flipped on each pause or resume while the synthesizer still reports speaking.
     */
    boolean isReading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selof_read_content);
        loadingHelper = new LoadingDialog(this);
        toastUtil = new ToastUtil(this);
        // Created before the popups and views so that initSpeechParams and the first
        // refreshContent have a synthesizer to configure and start.
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, null);

        if (getIntent() != null) {
            readData = (SelfSectionBean.Data) getIntent().getSerializableExtra("readData");
            productId = getIntent().getStringExtra("productID");
        }

        // Popups come first because speakText, reached from refreshContent below, dismisses
        // listPopup; views and speech parameters must also be ready before the first section is
        // spoken.
        initPopups();   //初始化设置蒙版
        initViews();    //初始化控件
        initSpeechParams();

        if (readData != null) {
            refreshContent();
        } else {
            // Without a ready section the detail is fetched by id, and the reply is delivered to
            // handler under request code 1.
            loadSectionDetail(getIntent().getStringExtra("SectionId"));
        }

        // Only builds the join dialog; it is shown later, when a neighbouring section reports
        // status 3.
        showJoinDialog();
    }

    /**
     * Reuses the login dialog layout for the join prompt and hides its close control. Both buttons
     * route to onClick, where login_cancel only dismisses and login_submit also calls addToCart.
     */
    private void showJoinDialog() {
        final View inflate = AppUtils.inflate(R.layout.login_dialog);
        joinDialog = new ViewDialog(this, R.style.customDialog, inflate);
        TextView content_textView = (TextView) inflate.findViewById(R.id.login_dialog_content);
        TextView cancel_textView = (TextView) inflate.findViewById(R.id.login_cancel);
        TextView submit_textView = (TextView) inflate.findViewById(R.id.login_submit);
        inflate.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);

        content_textView.setText("参加课程就能学习全部知识点，是否现在参加?");
        cancel_textView.setText("暂不参加");
        submit_textView.setText("参加课程");

        cancel_textView.setOnClickListener(this);
        submit_textView.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A positive shareTime marks a share started earlier, and it is reset to -1 at the end so
        // each share is judged once. Integer division of milliseconds by 1000 drops the remainder,
        // so 10,999 ms counts as 10 seconds and is rejected, while 11,000 ms passes and is
        // reported with the shared id.
        if (ShareState.shareTime > 0) {
            if ((new Date().getTime() - ShareState.shareTime) / 1000 > 10) {
                AdUtil.reportShare(ShareState.shareId, 6, 2, handler);
            } else {
                toastUtil.show("啊哦，时间太短，没收到您的好评哦~");
                ShareState.shareId = "";
            }
            ShareState.shareTime = -1;
        }
    }

    private void initPopups() {
        //声音语速popUp显示
        View settingLayout = AppUtils.inflate(R.layout.popup_self_read_setting);
        // Both popups fill the window, so taps on the backdrop land on the root views whose clicks
        // dismiss them in onClick.
        settingPopup = new PopupWindow(settingLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        settingLayout.findViewById(R.id.self_read_pop_rootview).setOnClickListener(this);
        settingLayout.findViewById(R.id.xunfei_setting_people).setOnClickListener(this);
        settingLayout.findViewById(R.id.xunfei_setting_speed).setOnClickListener(this);
        settingLayout.findViewById(R.id.xunfei_setting_voice).setOnClickListener(this);
        settingLayout.findViewById(R.id.xunfei_setting_default).setOnClickListener(this);

        //选择音色、语速、音量
        View listPopupView = AppUtils.inflate(R.layout.popup_self_read_list);
        listPopup = new PopupWindow(listPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RecyclerView listRecycler = (RecyclerView) listPopupView.findViewById(R.id.xunfei_setting_list);
        listPopupView.findViewById(R.id.item_popup_self_list_rll).setOnClickListener(this);
        listRecycler.setLayoutManager(new LinearLayoutManager(this));
        speakerAdapter = new SpeakerAdapter(this);
        listRecycler.setAdapter(speakerAdapter);
        listRecycler.addItemDecoration(new SelfReadContentItemDecoration(this));//分割线
        speakerAdapter.setOnItemClickListener(new SelfReadContentVoiceClickListener(this));
    }

    /**
     * Defaults, also restored by the reset option in onClick: voice xiaoqi, speed 50 and volume
     * 80, the same values as the first voice row and the rows labelled normal.
     */
    private void initSpeechParams() {
        speechSynthesizer.setParameter("voice_name",
                "xiaoqi");
        speechSynthesizer.setParameter("speed",
                "50");
        speechSynthesizer.setParameter("volume",
                "80");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            LogUtils.log("SelfReadContentActivity intent:" + intent.toString());
            String sectionId = intent.getStringExtra("SectionId");
            //根据sectionId 更新加载内容
            loadSectionDetail(sectionId);
        }
    }

    /**
     * Needs readData and the views from initViews. Fills in the title and a three-line heading
     * joined with <br/> (chapter, section, then the answer label). It then loads the HTML body
     * with no base URL and starts speaking the same body from the beginning.
     */
    final void refreshContent() {
        //内容网页加载
        productTitleView.setText("" + readData.CourseTitle);
        chapterTitleView.setText(Html.fromHtml(readData.ChapterTile + "<br/>" + readData.SectionTile + "<br>答案:"));
        contentWebView.loadDataWithBaseURL(null, readData.Content, "text/html", "UTF-8", null);
        LogUtils.log("webview文本内容:" + contentWebView.getUrl());
        speakText(readData.Content + "");
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("知识点朗读");
        titleBar.getBackView().setOnClickListener(this);
        settingButton = titleBar.getRightTextView();
        settingButton.setText("设置");
        settingButton.setTextColor(Color.parseColor("#ffffff"));
        settingButton.setOnClickListener(this);
        productTitleView = (TextView) findViewById(R.id.read_productttitle);    //设置标题
        chapterTitleView = (TextView) findViewById(R.id.read_chapterandsectiontitle);
        contentWebView = (WebView) findViewById(R.id.read_content_section);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        playImage = (ImageView) findViewById(R.id.read_self_play_iv);
        playImage.setOnClickListener(this);
        findViewById(R.id.read_content_tv).setOnClickListener(this);
        findViewById(R.id.read_pre_content_tv).setOnClickListener(this);
        findViewById(R.id.read_next_content_tv).setOnClickListener(this);
        findViewById(R.id.self_read_restart).setOnClickListener(this);

        contentWebView.setOnLongClickListener(new SelfReadContentLongClickListener(this));
    }

    /**
     * 按上一章和下一章的状态处理:0==加载内容,1、2==弹出分享框,3==提示参加课程,4==没有更多知识点
     */
    private void handleChapterAction(String SysClassId, int status) {
        // Any status outside 0 to 4 is ignored. Status 0 treats the id as a section id for
        // loadSectionDetail, while 1 and 2 pass it to a share prompt with different first
        // arguments.
        if (status == 0) {
            loadSectionDetail(SysClassId);
        } else if (status == 1) {
            new ShareState(this, 2, 4, handler, SysClassId).show();
        } else if (status == 2) {
            new ShareState(this, 1, 4, handler, SysClassId).show();
        } else if (status == 3) {
            joinDialog.show();
        } else if (status == 4) {
            toastUtil.show("没有更多知识点了~~");
        }
    }

    //通过收藏，参加课程加入购物车
    private void addToCart(String productsIds, int action) {
        loadingHelper.show();
        String stu_name = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        AddCartNewBean bean = new AddCartNewBean();
        bean.Action = action;
        // A comma-separated list becomes separate ids, so "12,34" yields two entries and a single
        // id yields a one-element array.
        bean.ProductsIds = productsIds.split(",");
        bean.username = stu_name;
        // Request code 2 lets handler tell this cart reply apart from section replies, which use
        // 1.
        new HttpTask(AppUtils.getContext(), handler, "http://course-api.example/api/Course/ProductsCarts",
                new Gson().toJson(bean), 2).execute();
    }

    /**
     * 请求知识点详情
     */
    public void loadSectionDetail(String sectionId) {
        loadingHelper.show();
        String stu_name = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        // Sent as a form-encoded body holding the course id, section id, stored username, class id
        // and key.
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("ProductsId", productId);
        params.add("SectionId", sectionId);
        params.add("username", stu_name);
        params.add("SysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());

        new HttpTask(AppUtils.getContext(), handler,
                "http://course-api.example/api/STExams/GetSTExamsSectionDetail", 1).execute(params.build());
    }

    /**
     * 讯飞语音合成
     * text :待合成字符串
     */
    public void speakText(String text) {
        LogUtils.log("知识点详情文本:" + AppUtils.toPlainText(text));
        // startSpeaking begins at the start of the text, so replay, reset and restart all start
        // over rather than continue. Markup is stripped first so tags and images are not read
        // aloud.
        speechSynthesizer.startSpeaking(
                AppUtils.toPlainText(text),  //防止出现空格、图片等特殊格式
                speechCallback);
        // Any replay also closes the option list if it is open.
        dismissPopup(listPopup);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.self_read_restart:    //重新播放
                if (speechSynthesizer != null) {
                    speakText(readData.Content + "");
                }
                break;
            case R.id.read_self_play_iv:    //播放/暂停
                LogUtils.log("点击！！！");
                if (speechSynthesizer != null) {
                    // While the synthesizer is mid-text, the button toggles pause and resume
                    // according to isReading and swaps the icon to match; when it is idle, the
                    // whole section starts again.
                    if (speechSynthesizer.isSpeaking()) {
                        if (isReading) {
                            speechSynthesizer.pauseSpeaking();
                            isReading = false;
                            playImage.setImageResource(R.mipmap.read_start);
                        } else {
                            speechSynthesizer.resumeSpeaking();
                            isReading = true;
                            playImage.setImageResource(R.mipmap.self_read_reading);
                        }
                    } else {
                        speakText(readData.Content + "");
                    }
                } else {
                    LogUtils.log("啊哦，你好像为空了");
                }
                break;
            case R.id.read_pre_content_tv:      //上一章内容
                handleChapterAction(readData.Prev.SysClassId, readData.Prev.Status);
                break;
            case R.id.read_next_content_tv:     //下一章内容
                handleChapterAction(readData.Next.SysClassId, readData.Next.Status);
                break;
            case R.id.read_content_tv:          //进入课程目录
                Intent intent = new Intent(AppUtils.getContext(), SelfContentActivity.class);
                intent.putExtra("ProductsId", productId);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.login_cancel:
                if (joinDialog != null && joinDialog.isShowing()) {
                    joinDialog.dismiss();
                }
                break;
            case R.id.login_submit:      //参加课程
                if (joinDialog != null && joinDialog.isShowing()) {
                    joinDialog.dismiss();
                }
                addToCart(productId, 1);
                break;
            case R.id.item_popup_self_list_rll:
                dismissPopup(listPopup);
                break;
            case R.id.self_read_pop_rootview:   //跟根布局
                dismissPopup(settingPopup);
                break;
            case R.id.xunfei_setting_people:    //设置音色
                dismissPopup(settingPopup);
                // Closes the settings popup before opening the list popup; the number tells the
                // adapter which table it holds: 0 voice, 1 speed, 2 volume.
                applyOption(voiceOptions, 0);
                break;
            case R.id.xunfei_setting_speed:     //设置语速
                dismissPopup(settingPopup);
                applyOption(speedOptions, 1);
                break;
            case R.id.xunfei_setting_voice:     //设置音量
                dismissPopup(settingPopup);
                applyOption(volumeOptions, 2);
                break;
            case R.id.xunfei_setting_default:   //恢复默认值
                dismissPopup(settingPopup);
                // Restores the defaults and replays at once so the change is heard.
                initSpeechParams();
                //再次播放
                speakText(readData.Content + "");
                toastUtil.show("已恢复默认设置");
                break;
            case R.id.imageview_title_back:     //左上角返回
                finish();
                break;
            case R.id.textview_title_right:     //右上角设置
                showPopup(settingPopup);
                break;
            default:
                break;
        }
    }

    private void applyOption(String[][] options, int type0voice1speed2volume) {
        // The adapter also receives the synthesizer, and notifyDataSetChanged redraws the list so
        // the rows of the previous table are replaced.
        speakerAdapter.setData(options, speechSynthesizer, type0voice1speed2volume);
        speakerAdapter.notifyDataSetChanged();
        showPopup(listPopup);   //弹出选项蒙板
    }

    void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showPopup(PopupWindow popupWindow) {
        //半透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0f7f7f7));
        popupWindow.showAsDropDown(findViewById(R.id.self_read_title));
        // Focus and outside touch are changed after the window is shown, so update() is needed for
        // them to apply to the open window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Speech is paused and released, and the WebView is pointed at a blank page before it is
        // destroyed.
        speechSynthesizer.pauseSpeaking();
        speechSynthesizer.destroy();
        contentWebView.loadUrl("about:blank");
        contentWebView.destroy();
    }

    /**
     * Both are field initializers, so they run when the activity is constructed, before onCreate,
     * even though they appear last.
     */
    private Handler handler = new SelfReadContentHandler(this);
    private SynthesizerListener speechCallback = new SelfReadContentSpeechListener(this);
}

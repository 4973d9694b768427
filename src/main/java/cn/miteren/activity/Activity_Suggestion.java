/*
 * Collects user feedback: a category chosen by radio button, a required title and an optional
 * description. On open it shows the loading dialog and requests the category list, whose reply
 * reaches SuggestionHandler as message 2. Submitting does not send directly. It validates the
 * title, then posts message 3 to the handler. submitSuggestion builds the form from the current
 * inputs and selectedType, and its reply comes back as message 4.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.miteren.application.SysApplication;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

/**
 * 意见反馈：分别有四种列有，输入标题、描述，然后提交
 */
@SuppressLint("HandlerLeak")
public class Activity_Suggestion extends Activity implements View.OnClickListener {
    private static final int SUGGESTION_TYPE_1 = 1;
    private static final int SUGGESTION_TYPE_2 = 2;
    private static final int SUGGESTION_TYPE_3 = 3;
    private static final int SUGGESTION_TYPE_4 = 4;
    static final int SUGGESTION_TYPE_11 = 11;
    static final int SUGGESTION_TYPE_12 = 12;
    static final int SUGGESTION_TYPE_13 = 13;
    static final int SUGGESTION_TYPE_14 = 14;
    public static final int REQUEST_SUGGESTION = 100;
    /**
     * 标题
     */
    private TitleBar titleBar;
    private RadioGroup typeGroup;
    /**
     * Stays 0 until SuggestionRadioListener changes it. Whatever value it holds is sent as the
     * "Type" field.
     */
    int selectedType=0;
    RadioButton typeRadio1, typeRadio2, typeRadio3, typeRadio4;
    private EditText titleInput, describeInput;
    private Button submitButton;
    String[] classIds, classNames, classTypes;
    /**
     * Handles the replies to both requests made here and the message 3 posted by the submit
     * button.
     */
    public Handler handler = new SuggestionHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_suggestion);
        SysApplication.getInstance().addActivity(this);

        // Views are bound before toast and the dialog exist. This works because toast is only used
        // from click handling, which cannot run until onCreate returns.
        initViews();

        context = getBaseContext();
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);

        // Falls back to "" when no user name is stored, and that value is sent as Username.
        userName = (String) SpUtil.get(context, "username", "");
        loadingDialog.show(R.string.msg_load_ing);

        String classUrl = "http://api.exam-service.example/app/suggestion.ashx?t=getclass";
        // The literal 2 is the reply code the handler receives for the category list.
        new HttpTask(AppUtils.getContext(),handler, classUrl, 2).execute();
    }
    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("意见反馈");
        titleBar.getBackView().setImageResource(R.mipmap.nav_back);
        titleBar.getBackView().setOnClickListener(this);
        typeGroup = (RadioGroup) findViewById(R.id.suggestion_radioGroup);
        typeRadio1 = (RadioButton) findViewById(R.id.suggestion_radio1);
        typeRadio2 = (RadioButton) findViewById(R.id.suggestion_radio2);
        typeRadio3 = (RadioButton) findViewById(R.id.suggestion_radio3);
        typeRadio4 = (RadioButton) findViewById(R.id.suggestion_radio4);
        titleInput = (EditText) findViewById(R.id.suggestion_et_title);
        describeInput = (EditText) findViewById(R.id.suggestion_et_describe);
        submitButton = (Button) findViewById(R.id.suggestion_btn_submit);
        typeGroup.setOnCheckedChangeListener(new SuggestionRadioListener(this));
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.suggestion_btn_submit:
                if (titleInput.getText().toString().isEmpty()) {
                    toast.show("意见标题不能为空!");
                    return;
                }
                // An empty description is still allowed here; only the title is required.
                handler.sendEmptyMessage(3);
                break;
            case R.id.imageview_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    LoadingDialog loadingDialog;
    private Context context;
    ToastUtil toast;
    private String userName;

    /**
     * Content is left out entirely when the description is empty, rather than sent blank. Type is
     * the decimal text of selectedType, for example "0" when no radio was picked. CreateTime and
     * key come from AppUtils, and the reply is posted to the handler as 4.
     */
    public void submitSuggestion() {
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t","add");
        params.add("Username", userName);        //用户名
        params.add("Title", titleInput.getText().toString()); //标题
        String suggestionContent = describeInput.getText().toString();
        if (!suggestionContent.isEmpty()) {
            params.add("Content", suggestionContent);    //意见内容
        }
        params.add("Type", ""+selectedType);//提议类型
        params.add("CreateTime",AppUtils.getCreateTime());
        params.add("key", AppUtils.getKey());
        String suggestionUrl = "http://api.exam-service.example/app/suggestion.ashx";
        new HttpTask(AppUtils.getContext(),handler, suggestionUrl, 4).execute(params.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

}

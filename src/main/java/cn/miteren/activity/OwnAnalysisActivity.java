/*
 * Writes or edits the user's note on a question. onCreate fills the input with any earlier note.
 * Submit refuses an empty text; otherwise it posts a JSON bean with the earlier id, the question
 * id, the user name and the text. It goes to Update when an earlier id exists, else to Insert,
 * with reply code 2 or 1, and OwnAnalysisHandler receives the reply.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.miteren.bean.QuestionAnalysisBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

/**
 * The user's own analysis (note) of a question ("questionID"): a new one, or the one given
 * ("userPreNoteString", "userPreID") changed.
 */
public class OwnAnalysisActivity extends Activity implements View.OnClickListener {
    LoadingDialog loadingDialog;
    ToastUtil messageHelper;
    private EditText input;
    private String questionId;
    private String preId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_own_analysis);
        loadingDialog = new LoadingDialog(this);
        messageHelper = new ToastUtil(this);
        questionId = getIntent().getStringExtra("questionID");
        preId = getIntent().getStringExtra("userPreID");
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的笔记");
        titleBar.getBackView().setOnClickListener(this);
        input = (EditText) findViewById(R.id.own_analysis_input);
        // A missing note extra sets null text, which leaves the field empty.
        input.setText(getIntent().getStringExtra("userPreNoteString"));
        findViewById(R.id.own_analysis_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click other than submit, which is the back view here, closes the screen.
        if (v.getId() != R.id.own_analysis_submit) {
            finish();
            return;
        }
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            messageHelper.show("请输入内容");
            return;
        }
        QuestionAnalysisBean bean = new QuestionAnalysisBean();
        // preId is sent even when it is empty or null, so a new note carries no id.
        bean.Data.ID = preId;
        bean.Data.QuestionID = questionId;
        bean.Data.Username = AppUtils.getUsername();
        bean.Data.Content = content;
        loadingDialog.show(R.string.msg_load_ing);
        // An empty or missing userPreID means Insert with code 1; a userPreID of "12" means Update
        // with code 2.
        boolean update = !TextUtils.isEmpty(preId);
        new HttpTask(this, new OwnAnalysisHandler(this), "http://tikuapi.examapp.example/api/QuestionAnalysis/"
                + (update ? "Update" : "Insert"), new Gson().toJson(bean), update ? 2 : 1).execute();
    }
}

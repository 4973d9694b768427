/*
 * Shows the result of a practice run. It gathers the answers from the starting intent, shows the
 * score and the answered count, then asks the backend for the chapters and sections of the wrong
 * answers. showChapter turns a GetSectionAndChapter answer into one row per chapter and section
 * with its wrong count. A tap on the analysis button sets result 1 before closing; any other tap,
 * such as back, closes with no result set.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetSectionAndChapter;
import cn.miteren.bean.TestDetailInfoBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.SerializableMap;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of a practice: its score and answered count, and the chapters and sections of the
 * questions answered wrong (from the backend's record). 查看解析 answers 1.
 */
public class ExeciseResultActivity extends Activity implements View.OnClickListener {
    private LinearLayout chapterLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_execise_result);
        GetPaperRuleQuestionsInfo questionInfo = (GetPaperRuleQuestionsInfo) getIntent().getSerializableExtra("questionInfo");
        int pageCount = getIntent().getIntExtra("pageCount", 0);
        // The answers come as a SerializableMap under "map", or each under its position.
        SerializableMap map = (SerializableMap) getIntent().getSerializableExtra("map");
        Map<String, String> answers = map != null ? map.getMap() : new HashMap<String, String>();
        // The fallback loop runs only when no map came. Its keys are the positions "0" to
        // pageCount-1, and a missing extra is skipped, so answers.size() counts only answered
        // questions: pageCount 3 with extras "0" and "2" gives 2 answered of 3.
        for (int i = 0; map == null && i < pageCount; i++) {
            if (getIntent().getStringExtra("" + i) != null) {
                answers.put("" + i, getIntent().getStringExtra("" + i));
            }
        }
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("练习结果");
        titleBar.getBackView().setOnClickListener(this);
        ((TextView) findViewById(R.id.execise_result_score)).setText(
                "得分：" + AppUtils.calculateScore(questionInfo, answers) + "分");
        ((TextView) findViewById(R.id.execise_result_done)).setText("已答" + answers.size() + "题，共" + pageCount + "题");
        // Set before the request below is sent, so showChapter always has a layout to fill.
        chapterLayout = (LinearLayout) findViewById(R.id.execise_result_chapters);
        findViewById(R.id.execise_result_analysis).setOnClickListener(this);

        // The extra "questionInfo" must be present, because its paper id is read here and it is
        // also passed to the score calculation above.
        TestDetailInfoBean paper = new TestDetailInfoBean();
        paper.data = new TestDetailInfoBean.TestDetailID();
        paper.data.id = questionInfo.Data.TestPaper.ID;
        paper.data.username = AppUtils.getUsername();
        new HttpTask(this, new ExerciseResultHandler(this), "http://exam-api.example/api/PaperHistory/GetSectionAndChapter",
                new Gson().toJson(paper), 1).execute();
    }

    void showChapter(GetSectionAndChapter bean) {
        // Cleared first, so a second answer replaces the rows instead of adding to them.
        chapterLayout.removeAllViews();
        for (GetSectionAndChapter.Data row : bean.Data) {
            TextView text = (TextView) AppUtils.inflate(R.layout.item_execise_result_chapter);
            text.setText(row.ChapterName + "  " + row.SectionName + "  错" + row.Count + "题");
            chapterLayout.addView(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.execise_result_analysis) {
            // Result 1 is the only result this screen sets, and only for the analysis button.
            setResult(1);
        }
        finish();
    }
}

/*
 * Shows a submitted exam's score, the count answered right out of pageCount, and pass or fail
 * against the paper's PassingScore, all taken from the extras the screen is started with. The
 * analysis button sets result code 1 before finishing; back finishes with no result set.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetResultInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

/**
 * The score of a submitted exam, as the backend gave it, against the paper's pass mark. 查看解析
 * answers 1, which turns the exam screen to its answers.
 */
public class TestResultActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_test_result);
        GetPaperRuleQuestionsInfo questionInfo = (GetPaperRuleQuestionsInfo) getIntent().getSerializableExtra("questionInfo");
        GetResultInfo result = (GetResultInfo) getIntent().getSerializableExtra("getResultInfo");
        // Defaults to 0 when the extra is absent.
        int pageCount = getIntent().getIntExtra("pageCount", 0);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("考试结果");
        titleBar.getBackView().setOnClickListener(this);
        ((TextView) findViewById(R.id.test_result_score)).setText(result.Data.UserScore + "分");
        ((TextView) findViewById(R.id.test_result_right)).setText("答对" + result.Data.RightCount + "题，共" + pageCount + "题");
        ((TextView) findViewById(R.id.test_result_pass)).setText(
                result.Data.UserScore >= questionInfo.Data.TestPaper.PassingScore ? "及格" : "不及格");
        findViewById(R.id.test_result_analysis).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.test_result_analysis) {
            // Only this button sets a result; both clicks then close the screen.
            setResult(1);
        }
        finish();
    }
}

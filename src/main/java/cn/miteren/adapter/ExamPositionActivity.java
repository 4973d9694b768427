/*
 * Shows a grid of question numbers for an answer card. When the "questions" extra is present, the
 * cells are numbered 1 to its size. Otherwise they cover the questions of rule ruleIndex in the
 * serialized "paper", numbered after all questions of earlier rules. Each cell gets an
 * ExamPositionClickListener built with this activity and the cell's grid position. The title bar's
 * back view finishes the activity.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

import java.util.List;

/**
 * 答题卡: the numbers of the questions of one paper rule ("paper", "ruleIndex"), or of a filtered
 * list ("questions"). A tap returns result 1 with the question's index in the paper under
 * "position".
 */
public class ExamPositionActivity extends AppCompatActivity implements View.OnClickListener {
    final Activity activity = this;
    int targetPosition;
    List filteredQuestions;
    int ruleIndex;
    GetPaperRuleQuestionsInfo paperBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ThemeUtils.applyTheme runs before super.onCreate and setContentView, so it comes ahead
        // of any view creation.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_position);
        paperBean = (GetPaperRuleQuestionsInfo) getIntent().getSerializableExtra("paper");
        ruleIndex = getIntent().getIntExtra("ruleIndex", 0);
        // When this list is present, the grid never reads paperBean, so a caller may supply this
        // extra instead of the paper.
        filteredQuestions = (List) getIntent().getSerializableExtra("questions");
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("答题卡");
        titleBar.getBackView().setOnClickListener(this);
        ((GridView) findViewById(R.id.exam_position_gv)).setAdapter(new PositionAdapter());
    }

    @Override
    public void onClick(View v) {
        // Only the back view is given this listener, so other ids do nothing.
        if (v.getId() == R.id.imageview_title_back) {
            finish();
        }
    }

    private class PositionAdapter extends BaseAdapter {
        private final int offset;
        private final int count;

        /**
         * Computes offset and count once. Without a filtered list, offset is the total question
         * count of rules 0 to ruleIndex-1, and count is the size of rule ruleIndex. Example: rules
         * of 5, 8 and 4 questions with ruleIndex 2 give offset 13 and count 4, so the cells read
         * 14 to 17. With a filtered list, offset stays 0 and count is the list's size.
         */
        PositionAdapter() {
            int before = 0;
            if (filteredQuestions == null) {
                // ruleIndex must lie within PaperRuleQuestions, or get throws while the adapter is
                // being built.
                for (int i = 0; i < ruleIndex; i++) {
                    before += paperBean.Data.PaperRuleQuestions.get(i).Questions.size();
                }
                count = paperBean.Data.PaperRuleQuestions.get(ruleIndex).Questions.size();
            } else {
                count = filteredQuestions.size();
            }
            offset = before;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = AppUtils.inflate(R.layout.item_exam_position);
            }
            ((TextView) convertView.findViewById(R.id.item_exam_position_tv)).setText("" + (offset + position + 1));
            // A new listener is set on every bind so a recycled cell reports its current position.
            // The position passed is the grid index, without offset.
            convertView.setOnClickListener(new ExamPositionClickListener(ExamPositionActivity.this, position));
            return convertView;
        }
    }
}

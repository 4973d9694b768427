/*
 * Handles a tap on an answer option, first marking the test activity as answered. Single-choice
 * questions show a right or wrong mark at once, store the option index and refresh the answer
 * card. Types 2 and 3 toggle the option's CheckLinearLayout and build a comma-separated list of
 * option names in the static StartTestFragment.totalMulChoice. That list is then written to
 * answerMap and saveAnswer.
 */
package cn.miteren.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.view.CheckLinearLayout;

class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final StartTestFragment fragment;

    ChoiceItemClickListener(StartTestFragment startTestFragment) {
        this.fragment = startTestFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LogUtils.log("QuestionType:" + this.fragment.question.QuestionType);
        this.fragment.testActivity.answerState.update(true);
        this.fragment.testActivity.answered = true;
        TextView textView;
        // The display mode defaults to "day" and is used only to pick the unchecked
        // multiple-choice background.
        String changeMode = (String) SpUtil.get(this.fragment.getActivity(), "changemode", "day");
        if (!(this.fragment.question.QuestionType == 2 || this.fragment.question.QuestionType == 3)) {
            textView = (TextView) view.findViewById(R.id.choice_problem);
            textView.setText("");
            if (this.fragment.question.Options.get(position).IsRight == 1) {
                textView.setBackgroundResource(R.mipmap.choice_true);
                // The activity moves straight to the next question unless ChapterID and SectionID
                // are both empty and paperType is "9". Only in that case does the fragment set
                // answeredRight and call handleRightAnswer instead.
                if (!TextUtils.isEmpty(this.fragment.question.ChapterID) || !TextUtils.isEmpty(this.fragment.question.SectionID) || !this.fragment.paperType.equals("9")) {
                    this.fragment.testActivity.showNextQuestion();
                } else {
                    this.fragment.answeredRight = true;
                    this.fragment.handleRightAnswer();
                }
            } else {
                textView.setBackgroundResource(R.mipmap.choice_false);
            }
            // The tapped index is stored as text, e.g. "2" for the third option, both in answerMap
            // and through saveAnswer.
            this.fragment.answerMap.put(this.fragment.currentIndex, "" + position);
            this.fragment.testActivity.saveAnswer(this.fragment.currentIndex, "" + position);
            //刷新答题卡
            this.fragment.testActivity.refreshAnswerCard("" + this.fragment.currentIndex);
            return;
        }
        CheckLinearLayout checkLinearLayout = (CheckLinearLayout) view.findViewById(R.id.cll);
        textView = (TextView) view.findViewById(R.id.choice_problem);
        // When answerMap already holds selections for this question, they become the starting list
        // for this tap.
        if (!(this.fragment.answerMap.get(this.fragment.currentIndex) == null || this.fragment.answerMap.get(this.fragment.currentIndex).equals(""))) {
            StartTestFragment.totalMulChoice = this.fragment.answerMap.get(this.fragment.currentIndex);
        }
        if (StartTestFragment.totalMulChoice == null || StartTestFragment.totalMulChoice.equals("")) {
            checkLinearLayout.setChecked(true);
        } else if (AppUtils.formatChoices(StartTestFragment.totalMulChoice).contains(this.fragment.question.Options.get(position).Name)) {
            checkLinearLayout.setChecked(false);
        } else {
            checkLinearLayout.setChecked(true);
        }
        if (StartTestFragment.totalMulChoice.equals("")) {
            // The tapped option's name is appended after a comma unless the list is empty, e.g.
            // "A" and then "A,C". saveAnswer receives the list after AppUtils.formatChoices.
            StartTestFragment.totalMulChoice += this.fragment.question.Options.get(position).Name;
        } else {
            StartTestFragment.totalMulChoice += "," + this.fragment.question.Options.get(position).Name;
        }
        LogUtils.log("StarttestFragment " + "totalMulChoice:" + StartTestFragment.totalMulChoice);
        this.fragment.answerMap.put(this.fragment.currentIndex, StartTestFragment.totalMulChoice);
        this.fragment.testActivity.saveAnswer(this.fragment.currentIndex, AppUtils.formatChoices(StartTestFragment.totalMulChoice));
        if (checkLinearLayout.isChecked()) {
            textView.setBackgroundResource(R.drawable.check_select_bg);
            textView.setTextColor(Color.parseColor("#ffffff"));
            // Adding 65 turns the option index into its letter: 0 becomes 'A' and 2 becomes 'C'.
            textView.setText("" + ((char) (position + 65)));
            return;
        }
        textView.setText("" + ((char) (position + 65)));
        if (changeMode.equals("day")) {
            textView.setBackgroundResource(R.drawable.choice_test_mul_bg);
        } else {
            textView.setBackgroundResource(R.drawable.choice_test_night_mul_bg);
        }
        textView.setTextColor(Color.parseColor("#262626"));
    }
}

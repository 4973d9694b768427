/*
 * Turns a tapped question into an overall index and returns it to the calling screen with result
 * code 1 and extra "position". Without filteredQuestions, the question counts of the rules before
 * ruleIndex come first: counts 5 and 3 with ruleIndex 2 and position 1 give 9. With
 * filteredQuestions, position is used as is.
 */
package cn.miteren.adapter;

import android.content.Intent;
import android.view.View;

class ExamPositionClickListener implements View.OnClickListener {
    final ExamPositionActivity owner;
    final int position;

    ExamPositionClickListener(ExamPositionActivity examPositionActivity, int position) {
        this.owner = examPositionActivity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.targetPosition = 0;
        if(owner.filteredQuestions == null ) {
            for(int i =0;i < owner.ruleIndex;i++){
                owner.targetPosition += owner.paperBean.Data.PaperRuleQuestions.get(i).Questions.size();
            }
        }
        owner.targetPosition+= position;
        Intent intent = new Intent();
        intent.putExtra("position",owner.targetPosition);
        owner.activity.setResult(1,intent);
        owner.activity.finish();
    }
}
